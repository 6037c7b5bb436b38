/*
 * Asks an implementer to refresh its doctor data.
 */
package org.valdelio.cmar_android.src.interfaces;

public interface WebServicesInterface {	
	@SuppressWarnings("unused")
	public void updateDoctorData();
}
