package org.valdelio.cmar_android.src.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The app's alert dialogs.
 */
public class DialogUtil {
    private static Dialog internetDialog;

    /**
     * Tells that data could not be downloaded and offers the network settings. Many tasks can fail
     * at once, so one dialog stays on screen; a finishing activity shows none.
     */
    public static void showInternetDialog(final Context context) {
        if (((Activity) context).isFinishing() || (internetDialog != null && internetDialog.isShowing())) {
            return;
        }
        internetDialog = new AlertDialog.Builder(context)
                .setTitle("No connection")
                .setMessage("The latest information could not be downloaded. Check your internet connection.")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .show();
    }

    /**
     * Tells whether the prayer request was sent.
     */
    public static void showPrayerDialog(Context context, boolean success) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(success ? "Prayer request sent" : "Prayer request not sent")
                .setMessage(success ? "Thank you. Your prayer request was received."
                        : "Your prayer request could not be sent. Please try again later.")
                .setPositiveButton("Ok", null)
                .show();
    }
}
