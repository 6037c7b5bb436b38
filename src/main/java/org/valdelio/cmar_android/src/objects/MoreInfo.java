package org.valdelio.cmar_android.src.objects;

/**
 * An id and a title: a more-info page, or a topic's alternate topic.
 */
public class MoreInfo {

	private int Id;
	private String Title;

	public MoreInfo(int id, String title) {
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
