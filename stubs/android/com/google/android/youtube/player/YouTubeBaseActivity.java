/* Stand-in for the YouTube Android Player API (no registry serves it; it plays through the YouTube app). */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
