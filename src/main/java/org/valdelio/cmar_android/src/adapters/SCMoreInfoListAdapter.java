/*
 * Supplies rows and sticky headers for an information list in which every row shows one item's
 * title. Both header methods place a row in one of three groups by comparing its title with
 * localized string resources, so a title's wording decides its section. getHeaderId and
 * getHeaderView run the same three-way test in the same order and must stay aligned. The list
 * starts empty until swapData hands in items.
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
import org.valdelio.cmar_android.src.objects.MoreInfo;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SCMoreInfoListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<MoreInfo> aryItems;
	private View v;
	
	public SCMoreInfoListAdapter(Context context) {
		mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException when the adapter
		// is built.
		this.inflater = ((Activity)mContext).getLayoutInflater();
		aryItems = new ArrayList<MoreInfo>();
	}

	@Override
	public int getCount() {
		return aryItems.size();
	}

	@Override
	public MoreInfo getItem(int position) {
		return aryItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return aryItems.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated anew on every call, and convertView is not reused.
		v = inflater.inflate(R.layout.sc_dosage_list_item, null);
		
		TextView title = (TextView)v.findViewById(R.id.txtDosageTitle);
		title.setText(aryItems.get(position).getTitle());
		
		return v;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		
		// A header view is inflated, with its TextView cached in the tag, only when the list has
		// none to recycle; otherwise the cached holder is taken back from the tag.
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.sc_symptom_list_header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.txtSymptomHeader);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// Stays empty when the title fits none of the three tests, so such an item shows a blank
		// header.
		String headerText = "";
		String itemText = aryItems.get(position).getTitle();
		// set the header text view
		if (itemText.equalsIgnoreCase(mContext.getString(R.string.introduction))
				|| itemText.equalsIgnoreCase(mContext.getString(R.string.instructions))
				|| itemText.equalsIgnoreCase(mContext.getString(R.string.when_to_call))) {
			headerText = mContext.getString(R.string.about_general);
		} else if (itemText.equalsIgnoreCase(mContext.getString(R.string.copyright))
				|| itemText.equalsIgnoreCase(mContext.getString(R.string.disclaimer))) {
			headerText = mContext.getString(R.string.tos);
		} else if (itemText.contains(mContext.getString(R.string.author_general))
				|| itemText.contains(mContext.getString(R.string.reviewers_general))) {
			// Author and reviewer titles only need to contain the resource text, and contains is
			// case-sensitive. So a title made of the author text followed by a name still lands in
			// this group, unlike the exact matches above.
			headerText = mContext.getString(R.string.authors_and_reviewers);
		}
		holder.text.setText(headerText);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Ids follow the same tests as getHeaderView: 0 for the general group, 1 for terms of
		// service, 2 for authors and reviewers. A title that fits no group keeps the default 0.
		long headerId = 0;
		String itemText = aryItems.get(position).getTitle();
		// pick the header group id
		if (itemText.equalsIgnoreCase(mContext.getString(R.string.introduction))
				|| itemText.equalsIgnoreCase(mContext.getString(R.string.instructions))
				|| itemText.equalsIgnoreCase(mContext.getString(R.string.when_to_call))) {
			headerId = 0;
		} else if (itemText.equalsIgnoreCase(mContext.getString(R.string.copyright))
				|| itemText.equalsIgnoreCase(mContext.getString(R.string.disclaimer))) {
			headerId = 1;
		} else if (itemText.contains(mContext.getString(R.string.author_general))
				|| itemText.contains(mContext.getString(R.string.reviewers_general))) {
			headerId = 2;
		}
		
		return headerId;
	}

	public void swapData(ArrayList<MoreInfo> moreinfo) {
		// The new list is kept by reference; notifyDataSetChanged then redraws rows and headers
		// from it.
		aryItems = moreinfo;
		notifyDataSetChanged();
	}
	
	class HeaderViewHolder
	{
	    TextView text;
	}
}
