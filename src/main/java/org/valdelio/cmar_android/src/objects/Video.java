/*
 * Builds a video record in one of two ways: from a channel playlist snippet, deriving its watch
 * URL and picking a thumbnail, or from a row of a stored Videos cursor whose columns hold the
 * values as they were saved.
 */
package org.valdelio.cmar_android.src.objects;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video of the ministry's channel: from a playlist item's snippet, or from a Videos row.
 */
public class Video {

	private String Id;
	private String Url;
	private String Title;
	private String Description;
	private String Thumbnail;

	public Video(JSONObject snippet) throws JSONException {
		JSONObject resource = snippet.optJSONObject("resourceId");
		// A playlist item snippet names the video under resourceId.videoId; any other object must
		// carry its own id, or getString throws JSONException.
		Id = resource != null ? resource.getString("videoId") : snippet.getString("id");
		Url = "https://www.youtube.com/watch?v=" + Id;
		Title = snippet.optString("title");
		Description = snippet.optString("description");
		Thumbnail = "";
		JSONObject thumbnails = snippet.optJSONObject("thumbnails");
		if (thumbnails != null) {
			// Takes the first size present, largest first; when none is present the thumbnail
			// stays the empty string.
			for (String size : new String[]{"high", "medium", "default"}) {
				if (thumbnails.has(size)) {
					Thumbnail = thumbnails.getJSONObject(size).optString("url");
					break;
				}
			}
		}
	}

	public Video(Cursor cursor) {
		Id = cursor.getString(cursor.getColumnIndex("_id"));
		Url = cursor.getString(cursor.getColumnIndex("url"));
		Title = cursor.getString(cursor.getColumnIndex("title"));
		Description = cursor.getString(cursor.getColumnIndex("description"));
		Thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
	}

	public String getId() {
		return Id;
	}

	public String getUrl() {
		return Url;
	}

	public String getTitle() {
		return Title;
	}

	public String getDescription() {
		return Description;
	}

	public String getThumbnail() {
		return Thumbnail;
	}
}
