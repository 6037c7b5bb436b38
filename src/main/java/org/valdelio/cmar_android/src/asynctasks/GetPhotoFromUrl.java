/*
 * Downloads an image from a URL in the background and shows it in an ImageView, optionally as a 48
 * by 48 thumbnail. The view is held only through a weak reference, so the running task does not
 * keep it alive. onPostExecute sets the downloaded drawable. It sets the launcher icon instead
 * when there is no image or the task was cancelled, and does nothing once the view is gone.
 */
package org.valdelio.cmar_android.src.asynctasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import org.valdelio.cmar_android.src.R;

public class GetPhotoFromUrl extends AsyncTask<String, Void, Drawable> {
	
	private Context mContext;
	
	private Drawable retDraw;
	
	private boolean isThumbnail;
	
	private final WeakReference<ImageView> imageViewReference;
	
	public GetPhotoFromUrl(Context context, ImageView imageView, boolean isthumbnail){
		mContext = context;
		imageViewReference = new WeakReference<ImageView>(imageView);
		isThumbnail = isthumbnail;
	}

	@Override
	protected Drawable doInBackground(String... url) {
		// Stays null when no URL is given, the download throws IOException or the data is no image.
		retDraw = null;
		// Only the first URL argument is used.
		if(url[0] != null){
			InputStream is;
			try {
				is = (InputStream) new URL(url[0].toString()).getContent();
				if(isThumbnail){
					// extractThumbnail scales and center-crops the decoded bitmap to exactly 48 by
					// 48 pixels.
					Bitmap thumb = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(is), 48, 48);
					retDraw = new BitmapDrawable(mContext.getResources(), thumb);
				}
				else{
					retDraw = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeStream(is));
				}
				is.close();
				// decodeStream returns null for data it cannot decode, which still yields a
				// BitmapDrawable, so the bitmap itself is checked.
				if (((BitmapDrawable) retDraw).getBitmap() == null) {
					retDraw = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retDraw;
	}
	
	@Override
    protected void onPostExecute(Drawable drawable) {

        // A cancelled task falls through to the launcher icon rather than showing the downloaded
        // image.
        if (isCancelled()) {
        	drawable = null;
        }

        if (imageViewReference != null) {
            ImageView imageViewRef = imageViewReference.get();
            if (drawable != null && imageViewRef != null) {
            	imageViewRef.setImageDrawable(drawable);
                
            }else if (imageViewRef != null){
	            imageViewRef.setImageDrawable(imageViewRef.getContext().getResources().getDrawable(R.drawable.ic_launcher));
            }
        }
        super.onPostExecute(drawable);
		
	}
	

}
