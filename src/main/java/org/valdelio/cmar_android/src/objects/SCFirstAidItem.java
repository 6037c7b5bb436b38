package org.valdelio.cmar_android.src.objects;

/**
 * A row of the first aid list. The flag is kept exactly as the caller passes it.
 */
public class SCFirstAidItem {

	private int Id;
	private String Title;
	private String Thumbnail;
	private boolean LifeThreatening;
	private String Keywords;

	public SCFirstAidItem(int id, String title, String thumbnail, boolean lifeThreatening, String keywords) {
		Id = id;
		Title = title;
		Thumbnail = thumbnail;
		LifeThreatening = lifeThreatening;
		Keywords = keywords;
	}

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public boolean isLifeThreatening() {
		return LifeThreatening;
	}
}
