package org.valdelio.cmar_android.src.utils.volley;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * An image view that loads its URL through Volley, decoded at the size it is given.
 */
public class NetworkThumbnailImageView extends ImageView {
    private int mDefaultImageId;
    private String mUrl;
    private ImageLoader.ImageContainer mImageContainer;

    public NetworkThumbnailImageView(Context context) {
        super(context);
    }

    public NetworkThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    /**
     * Shows the default image, then the image at url; a thumbnail is cropped to fill maxWidth by
     * maxHeight, otherwise it is only scaled down to fit.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, boolean thumbnail, int maxWidth, int maxHeight) {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        mUrl = url;
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        ScaleType scaleType = thumbnail ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER;
        setScaleType(scaleType);
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null && response.getRequestUrl().equals(mUrl)) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, maxWidth, maxHeight, scaleType);
    }
}
