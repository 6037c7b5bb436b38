/*
 * Lists symptom checker dosage items by title and uses each item's own id as its row id;
 * updateData replaces the whole list and refreshes.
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
import org.valdelio.cmar_android.src.objects.DosageItem;

/**
 * Adapter for symptom checker dosage list
 */
public class SCDosageCursorAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DosageItem> aryItems;

    private LayoutInflater inflater;
    private View v;

    public SCDosageCursorAdapter(Context context) {
        aryItems = new ArrayList<>();
        mContext = context;
        inflater = ((Activity) mContext).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return aryItems.size();
    }

    @Override
    public DosageItem getItem(int position) {
        return aryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return aryItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every position rather than reusing convertView.
        v = inflater.inflate(R.layout.sc_dosage_list_item, null);
        ((TextView) v.findViewById(R.id.txtDosageTitle)).setText(aryItems.get(position).getTitle());
        return v;
    }

    public void updateData(ArrayList<DosageItem> data) {
        // The passed list is kept by reference, not copied, so changes the caller makes later show
        // up on the next refresh. It must not be null, since getCount reads its size.
        aryItems = data;
        notifyDataSetChanged();

    }
}
