/*
 * Backs a sticky-header list of first aid items, showing only each item's title in its row. The
 * list starts empty and shows whatever updateData last supplied. Items fall into two header groups
 * by whether they are life threatening. getHeaderView picks its label from that same flag, so it
 * must be changed together with getHeaderId.
 */
package org.valdelio.cmar_android.src.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.objects.SCFirstAidItem;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SCFirstAidCursorAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<SCFirstAidItem> aryFirstAid = new ArrayList<SCFirstAidItem>();
	private View v;
	
	public SCFirstAidCursorAdapter(Context context) {
		mContext = context;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException when the adapter is built.
		inflater = ((Activity)mContext).getLayoutInflater();
	}

	@Override
	public int getCount() {
		return aryFirstAid.size();
	}

	@Override
	public SCFirstAidItem getItem(int position) {
		return aryFirstAid.get(position);
	}

	@Override
	public long getItemId(int position) {
		return aryFirstAid.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		// A fresh row is inflated on every call and convertView is ignored, so no row view is ever
		// recycled.
		v = inflater.inflate(R.layout.sc_dosage_list_item, null);
		
		TextView title = (TextView)v.findViewById(R.id.txtDosageTitle);
		title.setText(aryFirstAid.get(position).getTitle());
		
		return v;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = new HeaderViewHolder();
		
		// The header is also inflated anew each time, even when the list offers a view to reuse.
		convertView = inflater.inflate(R.layout.sc_symptom_list_header, parent, false);
		holder.text = (TextView) convertView.findViewById(R.id.txtSymptomHeader);
		convertView.setTag(holder);
		
		// set the header text view
		if (aryFirstAid.get(position).isLifeThreatening()){
			holder.text.setText(mContext.getString(R.string.all_first_aid_topics));
		} else {
			holder.text.setText(mContext.getString(R.string.all_threatening_issues));
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		
		// Life-threatening items get header id 1 and all others 0. The sticky header library
		// starts a new header wherever the id changes between neighbouring items, so each group
		// should sit together in the list.
		if (aryFirstAid.get(position).isLifeThreatening()){
			return 1L;
		} else {
			return 0L;
		}
	}
	
	public void updateData (ArrayList<SCFirstAidItem> data) {
		// The supplied list is kept by reference, not copied, and notifyDataSetChanged makes the
		// list redraw rows and headers from it.
		aryFirstAid = data;
		notifyDataSetChanged();
	}
	
	class HeaderViewHolder
	{
	    TextView text;
	}

}
