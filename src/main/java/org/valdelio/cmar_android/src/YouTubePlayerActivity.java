/*
 * Plays one YouTube video whose id comes from the "VideoId" intent extra. onCreate starts the
 * player view with the app's API key, and a successful start cues that video.
 */
package org.valdelio.cmar_android.src;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	private YouTubePlayerView youtube;
	private String videoId;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.youtube_player_activity);

		//get the video id from the intent
		videoId = getIntent().getStringExtra("VideoId");

		youtube = (YouTubePlayerView) findViewById(R.id.youtube_player);

		youtube.initialize(getString(R.string.google_api_key), this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// On a restore the player keeps its earlier state, so the video is cued only after a fresh
		// start.
		if (!wasRestored) {
			// Cueing loads the video without starting playback.
			player.cueVideo(videoId);
		}
	}

	/**
	 * A failed start does nothing, and the player view stays empty.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

	}
}
