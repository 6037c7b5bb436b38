/*
 * Home screen of the symptom checker: seven buttons, each opening a different screen through the
 * host activity's NavigationInterface. onCreateView inflates the layout into v, and
 * onActivityCreated calls init. init looks up the buttons, routes their clicks to onClick and
 * casts the activity to NavigationInterface, so the host must implement it or a ClassCastException
 * is thrown. onClick compares the clicked view's id with each button to choose the destination
 * fragment and the name passed with it. onStart records a screen-open event, and the search menu
 * item is hidden while this screen shows.
 */
package org.valdelio.cmar_android.src.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.utils.GTMHelper;

public class SCDashboardFragment extends Fragment implements View.OnClickListener
{

    private View v;
    private NavigationInterface nInterface;
    private Button btnAdultSymptoms;
    private Button btnPedSymptoms;
    private Button btnAdultTables;
    private Button btnPedDosageTables;
    private Button btnFirstAid;
    private Button btnMoreInfo;
    private Button btnParentAdvice;

    public static SCDashboardFragment newInstance()
    {
        return new SCDashboardFragment();
    }

    public static SCDashboardFragment newInstance(Bundle bundle)
    {
        SCDashboardFragment f = new SCDashboardFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.sc_dashboard_fragment,null);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        GTMHelper.pushOpenScreenEvent(getActivity(),
                "SymptomChecker:Home");
    }

    @Override
    public void onClick(View v)
    {
        // The bundle is filled only for the two symptom screens, where "Pediatric" selects adult
        // (false) or pediatric (true). The dosage screens take the flag directly through
        // SCDosageFragment.newInstance.
        Bundle bundle = new Bundle();
        // The button fields are read here. They are assigned in init, which also installs this
        // listener, so no click can arrive before they are set.
        if (v.getId() == btnAdultSymptoms.getId())
        {
            bundle.clear();
            bundle.putBoolean("Pediatric",false);
            nInterface.navigateToFragment(SCSymptomsFragment.newInstance(bundle),
                    "Symptoms");
        }
        else if (v.getId() == btnPedSymptoms.getId())
        {
            bundle.clear();
            bundle.putBoolean("Pediatric",true);
            nInterface.navigateToFragment(SCSymptomsFragment.newInstance(bundle),
                    "Symptoms");
        }
        else if (v.getId() == btnAdultTables.getId())
        {
            nInterface.navigateToFragment(SCDosageFragment.newInstance(false), "Dosage");
        }
        else if (v.getId() == btnPedDosageTables.getId())
        {
            nInterface.navigateToFragment(SCDosageFragment.newInstance(true),"Dosage");
        }
        else if (v.getId() == btnFirstAid.getId())
        {
            nInterface.navigateToFragment(SCFirstAidFragment.newInstance(), "FirstAid");
        }
        else if (v.getId() == btnMoreInfo.getId())
        {
            nInterface.navigateToFragment(SCMoreInfoFragment.newInstance(), "MoreInfo");
        }
        else if (v.getId() == btnParentAdvice.getId())
        {
            // This branch passes a localized string resource as the name; the other branches pass
            // fixed strings.
            nInterface.navigateToFragment(SCParentAdviceFragment.newInstance(),getString(R.string.parent_advice));
        }
    }

    private void init()
    {
        nInterface = (NavigationInterface)getActivity();
        btnAdultSymptoms = (Button)v.findViewById(R.id.btnAdultSymptoms);
        btnAdultSymptoms.setOnClickListener(this);
        btnPedSymptoms = (Button)v.findViewById(R.id.btnPediatricSymptoms);
        btnPedSymptoms.setOnClickListener(this);
        btnAdultTables = (Button)v.findViewById(R.id.btnAdultTables);
        btnAdultTables.setOnClickListener(this);
        btnPedDosageTables = (Button)v.findViewById(R.id.btnPediatricTables);
        btnPedDosageTables.setOnClickListener(this);
        btnFirstAid = (Button)v.findViewById(R.id.btnFirstAid);
        btnFirstAid.setOnClickListener(this);
        btnParentAdvice = (Button)v.findViewById(R.id.btnParentAdvice);
        btnParentAdvice.setOnClickListener(this);
        btnMoreInfo = (Button)v.findViewById(R.id.btnMoreInfo);
        btnMoreInfo.setOnClickListener(this);

        // Without this call, onPrepareOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Requires the activity menu to contain mnuSearch, since findItem's result is
        // dereferenced. This screen hides the item, while SCDosageFragment configures the same
        // item as a SearchView.
        if (menu.findItem(R.id.mnuSearch).isVisible())
        {
            menu.findItem(R.id.mnuSearch).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }
}
