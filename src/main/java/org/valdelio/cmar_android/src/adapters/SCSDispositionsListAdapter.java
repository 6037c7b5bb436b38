/*
 * Lists disposition entries under colour-coded sticky headers, each header grouping the entries
 * that share one level value. Row and header text are both parsed as HTML, the row from one text
 * field and the header from another. The level also drives behaviour: high levels make a row open
 * the phone dialer, and the header colour moves from green to orange to red as the level rises.
 */
package org.valdelio.cmar_android.src.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.objects.Dispositions;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SCSDispositionsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<Dispositions> aryDispositions;
	private View v, hv;
		
	public SCSDispositionsListAdapter(Context context, ArrayList<Dispositions> data) {
		mContext = context;
		aryDispositions = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return aryDispositions.size();
	}

	@Override
	public Dispositions getItem(int position) {
		
		return aryDispositions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an entry's id changes if entries before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		 ViewHolder holder;
		
		 if (convertView == null) {
		     holder = new ViewHolder();
		     convertView = inflater.inflate(R.layout.sc_symptom_list_item, parent, false);
		     holder.text = (TextView) convertView.findViewById(R.id.txtSymptomTitle);
		     convertView.setTag(holder);
		 } else {
		     holder = (ViewHolder) convertView.getTag();
		 }

		 // The text goes through Html.fromHtml, so markup in it is shown as formatting rather than
		 // as literal tags.
		 holder.text.setText(Html.fromHtml(aryDispositions.get(position).getqText()));
		 
		 // At level 100 or more, tapping the row starts ACTION_VIEW on a tel: URI. That opens the
		 // dialer with the number filled in rather than placing the call.
		 if (aryDispositions.get(position).getLevel() >= 100){
			 
			 convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:911"));
					mContext.startActivity(i);
				}
			});
			 
		 } else {
			 // a recycled row must not keep the emergency call listener
			 convertView.setOnClickListener(null);
			 // setOnClickListener marks a view clickable, and clearing the listener does not undo
			 // that, so the flag is reset here too.
			 convertView.setClickable(false);
		 }
		 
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
		
		
		String headerText = aryDispositions.get(position).getText();
		holder.text.setText(Html.fromHtml(headerText));
		
		// Thresholds are checked from the highest down: level 80 gives red, level 40 orange (at
		// least 15 but under 75), and level 10 green.
		if (aryDispositions.get(position).getLevel() >= 75){
			
			convertView.findViewById(R.id.txtSymptomHeader).setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
			
		} else if (aryDispositions.get(position).getLevel() >= 15){
			
			convertView.findViewById(R.id.txtSymptomHeader).setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_orange_dark));
			
		} else {
			
			convertView.findViewById(R.id.txtSymptomHeader).setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_green_dark));
			
		}
		
		return convertView;
		
	}

	@Override
	public long getHeaderId(int position) {
		
		long headerId;
		
		// Each distinct level becomes its own header, so entries at levels 20 and 30 get separate
		// headers even though both are orange.
		headerId = aryDispositions.get(position).getLevel();
		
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
