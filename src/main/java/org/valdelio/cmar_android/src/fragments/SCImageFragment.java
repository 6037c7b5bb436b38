/*
 * Shows one image topic as an HTML page in a WebView. The topic id comes from the "imageId"
 * argument that newInstance stores. onActivityCreated reads that id and starts the data task.
 * onResume restarts loader 2 for that id. onLoadFinished builds the page from the first row of the
 * cursor and swaps the loading text for the WebView.
 */
package org.valdelio.cmar_android.src.fragments;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.asynctasks.GetSCImageTopicData;
import org.valdelio.cmar_android.src.data.SCContract;

public class SCImageFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private View v;
    private WebView wbvwViewer;
    private GetSCImageTopicData imageTopicData;
    private int imageId;
    private final String UNZIP = Environment.getExternalStorageDirectory().getPath() + "/sc_images/";
    private TextView txtSearchResults;
    private int cursorCount = 0;

    public static SCImageFragment newInstance(Bundle args) {
        SCImageFragment fragment = new SCImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.sc_web_fragment, null);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wbvwViewer = (WebView)v.findViewById(R.id.wbvwViewer);

        // getArguments() must be non-null, so the fragment has to be created through newInstance
        // with a bundle holding "imageId".
        imageId = getArguments().getInt("imageId");
        txtSearchResults = (TextView)v.findViewById(R.id.txtSearchResults);
        showMessage(true, getActivity().getString(R.string.loading));
        imageTopicData = new GetSCImageTopicData(getActivity(), imageId);
        imageTopicData.execute();
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if(menu.findItem(R.id.mnuSearch).isVisible()) {
            // The search action is hidden while this page is shown.
            menu.findItem(R.id.mnuSearch).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The id is appended as a path segment; for imageId 12 the URI is the image-topic content
        // URI followed by "/12".
        Uri query = Uri.parse(SCContract.CONTENT_URI_IMAGE_TOPIC + "/" + imageId);

        return new CursorLoader(getActivity(), query, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Stored for showMessage; when the cursor is empty, nothing else happens and the loading
        // text stays visible.
        cursorCount = data.getCount();

        if(data.getCount() > 0) {
            showMessage(false, getActivity().getString(R.string.service_unavailable));
            data.moveToFirst();
            // Only the first row is used. The WebView is given a fixed base URL together with the
            // generated HTML, encoded as UTF-8.
            wbvwViewer.loadDataWithBaseURL("fake://", parseImageHtmlString(data), "text/html", "utf-8", "");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loader id 2 with no bundle, because onCreateLoader takes the id from the imageId field.
        getLoaderManager().restartLoader(2, null, this);
    }

    /**
     * parse the cursor and format as html string
     */
    private String parseImageHtmlString(Cursor data) {
        AssetManager assetManager = getActivity().getAssets();
        try {
            assetManager.list("sc_images");
        } catch (IOException e) {
            e.printStackTrace();
        }

        String retVal;
        String css = getString(R.string.webview_css);
        String secondary_brand_color = getString(R.color.secondary_brand_color);
        // The "%@" placeholder in the CSS is replaced by the brand color. Characters 3 to 8 are
        // taken from the color string, so for an "#AARRGGBB" value such as "#ff336699" the CSS
        // gets "#336699".
        retVal = "<html><head>" +
                "<style>" + css.replace("%@","#" + secondary_brand_color.substring(3, 9)) + "</style>" +
                "</head><body>";
        retVal = retVal + "<h1>" + data.getString(data.getColumnIndex("title")) + "</h1>";
        // The image column holds a file name that is resolved inside the app's sc_images asset
        // folder.
        retVal = retVal + "<img src='file:///android_asset/sc_images/" + data.getString(data.getColumnIndex("image")) + "'/>";
        retVal = retVal + data.getString(data.getColumnIndex("text"));
        retVal = retVal + "<h4>" + data.getString(data.getColumnIndex("source")) + "</h4>";
        retVal = retVal + data.getString(data.getColumnIndex("copyright")) + "</body></html>";
        return retVal;
    }

    /**
     * The status text and the WebView are switched in opposite directions: show true displays the
     * text and hides the page, and show false hides the text and shows the page.
     */
    public void showMessage(boolean show, String messageText) {
        txtSearchResults.setText(messageText);
        if(show) {
            txtSearchResults.setVisibility(View.VISIBLE);
            v.findViewById(R.id.wbvwViewer).setVisibility(show ? View.GONE : View.VISIBLE);
        }
        else if(cursorCount == 0 || !show) {
            txtSearchResults.setVisibility(show ? View.VISIBLE : View.GONE);
            v.findViewById(R.id.wbvwViewer).setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
