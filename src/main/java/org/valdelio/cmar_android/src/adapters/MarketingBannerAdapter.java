/*
 * Feeds a ViewPager with one MarketingBannerFragment per banner. addMarketingBanner builds each
 * fragment and appends it to a list, and getItem and getCount read that list by position.
 */
package org.valdelio.cmar_android.src.adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.fragments.MarketingBannerFragment;
import org.valdelio.cmar_android.src.objects.MarketingBanner;

/**
 * Adapter for the items in Marketing Banner ViewPager
 */
public class MarketingBannerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<MarketingBannerFragment> aryItems;

    public MarketingBannerAdapter(FragmentManager fm) {
        super(fm);
        aryItems = new ArrayList<>();
    }

    @Override
    public MarketingBannerFragment getItem(int pos) {
        return aryItems.get(pos);
    }

    @Override
    public int getCount() {
        return aryItems.size();
    }

    /**
     * adds fragment to the ViewPager
     */
    public void addMarketingBanner(MarketingBanner banner) {
        Bundle args = new Bundle();
        // The banner goes in as a Parcelable under the key "Banner" in the arguments given to
        // newInstance. The fragment is created once here, and getItem returns that same instance
        // each time.
        args.putParcelable("Banner", banner);
        aryItems.add(MarketingBannerFragment.newInstance(args));
        this.notifyDataSetChanged();
    }
}
