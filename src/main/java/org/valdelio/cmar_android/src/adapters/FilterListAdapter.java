/*
 * Backs a sticky-header filter list whose rows may be Services, LocationItem or any other object
 * shown by its text. updateFilterList swaps in the data. getView, getHeaderId and getHeaderView
 * each branch on the exact class of the item at a position to pick a name: Services and
 * LocationItem use getName(), and anything else uses toString(). Rows are grouped under the first
 * character of that name. The exception is three "all" strings from resources, which share one
 * header that shows the whole string.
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
import org.valdelio.cmar_android.src.objects.LocationItem;
import org.valdelio.cmar_android.src.objects.Services;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter for filter list
 */
public class FilterListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    /**
     * Holds mixed element types. Every lookup tests getClass() for exact equality, so a subclass
     * of Services or LocationItem is treated as a plain object and shown by toString().
     */
    private ArrayList aryData;

    private LayoutInflater inflater;
    private View v;

    public FilterListAdapter(Context context) {
        aryData = new ArrayList();
        mContext = context;
        // The context must be an Activity, since its layout inflater is taken through a cast.
        inflater = ((Activity) mContext).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return aryData.size();
    }

    @Override
    public Object getItem(int position) {
        return aryData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Services and LocationItem rows use the item's own id, and any other object uses its
        // position.
        return aryData.get(position).getClass().equals(Services.class) ? ((Services) aryData.get(position)).getId() : aryData.get(position).getClass().equals(LocationItem.class) ? ((LocationItem) aryData.get(position)).getId() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row rather than filling convertView.
        v = inflater.inflate(R.layout.services_list_item, null);

        if(aryData.get(position).getClass().equals(Services.class))
            ((TextView)v.findViewById(R.id.txtServiceName)).setText(((Services)aryData.get(position)).getName());
        else if(aryData.get(position).getClass().equals(LocationItem.class))
            ((TextView)v.findViewById(R.id.txtServiceName)).setText(((LocationItem)aryData.get(position)).getName());
        else
            ((TextView)v.findViewById(R.id.txtServiceName)).setText(aryData.get(position).toString());

        return v;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A header view is inflated, and its TextView stored in the tag, only when convertView is
        // null; otherwise the stored holder is reused.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.sc_symptom_list_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.txtSymptomHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //set header text as first char in name
        String headerText = "";
        // Services and LocationItem names are used as given and must be non-empty, since charAt(0)
        // is taken. Other strings are upper-cased, so "cardiology" shows "C", and an empty string
        // leaves the header blank.
        if(aryData.get(position).getClass().equals(Services.class))
            headerText = String.valueOf(((Services)aryData.get(position)).getName().charAt(0));
        else if(aryData.get(position).getClass().equals(LocationItem.class))
            headerText = String.valueOf(((LocationItem)aryData.get(position)).getName().charAt(0));
        else if(aryData.get(position).toString().equals(mContext.getString(R.string.all_specialties_general)) || aryData.get(position).toString().equals(mContext.getString(R.string.all_locations_general)) || aryData.get(position).toString().equals(mContext.getString(R.string.all_practices)))
            headerText = aryData.get(position).toString();
        else if(aryData.get(position).toString() != null && !aryData.get(position).toString().isEmpty())
            headerText = String.valueOf(aryData.get(position).toString().toUpperCase().charAt(0));
        holder.text.setText(headerText);

        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        // Ids must follow the same grouping as the header text; a char widens to its code, so
        // every name starting with "C" gives 67 and shares a header. The three "all" strings give
        // 0, and an empty string gives the space code 32. Plain strings are upper-cased first, but
        // Services and LocationItem names are not, so names starting "c" and "C" get different
        // ids.
        return aryData.get(i).getClass().equals(Services.class) ? ((Services)aryData.get(i)).getName().charAt(0) : aryData.get(i).getClass().equals(LocationItem.class) ? ((LocationItem)aryData.get(i)).getName().charAt(0) : !aryData.get(i).toString().equals(mContext.getString(R.string.all_specialties_general)) && !aryData.get(i).toString().equals(mContext.getString(R.string.all_practices)) && !aryData.get(i).toString().equals(mContext.getString(R.string.all_locations_general)) ? (aryData.get(i).toString() != null && !aryData.get(i).toString().isEmpty() ? aryData.get(i).toString().toUpperCase().charAt(0) : " ".charAt(0)) : (long)0;
    }

    class ViewHolder {
        TextView text;
    }

    class HeaderViewHolder {
        TextView text;
    }

    /**
     * replaces filter list data with passed in list
     */
    public void updateFilterList(ArrayList aryFilterData) {
        // The caller's list is kept, not copied, so remove("") changes it too. Only the first
        // empty string is removed.
        aryData = aryFilterData;
        aryData.remove("");
        notifyDataSetChanged();
    }
}
