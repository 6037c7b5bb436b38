package org.valdelio.cmar_android.src.objects;

/**
 * A medical specialty, from the specialties feed and from each doctor's Specialties list.
 */
public class Specialty {

	private int Id;
	private String Name;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}
