/*
 * Lets a component ask its host to show an error message as plain text or HTML.
 */
package org.valdelio.cmar_android.src.interfaces;

public interface ErrorMessageInterface {		
	@SuppressWarnings("unused")
	public void showErrorMessage(String msg, boolean isHTML);
}
