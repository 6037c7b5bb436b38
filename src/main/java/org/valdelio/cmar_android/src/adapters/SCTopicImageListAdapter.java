/*
 * Shows a list of images by title only, one plain row per item in the symptom row layout, from a
 * list given at construction.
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
import org.valdelio.cmar_android.src.objects.SCImage;

public class SCTopicImageListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<SCImage> aryItems;
	private View v;
	
	public SCTopicImageListAdapter(Context context, ArrayList<SCImage> items) {
		mContext = context;
		aryItems = items;
		// The context must be an Activity, or this cast throws ClassCastException when the adapter
		// is built.
		inflater = ((Activity)mContext).getLayoutInflater();
	}

	@Override
	public int getCount() {
		return aryItems.size();
	}

	@Override
	public SCImage getItem(int position) {
		return aryItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return aryItems.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		// A new row is inflated on every call with no parent, and convertView is ignored, so rows
		// are never recycled.
		v = inflater.inflate(R.layout.sc_symptom_list_item, null);
		
		TextView title = (TextView)v.findViewById(R.id.txtSymptomTitle);
		title.setText(aryItems.get(position).getTitle());
		
		return v;
	}

}
