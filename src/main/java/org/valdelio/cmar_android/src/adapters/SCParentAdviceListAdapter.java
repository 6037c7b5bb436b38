/*
 * Shows parent advice items in a sticky-header list. Items are grouped either by category or by
 * the first letter of the title, depending on the flag fixed at construction. getView and
 * getHeaderView reuse recycled views through small holder classes. getHeaderId derives a numeric
 * group key from the same field the header text comes from. The list is passed in once, and no
 * method replaces it.
 */
package org.valdelio.cmar_android.src.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.objects.SCParentAdvice;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SCParentAdviceListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<SCParentAdvice> aryAdvice;
	private View v, hv;
	private boolean sortCategory;
	
	/**
	 * The list is raw-typed, so its elements are only checked when they are read back as
	 * SCParentAdvice. The category flag sets the grouping for the adapter's whole lifetime.
	 */
	public SCParentAdviceListAdapter(Context context, ArrayList data, boolean category) {
		mContext = context;
		aryAdvice = data;
		inflater = LayoutInflater.from(context);
		
		sortCategory = category;
		
	}

	@Override
	public int getCount() {
		
		return aryAdvice.size();
		
	}

	@Override
	public SCParentAdvice getItem(int position) {
		return aryAdvice.get(position);
	}

	@Override
	public long getItemId(int position) {
		return aryAdvice.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;

		 // The holder caches the title TextView in the view's tag, so a recycled row skips the
		 // findViewById lookup.
		 if (convertView == null) {
         holder = new ViewHolder();
         convertView = inflater.inflate(R.layout.sc_symptom_list_item, parent, false);
         holder.text = (TextView) convertView.findViewById(R.id.txtSymptomTitle);
         convertView.setTag(holder);
     } else {
         holder = (ViewHolder) convertView.getTag();
     }
	
		 		 
		 	holder.text.setText(aryAdvice.get(position).getTitle());
		
		return convertView;
		
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
	
		HeaderViewHolder holder;
		
		if (convertView == null) {
	         holder = new HeaderViewHolder();
	         convertView = inflater.inflate(R.layout.sc_symptom_list_header, parent, false);
	         holder.text = (TextView) convertView.findViewById(R.id.txtSymptomHeader);
	         convertView.setTag(holder);
	     } else {
	         holder = (HeaderViewHolder) convertView.getTag();
	     }

		if (sortCategory){
			// set the header text view
			String headerText = aryAdvice.get(position).getCategory();
			
			holder.text.setText(headerText);
		} else {
			// Takes the title's first character, so an empty title throws
			// StringIndexOutOfBoundsException.
			String headerText = String.valueOf(aryAdvice.get(position).getTitle().charAt(0));
			holder.text.setText(headerText);
		}
		return convertView;
		
	}

	@Override
	public long getHeaderId(int position) {
		
		long headerId;
		
		if (sortCategory){
			// Adds the char codes of the first three category characters, so every category needs
			// at least three characters. For example, "Fever" gives 70 + 101 + 118 = 289.
			headerId = aryAdvice.get(position).getCategory().charAt(0) + aryAdvice.get(position).getCategory().charAt(1) + aryAdvice.get(position).getCategory().charAt(2);
		} else {
			// The char widens to its code, so a title starting with "B" gets id 66, and letters
			// that differ only in case get different ids.
			headerId = aryAdvice.get(position).getTitle().charAt(0);
		}
		
		return headerId;
		
	}
	
	class HeaderViewHolder
	{
	    TextView text;
	}
	
	class ViewHolder
	{
	    TextView text;
	}

}
