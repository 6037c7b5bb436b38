package org.valdelio.cmar_android.src.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.asynctasks.GetSCDosageData;
import org.valdelio.cmar_android.src.asynctasks.GetSCParentAdviceTopicData;
import org.valdelio.cmar_android.src.asynctasks.GetSCSpecialTopicData;
import org.valdelio.cmar_android.src.data.SCContract;
import org.valdelio.cmar_android.src.utils.GTMHelper;

/**
 * Serves as the callbacks for its one loader, id 0, which onResume restarts.
 */
public class SCWebFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Each instance's ids, from its own arguments. Wherever they are read, dosageId wins over
     * topicId, which wins over adviceId.
     */
    private Integer dosageId = 0;
    private Integer topicId = 0;
    private Integer adviceId = 0;
    private View v;
    private WebView wbvwViewer;
    private TextView txtSearchResults;
    /**
     * These tasks are created and executed in onActivityCreated and are not used anywhere else in
     * this class.
     */
    private GetSCDosageData dosageData;
    private GetSCParentAdviceTopicData parentAdviceTopicData;
    private GetSCSpecialTopicData specialTopicData;
    /**
     * Row count of the latest loader result, read by showMessage; it stays zero until the first
     * load finishes.
     */
    private int cursorCount = 0;
    /**
     * Set when the first row's text column is null; this class never sets it back to false.
     */
    private boolean noCursorData = false;

    /**
     *  Static newInstance for setting the arguments and creating a new instance of a fragment.
     *
     * @param args Contains the arguments for the view. A topic Id should exist in the arguments
     * @return A new SCWebFragment instance with the topic Id.
     */
    public static SCWebFragment newInstance(Bundle args) {
        // Arguments are attached before the fragment is added so that onActivityCreated can read
        // them. Without "background", "advice" or a nonzero id, the loading message stays on
        // screen.
        SCWebFragment frag = new SCWebFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in v because showMessage and the loader callbacks look views up through it; with a
        // null root, the container supplies no layout params.
        v = inflater.inflate(R.layout.sc_web_fragment, null);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Makes the host call onPrepareOptionsMenu, where the search item is hidden.
        setHasOptionsMenu(true);
        // Bundle.getInt returns 0 for a missing key, so 0 means "not given".
        dosageId = getArguments().getInt("dosageId");
        topicId = getArguments().getInt("topicId");
        adviceId = getArguments().getInt("adviceId");

        wbvwViewer = (WebView) v.findViewById(R.id.wbvwViewer);
        txtSearchResults = (TextView) v.findViewById(R.id.txtSearchResults);
        // Starts in the loading state, with the TextView shown and the WebView hidden, until a
        // page is loaded or showMessage(false, …) is called.
        showMessage(true, getActivity().getString(R.string.loading));

        // Ready HTML comes first: "background" beats "advice", and either one beats the ids. The
        // id fields are still read above, so onResume restarts the loader if an id is also given,
        // and a row with non-null text then replaces this page.
        if (getArguments().getString("background") != null) {
            wbvwViewer.loadDataWithBaseURL(null, prependCss() + getArguments().getString("background"), "text/html", "utf-8", null);
            // This HTML is shown without showMessage, so the loading text is hidden and the
            // WebView shown by hand.
            txtSearchResults.setVisibility(View.GONE);
            v.findViewById(R.id.wbvwViewer).setVisibility(View.VISIBLE);
        } else if (getArguments().getString("advice") != null) {
            wbvwViewer.loadDataWithBaseURL(null, prependCss() + getArguments().getString("advice"), "text/html", "utf-8", null);
            txtSearchResults.setVisibility(View.GONE);
            v.findViewById(R.id.wbvwViewer).setVisibility(View.VISIBLE);
        } else if (dosageId != 0) {
            // Uses the same precedence as onCreateLoader: a dosage id wins even when topicId or
            // adviceId is also set.
            dosageData = new GetSCDosageData(getActivity(), dosageId, null);
            dosageData.execute();
        } else if (topicId != 0) {
            specialTopicData = new GetSCSpecialTopicData(getActivity(), topicId);
            specialTopicData.execute();
        } else if (adviceId != 0) {
            parentAdviceTopicData = new GetSCParentAdviceTopicData(getActivity(), adviceId);
            parentAdviceTopicData.execute();
        }
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // Built without a URI. One is set below from the first nonzero id, in the same order as
        // onActivityCreated. The loader is started from onResume, which restarts it only when some
        // id is nonzero.
        CursorLoader retCursor = new CursorLoader(getActivity());

        if (dosageId != 0) {
            // Appends the id as a path segment; for example, dosageId 12 adds "/12" to the dosage
            // content URI.
            retCursor.setUri(Uri.withAppendedPath(SCContract.CONTENT_URI_DOSAGE, "/" + dosageId.toString()));
        } else if (topicId != 0) {
            retCursor.setUri(Uri.withAppendedPath(SCContract.CONTENT_URI_SPECIAL_TOPIC, "/" + topicId.toString()));
        } else if (adviceId != 0) {
            retCursor.setUri(Uri.withAppendedPath(SCContract.CONTENT_URI_PARENT_ADVICE, "/" + adviceId.toString()));
        }

        return retCursor;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        // Stored before any check, so that showMessage sees the size of this result.
        cursorCount = cursor.getCount();
        // Apart from cursorCount, an empty result changes nothing, so the loading message or an
        // earlier page stays in place.
        if (cursor.getCount() > 0) {
            if (dosageId != 0) {
                cursor.moveToFirst();
                // A null text column marks the row as having no content: the flag is set and the
                // view is left as it is.
                if (cursor.getString(cursor.getColumnIndex("text")) == null) {
                    noCursorData = true;
                } else {
                    // With show false, the string is set on the TextView, but the TextView is
                    // hidden and the WebView shown.
                    showMessage(false, getActivity().getString(R.string.service_unavailable));
                    GTMHelper.pushOpenScreenEvent(getActivity(), "Symptom Checker Pediatric Dosage Table");

                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    String author = cursor.getString(cursor.getColumnIndex("author"));
                    String copyright = cursor.getString(cursor.getColumnIndex("copyright"));

                    String css = prependCss();
                    String fulltext = css + "<body>" +
                            "<h1>" + title + "</h1>" +
                            "<div>" + text + "</div>" +
                            "<div><h4>" + author + "</h4>" + copyright + "</div>" +
                            "</body></html>";

                    if (text != null) {
                        wbvwViewer = (WebView) v.findViewById(R.id.wbvwViewer);
                        wbvwViewer.loadDataWithBaseURL(null, fulltext, "text/html", "utf-8", null);
                    }
                }
            } else if (topicId != 0) {
                cursor.moveToFirst();
                if (cursor.getString(cursor.getColumnIndex("text")) == null) {
                    noCursorData = true;
                } else {
                    showMessage(false, getActivity().getString(R.string.service_unavailable));
                    // The special-topic branch pushes two screen events: this one and "Symptom
                    // Checker More Info" below.
                    GTMHelper.pushOpenScreenEvent(getActivity(), "Symptom Checker Special Topic");
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    String author = cursor.getString(cursor.getColumnIndex("author"));
                    String copyright = cursor.getString(cursor.getColumnIndex("copyright"));

                    String css = prependCss();
                    String fulltext = css + "<body>" +
                            "<h1>" + title + "</h1>" +
                            "<div>" + text + "</div>" +
                            "<div><h4>" + author + "</h4>" + copyright + "</div>" +
                            "</body></html>";

                    if (text != null) {
                        GTMHelper.pushOpenScreenEvent(getActivity(), "Symptom Checker More Info");
                        wbvwViewer = (WebView) v.findViewById(R.id.wbvwViewer);
                        wbvwViewer.loadDataWithBaseURL(null, fulltext, "text/html", "utf-8", null);
                    }
                }
            } else if (adviceId != 0) {
                cursor.moveToFirst();
                if (cursor.getString(cursor.getColumnIndex("text")) == null) {
                    noCursorData = true;
                } else {
                    showMessage(false, getActivity().getString(R.string.service_unavailable));
                    GTMHelper.pushOpenScreenEvent(getActivity(), "Symptom Checker Parent Advice");
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    String copyright = cursor.getString(cursor.getColumnIndex("copyright"));

                    String css = prependCss();
                    String fulltext = css + "<body>" +
                            "<h1>" + title + "</h1>" +
                            "<div>" + text + "</div>" +
                            "<div>" + copyright + "</div>" +
                            "</body></html>";

                    if (text != null) {
                        GTMHelper.pushOpenScreenEvent(getActivity(), "Symptom Checker More Info");
                        wbvwViewer = (WebView) v.findViewById(R.id.wbvwViewer);
                        wbvwViewer.loadDataWithBaseURL(null, fulltext, "text/html", "utf-8", null);
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Clears the page with empty HTML and zeroes dosageId and topicId. adviceId keeps its
        // value, so a later onResume restarts the loader only if adviceId is nonzero.
        wbvwViewer = (WebView) v.findViewById(R.id.wbvwViewer);
        wbvwViewer.loadData("", "text/html", null);

        dosageId = 0;
        topicId = 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarting on every resume rereads the row each time the fragment comes back to the
        // front; restartLoader first discards any running loader 0.
        if (dosageId != 0 || topicId != 0 || adviceId != 0) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     *  Builds the HTML head with the CSS from the string resources, using the secondary brand color.
     *
     * @return The HTML head to put in front of the text data returned from the db
     */
    private String prependCss() {
        // The webview_css string holds "%@" placeholders that receive the color.
        String css = getString(R.string.webview_css);
        String secondary_brand_color = getString(R.color.secondary_brand_color);

        // A color resource read as a string such as "#ff3366cc" gives "3366cc" from substring(3,
        // 9), so every "%@" becomes "#3366cc".
        css = css.replace("%@", '#' + secondary_brand_color.substring(3, 9));
        // Opens the document and closes only the head; onLoadFinished appends the body and the
        // closing html tag, while the argument HTML is appended as it is.
        css = "<!DOCTYPE html><html><head><style>" + css + "</style></head>";

        return css;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the search item each time the menu is prepared while this fragment's options menu
        // is active.
        if (menu.findItem(R.id.mnuSearch).isVisible()) {
            menu.findItem(R.id.mnuSearch).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The outcome depends only on show. True shows the TextView with messageText and hides the
     * WebView; false hides the TextView and shows the WebView, whatever cursorCount and
     * noCursorData hold.
     */
    public void showMessage(boolean show, String messageText) {
        txtSearchResults.setText(messageText);

        if (show) {
            txtSearchResults.setVisibility(View.VISIBLE);
            v.findViewById(R.id.wbvwViewer).setVisibility(View.GONE);
        } else {
            if (cursorCount == 0) {
                txtSearchResults.setVisibility(show ? View.VISIBLE : View.GONE);
                v.findViewById(R.id.wbvwViewer).setVisibility(show ? View.GONE : View.VISIBLE);
            } else {
                if (!show) {
                    txtSearchResults.setVisibility(show ? View.VISIBLE : View.GONE);
                    v.findViewById(R.id.wbvwViewer).setVisibility(show ? View.GONE : View.VISIBLE);
                } else {
                    if (show && noCursorData) {
                        txtSearchResults.setVisibility(show ? View.VISIBLE : View.GONE);
                        v.findViewById(R.id.wbvwViewer).setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }
}
