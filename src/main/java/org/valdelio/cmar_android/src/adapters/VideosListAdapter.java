/*
 * Builds one row per video, each with a network thumbnail, a trimmed title and a shortened
 * description. updateVideoData replaces the whole list and triggers a redraw. Until it is first
 * called, the adapter holds an empty list and reports zero rows.
 */
package org.valdelio.cmar_android.src.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.objects.Video;
import org.valdelio.cmar_android.src.utils.VolleyUtil;
import org.valdelio.cmar_android.src.utils.volley.NetworkThumbnailImageView;

/**
 * Used in the Videos page for displaying the json data.
 *
 */
public class VideosListAdapter extends BaseAdapter {
	private ArrayList<Video> aryItems = new ArrayList<Video>();
	private Context mContext;
	private View v;
	private LayoutInflater inflater;
	private VolleyUtil vUtil;
	private ImageLoader mImageLoader;
	
	public VideosListAdapter(Context c){
		mContext = c;
		// The Context must be an Activity, or this cast fails at construction.
		inflater = ((Activity) mContext).getLayoutInflater();
		vUtil = VolleyUtil.getInstance(mContext);
		mImageLoader = vUtil.getImageLoader();
	}

	@Override
	public int getCount() {
		return aryItems.size();
	}

	@Override
	public Video getItem(int position) {
		return aryItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		v = inflater.inflate(R.layout.video_list_item, null);
		Video temp = aryItems.get(position);
		((NetworkThumbnailImageView) v.findViewById(R.id.imgVideoThumb)).setImageUrl(temp.getThumbnail(), mImageLoader, true, 96, 96);
		((TextView) v.findViewById(R.id.txtVideoTitle)).setText(temp.getTitle().trim());
		// A description over 95 characters keeps its first 95 characters, is trimmed, then gets
		// "...", so a 120-character text becomes at most 98 characters; a shorter one is only
		// trimmed.
		if (temp.getDescription().length() > 95)
			((TextView) v.findViewById(R.id.txtVideoDescription)).setText(temp.getDescription().substring(0, 95).trim() + "...");
		else
			((TextView) v.findViewById(R.id.txtVideoDescription)).setText(temp.getDescription().trim());
		return v;
	}
	
	/**
	 * Updates the list with the most current data.
	 *
	 * @param videos the videos
	 */
	public void updateVideoData(ArrayList<Video> videos){
		// Holds the caller's list by reference rather than copying it, so getCount and getView
		// read whatever that list holds at the time.
		aryItems = videos;
		notifyDataSetChanged();
	}

}
