/*
 * Routes taps on a navigation ListView to the shared Router singleton. It passes the Router the
 * hosting activity, the same activity cast as the navigation callback, and the activity's private
 * preferences. Only rows whose runtime class is exactly NavigationItem, NavigationMenuItem or
 * SocialItem are forwarded; any other adapter item is ignored.
 */
package org.valdelio.cmar_android.src.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.NavigationItem;
import org.valdelio.cmar_android.src.objects.NavigationMenuItem;
import org.valdelio.cmar_android.src.objects.SocialItem;
import org.valdelio.cmar_android.src.utils.Router;

public class NavigationOnItemClickListener implements AdapterView.OnItemClickListener{
	
	private Context mContext;
	private ListView mListView;
	private NavigationInterface nInterface;
	private SharedPreferences prefs;
	private Router router;
	
	public NavigationOnItemClickListener(Context context, ListView listview) {
		mContext = context;
		mListView = listview;
		// The context must be an Activity that also implements NavigationInterface, otherwise this
		// cast and the one below throw ClassCastException during construction.
		nInterface = (NavigationInterface) context;
		prefs = ((Activity)mContext).getPreferences(Context.MODE_PRIVATE);
		router = Router.getRouterInstance();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object temp = mListView.getAdapter().getItem(position);
		// The item is read from the stored ListView's adapter, not from the parent argument. The
		// comparison is by exact class rather than instanceof, so subclasses of these types are
		// not routed.
		if ((temp.getClass() == NavigationItem.class) || (temp.getClass() == NavigationMenuItem.class) || (temp.getClass() == SocialItem.class))
			router.navigate(mContext, nInterface, temp, prefs);
	}
}
