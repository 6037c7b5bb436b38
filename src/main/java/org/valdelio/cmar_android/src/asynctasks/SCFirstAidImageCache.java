/*
 * Runs Decompress.unzip() for the given context on a background thread; the task takes no
 * parameters, returns null and reports nothing when done.
 */
package org.valdelio.cmar_android.src.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import org.valdelio.cmar_android.src.utils.Decompress;

public class SCFirstAidImageCache extends AsyncTask {
    private Context mContext;

    public SCFirstAidImageCache(Context context) {
        this.mContext = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        new Decompress(mContext).unzip();
        return null;
    }
}
