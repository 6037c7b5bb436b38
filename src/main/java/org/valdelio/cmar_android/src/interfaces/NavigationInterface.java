/*
 * Callbacks a host activity gives its fragments: switching fragments with a title, the EULA flow,
 * drawer title updates and the last known location.
 */
package org.valdelio.cmar_android.src.interfaces;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

public interface NavigationInterface {		
	@SuppressWarnings("unused")
	public void navigateToEula(Bundle args, String title);
	public void navigateToFragment(Fragment frag, String title);
	public void navigateFromEula(Fragment frag, String title);
	public void UpdateNavigationDrawer(String activityTitle);	
	/**
	 * Callers here cast the result to Location and treat it as possibly null.
	 */
	public Parcelable getLastLocation();	
}
