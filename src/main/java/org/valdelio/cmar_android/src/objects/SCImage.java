/*
 * Holds an image record with an id, a thumbnail reference, a title and a boolean Top4 flag, all
 * set by the only constructor.
 */
package org.valdelio.cmar_android.src.objects;

public class SCImage {

	private int Id;
	private String Thumbref;
	private boolean Top4;
	private String Title;
	
	public SCImage(int id, String thumbref, boolean top4, String title) {
		
		Id = id;
		Thumbref = thumbref;
		Top4 = top4;
		Title = title;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getThumbref() {
		return Thumbref;
	}

	public void setThumbref(String thumbref) {
		Thumbref = thumbref;
	}

	/**
	 * The primitive boolean uses the is-prefix accessor convention, so it is read through isTop4
	 * rather than getTop4.
	 */
	public boolean isTop4() {
		return Top4;
	}

	public void setTop4(boolean top4) {
		Top4 = top4;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
}
