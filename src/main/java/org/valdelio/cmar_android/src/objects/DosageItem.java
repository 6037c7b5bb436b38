package org.valdelio.cmar_android.src.objects;

/**
 * A row of a dosage table list.
 */
public class DosageItem {

	private int Id;
	private String Title;

	public DosageItem(int id, String title) {
		Id = id;
		Title = title;
	}

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}
}
