package org.valdelio.cmar_android.src.adapters;

import android.content.Context;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.objects.Services;

/**
 * Sticky list of services, grouped by first letter. FilterListAdapter renders Services rows.
 */
public class ServicesListAdapter extends FilterListAdapter {

    public ServicesListAdapter(Context context) {
        super(context);
    }

    /**
     * replaces the services shown with the passed in list
     */
    public void updateServices(ArrayList<Services> aryServices) {
        updateFilterList(aryServices);
    }
}
