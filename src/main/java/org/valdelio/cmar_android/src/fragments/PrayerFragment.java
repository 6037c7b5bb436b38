/*
 * Lets the user type a prayer request and submits it through PrayerRequestService, then waits for
 * the outcome as a local broadcast. onClick shows a progress dialog and starts the service with
 * the trimmed text and the receiver's action string. PrayerFragmentReceiver is registered in
 * onStart and unregistered in onStop; it dismisses the progress dialog and shows a result dialog.
 * Between onStart and onStop the activity window is switched to resize mode so the keyboard does
 * not cover the input, and onStop restores the previous mode.
 */
package org.valdelio.cmar_android.src.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.services.PrayerRequestService;
import org.valdelio.cmar_android.src.utils.DialogUtil;

public class PrayerFragment extends Fragment implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private EditText prayerTextInput;
    /**
     * Window soft input mode saved in onStart and written back in onStop, so it is only meaningful
     * after onStart has run.
     */
    private int CURRENT_SOFT_INPUT_MODE_OF_APP;
    private BroadcastReceiver receiver;

    public static PrayerFragment newInstance() {
        Bundle args = new Bundle();
        PrayerFragment prayerFragment = new PrayerFragment();
        prayerFragment.setArguments(args);
        return prayerFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Init View
        View v = inflater.inflate(R.layout.prayer_fragment, null);

        //Init send button, progress dialog and prayer input
        v.findViewById(R.id.button_send).setOnClickListener(this);
        progressDialog = new ProgressDialog(getContext());
        prayerTextInput = (EditText) v.findViewById(R.id.text_prayer);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        //Change the Input Mode
        CURRENT_SOFT_INPUT_MODE_OF_APP = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A new receiver is created on each onStart and kept in the field that onStop unregisters,
        // so each start/stop pair adds and removes exactly one instance.
        receiver = new PrayerFragmentReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter(PrayerFragmentReceiver.KEY_PRAYER_FRAGMENT_RECEIVER));
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard when the fragment leaves the foreground, using the root view's window
        // token. The view still exists at onPause, which runs before the view is destroyed.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onStop() {
        getActivity().getWindow().setSoftInputMode(CURRENT_SOFT_INPUT_MODE_OF_APP);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        // The dialog is closed here because the receiver is unregistered just above, so a result
        // arriving after this point could never dismiss it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_send: {
                // Blank or whitespace-only text is rejected with a toast. Otherwise the trimmed
                // text is sent, so "  amen " is sent as "amen".
                if (!prayerTextInput.getText().toString().trim().isEmpty()) {
                    //1. Send Prayer
                    progressDialog.show();
                    Intent intent = new Intent(getContext(), PrayerRequestService.class);
                    // Passes the action string that the receiver's IntentFilter listens for, under
                    // "KEY_RECEIVER".
                    intent.putExtra("KEY_RECEIVER", PrayerFragmentReceiver.KEY_PRAYER_FRAGMENT_RECEIVER);
                    intent.putExtra("KEY_PRAYER_TEXT", prayerTextInput.getText().toString().trim());
                    getContext().startService(intent);
                } else {
                    Toast.makeText(getContext(), R.string.msg_pls_enter_prayer_request, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

    }

    public class PrayerFragmentReceiver extends BroadcastReceiver {
        /**
         * The same string is used for the IntentFilter in onStart and as the extra in onClick;
         * both must match for the result to arrive.
         */
        private static final String KEY_PRAYER_FRAGMENT_RECEIVER = "KEY_PRAYER_FRAGMENT_RECEIVER_000";

        @Override
        public void onReceive(Context context, Intent intent) {
            //Dismiss Progress Dialog
            progressDialog.dismiss();
            // A missing "STATUS" extra defaults to 2. Status 2 shows the dialog with false. Status
            // 1 shows it with true and pops the back stack to leave this screen. Any other value
            // only dismisses the progress dialog.
            int responseStatus = intent.getIntExtra("STATUS", 2);
            if (responseStatus == 2) {
                DialogUtil.showPrayerDialog(getContext(), false);
            } else if (responseStatus == 1) {
                DialogUtil.showPrayerDialog(getContext(), true);
                getActivity().getSupportFragmentManager().popBackStack();
            }

        }
    }
}
