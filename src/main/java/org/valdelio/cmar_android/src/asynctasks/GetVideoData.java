/*
 * Refreshes the stored video list from a YouTube playlist. doInBackground takes the playlist id
 * from a string resource or, when that is empty, looks up the channel's uploads playlist by
 * username. parseVideoData then fetches the playlist items, turns each into a Video and, only if
 * no step has failed, replaces the video table. Every network call goes through callAPI, and all
 * steps share the hasError flag, which onPostExecute turns into the internet dialog.
 */
package org.valdelio.cmar_android.src.asynctasks;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.objects.Video;
import org.valdelio.cmar_android.src.utils.DialogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The declared result type is never filled: doInBackground returns null, and the videos are read
 * from the provider.
 */
public class GetVideoData extends AsyncTask<Object[], ArrayList<Video>, Object> {
    private Context mContext;

    //Error Handling
    private boolean hasError = false;

    public GetVideoData(Context context) {
        this.mContext = context;
    }

    @Override
    protected ArrayList<Video> doInBackground(Object[]... params) {
        Log.i("ASCENSION", "GETTING VIDEO DATA");

        String playlistId = mContext.getString(R.string.youtube_playlist_id);

        //If there is no set playlist id then query YouTube
        if (playlistId.isEmpty()) {
            // If this lookup fails it returns "" and sets hasError, so parseVideoData still makes
            // its request but skips the write.
            playlistId = getPlaylistId();
        }

        //Write this data to the content provider
        parseVideoData(playlistId);

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // hasError may have been set by getPlaylistId, callAPI or parseVideoData.
        if(hasError) {
            //Couldn't reach API? Show a dialog to hit their phone settings
            DialogUtil.showInternetDialog(mContext);
        }
    }

    /**
     * Asks the channels endpoint for the configured username and returns
     * items[0].contentDetails.relatedPlaylists.uploads; the fields parameter trims the response to
     * contentDetails. An empty items array, or an empty body from callAPI, makes the JSON calls
     * throw, which sets hasError and returns "".
     */
    private String getPlaylistId() {
        String retVal = "";
        Uri.Builder builder = new Uri.Builder();

        builder.scheme("https");
        builder.authority(mContext.getString(R.string.youtube_base_url));
        builder.appendPath("youtube");
        builder.appendPath("v3");
        builder.appendPath("channels");
        builder.appendQueryParameter("part", "contentDetails");
        builder.appendQueryParameter("maxResults", "50");
        builder.appendQueryParameter("fields", "items/contentDetails");
        builder.appendQueryParameter("forUsername", mContext.getString(R.string.youtube_username));
        builder.appendQueryParameter("key", mContext.getString(R.string.youtube_data_api_key));

        HttpGet getPlaylistId = new HttpGet(builder.toString());
        String jsonRtn = callAPI(getPlaylistId);

        try {
            JSONObject root = new JSONObject(jsonRtn);

            JSONArray items = root.getJSONArray("items");

            retVal = items.getJSONObject(0).getJSONObject("contentDetails").getJSONObject("relatedPlaylists").getString("uploads");

        } catch (JSONException e) {
            e.printStackTrace();
            hasError = true;
        }

        return retVal;
    }

    /**
     * Requests up to 50 playlist items in one call and builds a Video from each.
     */
    private void parseVideoData(String playlistId) {
        ArrayList<Video> mVideoList = new ArrayList<>();
        Uri.Builder builder = new Uri.Builder();

        builder.scheme("https");
        builder.authority(mContext.getString(R.string.youtube_base_url));
        builder.appendPath("youtube");
        builder.appendPath("v3");
        builder.appendPath("playlistItems");
        builder.appendQueryParameter("part", "snippet");
        builder.appendQueryParameter("maxResults", "50");
        builder.appendQueryParameter("playlistId", playlistId);
        builder.appendQueryParameter("key", mContext.getString(R.string.youtube_data_api_key));

        HttpGet getVideoData = new HttpGet(builder.toString());
        String jsonRtn = callAPI(getVideoData);

        try {
            JSONObject root = new JSONObject(jsonRtn);

            JSONArray item_base = root.getJSONArray("items");

            for (int i = 0; i < item_base.length(); i++) {
                JSONObject current = item_base.getJSONObject(i);
                // Items with a snippet node are built from that node; any other item is passed
                // whole to the Video constructor.
                if (current.has("snippet")) {
                    JSONObject snippet = current.getJSONObject("snippet");

                    mVideoList.add(new Video(snippet));
                } else {
                    //Create from top level node
                    mVideoList.add(new Video(current));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hasError = true;
        }

        // A failed lookup, download or parse keeps the stored videos.
        if (!hasError) {
            writeVideoDataToContentProvider(mVideoList);
        }
    }

    /**
     * Deletes every stored video before inserting, so the table holds exactly this list. One
     * bulkInsert writes all rows, and notifyChange tells observers to requery.
     */
    private void writeVideoDataToContentProvider(ArrayList<Video> videoList) {
        ArrayList<ContentValues> videoData = new ArrayList<>();

        mContext.getContentResolver().delete(ASCContract.CONTENT_URI_VIDEO,null, null);
        for (Video v : videoList) {
            ContentValues cv = new ContentValues();

            cv.put("_id", v.getId());
            cv.put("url", v.getUrl());
            cv.put("title", v.getTitle());
            cv.put("description", v.getDescription());
            cv.put("thumbnail", v.getThumbnail());

            videoData.add(cv);
        }
        mContext.getContentResolver().bulkInsert(ASCContract.CONTENT_URI_VIDEO, videoData.toArray(new ContentValues[videoData.size()]));
        mContext.getContentResolver().notifyChange(ASCContract.CONTENT_URI_VIDEO,null);
    }

    /**
     * Executes the request with a new client and returns the body as text. On IOException it
     * returns "" and sets hasError, and the caller's JSON parsing of "" then throws. The finally
     * releases the client either way.
     */
    private String callAPI(HttpGet getRequest) {
        DefaultHttpClient client = new DefaultHttpClient();
        String retVal = "";

        try {
            //Get Data
            HttpResponse getResponse = client.execute(getRequest);
            HttpEntity getEntity = getResponse.getEntity();

            retVal = EntityUtils.toString(getEntity);

        } catch (IOException e) {
            //Something went wrong with the IO
            e.printStackTrace();
            hasError = true;
        } finally {
            client.getConnectionManager().shutdown();
        }

        return retVal;
    }
}
