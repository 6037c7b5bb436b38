package org.valdelio.cmar_android.src.objects;

/**
 * A row of a dosage table list: an id and a title, as MoreInfo holds them.
 */
public class DosageItem extends MoreInfo {

	public DosageItem(int id, String title) {
		super(id, title);
	}
}
