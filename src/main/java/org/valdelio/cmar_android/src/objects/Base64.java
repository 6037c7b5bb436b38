package org.valdelio.cmar_android.src.objects;

/**
 * Base64 with the standard alphabet and '=' padding, on one line.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
