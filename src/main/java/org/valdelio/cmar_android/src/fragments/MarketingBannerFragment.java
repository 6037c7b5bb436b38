/*
 * Shows one marketing banner image in a fragment and, when the banner carries extra content, opens
 * a detail screen on tap. newInstance stores the caller's bundle as arguments. onCreateView
 * inflates the layout into the field v. onActivityCreated then reads the "Banner" argument, loads
 * its image through the shared Volley image loader and wires the click. The order matters:
 * onActivityCreated finds the image view through v, so it relies on onCreateView having run first.
 */
package org.valdelio.cmar_android.src.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.valdelio.cmar_android.src.BannerDetailActivity;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.objects.MarketingBanner;
import org.valdelio.cmar_android.src.utils.GTMHelper;
import org.valdelio.cmar_android.src.utils.VolleyUtil;

public class MarketingBannerFragment extends Fragment
{
    private MarketingBanner banner;

    private View v;
    private VolleyUtil volleyUtil;
    private ImageLoader mImageLoader;
    private NetworkImageView bannerImage;

    /**
     * The bundle must hold a MarketingBanner under the key "Banner". onActivityCreated casts that
     * entry without a check, so a missing entry gives a null banner and a NullPointerException at
     * getBannerImage.
     */
    public static MarketingBannerFragment newInstance(Bundle bundle)
    {
        MarketingBannerFragment f = new MarketingBannerFragment();
        f.setArguments(bundle);
        return f;
    }

    public MarketingBannerFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.marketing_banner_fragment,null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        banner = (MarketingBanner)getArguments().get("Banner");
        volleyUtil = VolleyUtil.getInstance(getActivity());
        mImageLoader = volleyUtil.getImageLoader();

        bannerImage = (NetworkImageView)v.findViewById(R.id.imgBannerImage);
        bannerImage.setImageUrl(banner.getBannerImage(),mImageLoader);

        // Open the banner details only when there is something to show
        if (banner.getMarketingImage() != null || banner.getMarketingUrl() != null
                || banner.getMarketingText() != null){
            // The banner goes into the Intent under the same "Banner" key it was read from, so the
            // detail screen receives the same banner. A screen-open event is pushed before the
            // activity starts.
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GTMHelper.pushOpenScreenEvent(getActivity(),
                            "MarketingImage");
                    Intent i = new Intent(getActivity(), BannerDetailActivity.class);
                    i.putExtra("Banner", banner);
                    startActivity(i);
                }
            });
        }

    }
}
