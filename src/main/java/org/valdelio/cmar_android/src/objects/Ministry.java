/*
 * Holds a ministry's id, about-us text and name. The two-argument constructor leaves Name null
 * until setName is called.
 */
package org.valdelio.cmar_android.src.objects;

public class Ministry {

	private int Id; 
	private String AboutUs;
	private String Name;

	public Ministry() {

	}

	public Ministry(int id, String aboutus) {

		Id = id;
		AboutUs = aboutus;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getAboutUs() {
		return AboutUs;
	}

	public void setAboutUs(String aboutUs) {
		AboutUs = aboutUs;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
