/*
 * Posts a prayer request to a server URL held in string resources, running on the IntentService
 * worker thread, then reports the outcome through a local broadcast. The incoming intent supplies
 * the request text and the action name to broadcast on. The result intent carries
 * STATUS_RESPONSE_OK only when the server answers HTTP 200, and STATUS_RESPONSE_ERROR for any
 * other code, a malformed URL or an I/O failure.
 */
package org.valdelio.cmar_android.src.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.valdelio.cmar_android.src.R;

public class PrayerRequestService extends IntentService
{
  public static final int STATUS_RESPONSE_OK = 1;
  public static final int STATUS_RESPONSE_ERROR = 2;
  public static final String KEY_RESPONSE_STATUS = "STATUS";

  public static final String KEY_RECEIVER = "KEY_RECEIVER";
  public static final String KEY_PRAYER_TEXT = "KEY_PRAYER_TEXT";

  public PrayerRequestService()
  {
    super("PrayerRequestService");
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    String keyReceiver = intent.getStringExtra(KEY_RECEIVER);
    String textPrayer = intent.getStringExtra(KEY_PRAYER_TEXT);
    boolean error = false;
    {
      HttpURLConnection urlConnection = null;
      try
      {
        URL url = new URL(getString(R.string.ascension_portal_prayer_request));
        urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        // Builds a form-encoded body from the ministry id in resources and the request text, each
        // URL-encoded as UTF-8. For example, the text pray for us is sent as
        // prayerRequest=pray+for+us.
        String urlParameters = "ministryId=" + URLEncoder.encode(getString(R.string.ministry), "UTF-8") + "&prayerRequest=" + URLEncoder.encode(textPrayer, "UTF-8");

        //Send request
        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
        wr.writeBytes(urlParameters);
        wr.flush();
        wr.close();
        int httpRes = urlConnection.getResponseCode();

        // Any status other than 200, including other 2xx codes, is reported as an error.
        if (httpRes != HttpURLConnection.HTTP_OK)
        {
          error = true;
        }

      } catch (MalformedURLException e)
      {
        e.printStackTrace();
        error = true;
      } catch (IOException e)
      {
        e.printStackTrace();
        error = true;
      } finally
      {
        // Disconnecting in finally releases the connection on the success path and on the error
        // path alike.
        if (urlConnection != null)
          urlConnection.disconnect();
      }
    }
    // The broadcast action is the string the caller passed under KEY_RECEIVER, so the receiver
    // must be registered for that same action. It is sent on both the success and the error paths.
    Intent i = new Intent(keyReceiver);
    if (error)
    {
      i.putExtra(KEY_RESPONSE_STATUS, STATUS_RESPONSE_ERROR);
    }
    else
    {
      i.putExtra(KEY_RESPONSE_STATUS, STATUS_RESPONSE_OK);
    }
    LocalBroadcastManager.getInstance(this).sendBroadcast(i);
  }
}
