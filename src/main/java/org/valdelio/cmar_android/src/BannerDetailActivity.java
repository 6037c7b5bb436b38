/*
 * Shows one marketing banner taken from the launching intent. Each of its text, image and URL goes
 * into its own view when present. A null value hides that view with GONE, so the layout has no
 * empty space for it.
 */
package org.valdelio.cmar_android.src;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.valdelio.cmar_android.src.objects.MarketingBanner;

public class BannerDetailActivity extends Activity
{
	private WebView mWebView;
	private ImageView mImageView;
	private TextView mTextView;
	
	private MarketingBanner bannerData;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_detail_activity);
		
		mWebView = (WebView) findViewById(R.id.wbvwBanner);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mTextView = (TextView) findViewById(R.id.txtBanner);
		mImageView = (ImageView) findViewById(R.id.imgBanner);
		
		// The intent must carry a MarketingBanner under the key "Banner"; without it bannerData is
		// null and the getter calls below throw.
		bannerData = getIntent().getParcelableExtra("Banner");
		
		if (bannerData.getMarketingText() != null)
		{
			mTextView.setText(bannerData.getMarketingText());
		}
		else
		{
			mTextView.setVisibility(View.GONE);
		}
		if (bannerData.getMarketingImage() != null)
		{
			// Picasso loads the image off the main thread and sets it into the view once it
			// arrives.
			Picasso.with(this).load(bannerData.getMarketingImage()).into(mImageView);
		}
		else
		{
			mImageView.setVisibility(View.GONE);
		}
		if (bannerData.getMarketingUrl() != null)
		{
			mWebView.loadUrl(bannerData.getMarketingUrl());
		}
		else
		{
			mWebView.setVisibility(View.GONE);
		}
	}
}
