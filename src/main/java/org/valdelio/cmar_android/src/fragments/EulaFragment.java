/*
 * Shows one of three agreement screens, chosen by boolean flags in the arguments and checked in
 * the order "DAN Eula", "CMAR Eula", "SC Eula". onCreateView inflates the layout, then
 * onActivityCreated calls init, which looks up the views, wires the buttons and records the screen
 * event for the chosen mode. Accepting writes a "first run" flag to the activity's private
 * preferences and then either navigates on through NavigationInterface or goes back. Decline goes
 * back. The hosting activity must implement NavigationInterface.
 */
package org.valdelio.cmar_android.src.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.utils.GTMHelper;

public class EulaFragment extends Fragment {

	private SharedPreferences prefs;
	private View v;
	private NavigationInterface nInterface;
	private TextView txtEula;
	private WebView wbvwEula;
	private Button btnAccept;
	private Button btnDecline;

	/**
	 * The bundle supplies the flags that init reads: "DAN Eula", "CMAR Eula", "SC Eula" and "SC
	 * Nav".
	 */
	public static EulaFragment newInstance(Bundle b) {
		EulaFragment frag = new EulaFragment();
		frag.setArguments(b);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is kept in v because init finds every child view through it.
		v = inflater.inflate(R.layout.eula_fragment, null);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first so that txtEula is set. The text assigned below then replaces the
		// danDisclaimer text that init gave it, so DAN mode ends up showing
		// dial_a_nurse_eula_text.
		init();

		if (getArguments().getBoolean("DAN Eula")) {
			txtEula.setText(R.string.dial_a_nurse_eula_text);
		}
	}

	private void init() {
		// getPreferences returns preferences tied to the hosting activity, so these first-run
		// flags are seen only by code reading that same activity's preferences.
		prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		nInterface = (NavigationInterface) getActivity();

		txtEula = (TextView) v.findViewById(R.id.txtEula);
		wbvwEula = (WebView) v.findViewById(R.id.wbvwDisclaimer);
		wbvwEula.setVerticalScrollBarEnabled(true);
		wbvwEula.getSettings().setDefaultTextEncodingName("utf-8");
		btnAccept = (Button) v.findViewById(R.id.btnEulaAccept);
		btnDecline = (Button) v.findViewById(R.id.btnEulaDecline);

		// Declining writes no preference, so the first-run flag for the current mode stays unset.
		btnDecline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		if (getArguments().getBoolean("DAN Eula")) {
			GTMHelper.pushOpenScreenEvent(getActivity(),
					"Dial-A-Nurse EULA");

			wbvwEula.setVisibility(View.GONE);
			txtEula.setText(getActivity().getString(R.string.danDisclaimer));

			btnAccept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// commit() writes synchronously, so the flag is stored before the Dial-A-Nurse
					// screen replaces this one.
					prefs.edit().putBoolean("DAN first run", false).commit();
					nInterface.navigateFromEula(
							DialANurseFragment.newInstance(), "Dial-A-Nurse");
				}
			});

		} else if (getArguments().getBoolean("CMAR Eula")) {
			GTMHelper.pushOpenScreenEvent(getActivity(),
					"EULA & Privacy");

			((TextView) v.findViewById(R.id.txtEulaHeader)).setText(getActivity().getString(R.string.eula_and_privacy));

			txtEula.setVisibility(View.GONE);
			v.findViewById(R.id.scrollDisclaimer).setVisibility(View.GONE);
			wbvwEula.loadUrl("file:///android_asset/"
					+ getString(R.string.eula_file_name));

			// The flag defaults to true when it is absent. On first use, Accept stores false and
			// goes back. After that the page is read-only with both buttons hidden.
			if (prefs.getBoolean("CMAR first run", true)) {
				btnAccept.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						prefs.edit().putBoolean("CMAR first run", false)
								.commit();
						getActivity().onBackPressed();
					}
				});
			} else {
				btnAccept.setVisibility(View.GONE);
			}

			btnDecline.setVisibility(View.GONE);
		} else if (getArguments().getBoolean("SC Eula")) {
			GTMHelper.pushOpenScreenEvent(getActivity(),
					"Disclaimer");

			txtEula.setVisibility(View.GONE);
			v.findViewById(R.id.scrollDisclaimer).setVisibility(View.GONE);
			wbvwEula.loadUrl("file:///android_asset/"
					+ getString(R.string.disclaimer_file_name));

			// Accept and Decline stay visible only on first run and when "SC Nav" is set. For
			// example, with "SC first run" already false, both buttons are hidden and only the
			// disclaimer page remains.
			if (prefs.getBoolean("SC first run", true)
					&& getArguments().getBoolean("SC Nav")) {
				btnAccept.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						prefs.edit().putBoolean("SC first run", false).commit();
						nInterface.navigateFromEula(
								SCDashboardFragment.newInstance(),
								"Symptom Checker");
					}
				});
			} else {
				btnAccept.setVisibility(View.GONE);
				btnDecline.setVisibility(View.GONE);
			}
		}
		
		// This is required for onPrepareOptionsMenu to be called, which is where the search item
		// is hidden.
		setHasOptionsMenu(true);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (menu.findItem(R.id.mnuSearch).isVisible())
			menu.findItem(R.id.mnuSearch).setVisible(false);
	}

}
