/* Stand-in for Google Tag Manager (Play services, not served): loads the bundled default container and keeps pushed events. */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class TagManager {
    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /** No network here: the holder carries the bundled default container, if the app ships it. */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResId) {
        boolean found;
        try {
            context.getResources().openRawResource(defaultContainerResId).close();
            found = true;
        } catch (Resources.NotFoundException | java.io.IOException e) {
            found = false;
        }
        return new PendingResult<ContainerHolder>(new ContainerHolder(found ? new Container(containerId) : null,
                new Status(found)));
    }
}
