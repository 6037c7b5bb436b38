package org.valdelio.cmar_android.src.objects;

/**
 * An alternative form of a search word, as the portal serves it: a query holding Key is also
 * searched with Key replaced by Value.
 */
public class AlternativeSearchValue {

	private int Id;
	private String Key;
	private String Value;

	public int getId() {
		return Id;
	}

	public String getKey() {
		return Key;
	}

	public String getValue() {
		return Value;
	}
}
