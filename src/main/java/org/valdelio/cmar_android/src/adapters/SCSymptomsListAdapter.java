/*
 * Feeds a sticky-header symptom list from a shared data source that holds two lists, a simple list
 * and a category list. The isBodyArea flag, changed only through updateSort, decides which of the
 * two every method reads, so count, rows, ids and headers all switch together. In body-area mode,
 * headers show each symptom's body area; otherwise they show the title's first letter. The source
 * is read on every call rather than copied, and updateSymptomData is how the list learns that it
 * changed.
 */
package org.valdelio.cmar_android.src.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.datasource.SCSymptomsAdapterDataSource;
import org.valdelio.cmar_android.src.objects.SymptomIndex;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SCSymptomsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	private SCSymptomsAdapterDataSource symptomsAdapterDataSource;
	private View v, hv;
	/**
	 * Starts false, so a new adapter shows the simple list until updateSort is called.
	 */
	private Boolean isBodyArea = false;
		
	public SCSymptomsListAdapter(@NonNull Context context, @NonNull SCSymptomsAdapterDataSource symptomsAdapterDataSource) {
		mContext = context;
		this.symptomsAdapterDataSource = symptomsAdapterDataSource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return isBodyArea ? 
				symptomsAdapterDataSource.countOfCategoryList() : 
				symptomsAdapterDataSource.countOfSimpleList();
	}

	@Override
	public SymptomIndex getItem(int index) {
		return isBodyArea ? 
				symptomsAdapterDataSource.getItemFromCategoryList(index) : 
				symptomsAdapterDataSource.getItemFromSimpleList(index);
	}

	@Override
	public long getItemId(int index) {
		return isBodyArea ? 
				symptomsAdapterDataSource.getItemFromCategoryList(index).getId() : 
				symptomsAdapterDataSource.getItemFromSimpleList(index).getId();
	}

	@Override
	public View getView(int index, View convertView, ViewGroup container) {
		
		 ViewHolder holder;
		
		 if (convertView == null) {
		     holder = new ViewHolder();
		     convertView = inflater.inflate(R.layout.sc_symptom_list_item, container, false);
		     holder.text = (TextView) convertView.findViewById(R.id.txtSymptomTitle);
		     convertView.setTag(holder);
		 } else {
		     holder = (ViewHolder) convertView.getTag();
		 }

		 // This branch must match the one in getCount, or the index could run past the end of the
		 // other list.
		 if (isBodyArea) {
			 holder.text.setText(symptomsAdapterDataSource.getItemFromCategoryList(index).getTitle());
		 } else {
			 holder.text.setText(symptomsAdapterDataSource.getItemFromSimpleList(index).getTitle());
		 }
		 
		return convertView;
		
	}

	@Override
	public View getHeaderView(int index, View convertView, ViewGroup container) {
		
		HeaderViewHolder holder;
		
		if (convertView == null) {
	         holder = new HeaderViewHolder();
	         convertView = inflater.inflate(R.layout.sc_symptom_list_header, container, false);
	         holder.text = (TextView) convertView.findViewById(R.id.txtSymptomHeader);
	         convertView.setTag(holder);
	     } else {
	         holder = (HeaderViewHolder) convertView.getTag();
	     }

		if (isBodyArea){
			// set the header text view
			String headerText = symptomsAdapterDataSource.getItemFromCategoryList(index).getCurrentBodyArea();
			
			holder.text.setText(headerText);
		} else {
			// An empty title makes charAt(0) throw StringIndexOutOfBoundsException.
			String headerText = String.valueOf(symptomsAdapterDataSource.getItemFromSimpleList(index).getTitle().charAt(0));
			holder.text.setText(headerText);
		}
		return convertView;
		
	}

	@Override
	public long getHeaderId(int index) {
	
		// In body-area mode headers are keyed by the area string's hashCode, so equal area names
		// share a header. Otherwise the first title character is widened to its code, so "Cough"
		// gives 67.
		return isBodyArea ? 
				symptomsAdapterDataSource.getItemFromCategoryList(index).getCurrentBodyArea().hashCode():
				symptomsAdapterDataSource.getItemFromSimpleList(index).getTitle().charAt(0);
	}
	
	// Notifies adapter that data has changed.
	public void updateSymptomData() {
		notifyDataSetChanged();
	}
	
	public void updateSort(Boolean bodyArea){
		// Every later call unboxes this flag, so passing null makes getCount throw
		// NullPointerException. notifyDataSetChanged then redraws the list from the newly chosen
		// source.
		isBodyArea = bodyArea;
		notifyDataSetChanged();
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
