/*
 * Copies the images packed in an app asset into a folder on external storage, streaming each zip
 * entry to its own file and reporting through a boolean whether the whole archive was written.
 */
package org.valdelio.cmar_android.src.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the asset sc_images.zip into sc_images/ on external storage.
 */
public class Decompress {
    private static final String ZIP_ASSET = "sc_images.zip";

    private Context mContext;
    private File mTarget;

    public Decompress(Context context) {
        mContext = context;
        mTarget = new File(Environment.getExternalStorageDirectory(), "sc_images");
    }

    /**
     * @return true when every entry was written
     */
    public boolean unzip() {
        byte[] buffer = new byte[8192];
        try (InputStream in = mContext.getAssets().open(ZIP_ASSET); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            // Entries come in archive order, and a file may arrive before any directory entry for
            // its folder, which is why the parent folder is created below.
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(mTarget, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read returns -1 at the end of the current entry, which ends the copy and
                    // moves on to the next entry.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("Decompress", "unzip", e);
            return false;
        }
    }
}
