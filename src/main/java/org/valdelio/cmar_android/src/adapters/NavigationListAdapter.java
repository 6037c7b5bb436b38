/*
 * Builds the navigation drawer list from three groups: dashboard menu items, social links and
 * legal items. Each update method stores one group and rebuilds a single flat list that puts a
 * category title string before each non-empty group, always in that fixed order. Because of this,
 * the groups can be updated in any order. getView picks a row by the exact class of each entry.
 * Menu and social items load a remote icon tinted white, legal items show a local drawable, and
 * anything else is drawn as a disabled category row showing its text.
 */
package org.valdelio.cmar_android.src.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.objects.NavigationItem;
import org.valdelio.cmar_android.src.objects.NavigationMenuItem;
import org.valdelio.cmar_android.src.objects.SocialItem;
import org.valdelio.cmar_android.src.utils.VolleyUtil;

/**
 * Adapter for the navigation list
 */
public class NavigationListAdapter extends BaseAdapter {

    private VolleyUtil vUtil;
    private ImageLoader mImageLoader;

    private Context mContext;
    private LayoutInflater inflater;
    private View v;

    /**
     * Flat list mixing category title strings with items of the three groups. It is only rebuilt
     * from the three lists below.
     */
    private ArrayList mNavItems;

    private List<NavigationMenuItem> navigationMenuItems;
    private List<SocialItem> socialItems;
    private List<NavigationItem> navigationItems;

    public NavigationListAdapter(Context context) {
        vUtil = VolleyUtil.getInstance(context);
        mImageLoader = vUtil.getImageLoader();

        mContext = context;
        mNavItems = new ArrayList();
        inflater = ((Activity) mContext).getLayoutInflater();

        navigationMenuItems = new ArrayList<>();
        socialItems = new ArrayList<>();
        navigationItems = new ArrayList<>();

    }

    @Override
    public int getCount() {
        return mNavItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mNavItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Object temp = mNavItems.get(position);
        // Classes are compared exactly, so a subclass of any item type falls through to the
        // category branch and shows its toString().
        if (temp.getClass() == NavigationMenuItem.class) {
            v = inflater.inflate(R.layout.navigation_list_item, null);
            final NavigationMenuItem item = (NavigationMenuItem) temp;
            ((TextView) v.findViewById(R.id.txtNavItem)).setText(item.getTitle());
            SimpleDraweeView imageIcon = ((SimpleDraweeView) v.findViewById(R.id.imgNavItem));
            loadImageAndChangeColor(imageIcon, item.getIconUrl(), Color.WHITE);
        } else if (temp.getClass() == SocialItem.class) {
            v = inflater.inflate(R.layout.navigation_list_item, null);
            final SocialItem item = (SocialItem) temp;
            ((TextView) v.findViewById(R.id.txtNavItem)).setText(item.getTitle());
            final SimpleDraweeView imageIcon = ((SimpleDraweeView) v.findViewById(R.id.imgNavItem));
            loadImageAndChangeColor(imageIcon, item.getIconUrl(), Color.WHITE);
        } else if (temp.getClass() == NavigationItem.class) {
            v = inflater.inflate(R.layout.navigation_list_item, null);
            NavigationItem item = (NavigationItem) temp;
            //Takes into account that some navigation items may not have icons
            if (item.getIcon() != null)
                ((ImageView) v.findViewById(R.id.imgNavItem)).setImageDrawable(item.getIcon());
            else
                v.findViewById(R.id.imgNavItem).setVisibility(View.INVISIBLE);

            ((TextView) v.findViewById(R.id.txtNavItem)).setText(item.getText());
            v.setEnabled(true);
        } else {
            v = inflater.inflate(R.layout.navigation_category, null);
            ((TextView) v.findViewById(R.id.txtCategoryTitle)).setText(temp.toString());

            v.setBackgroundColor(mContext.getResources().getColor(R.color.secondary_brand_color));
            // Only category rows are disabled, and the brand background sets them apart from item
            // rows.
            v.setEnabled(false);
        }


        return v;
    }

    private void loadImageAndChangeColor(final SimpleDraweeView imageView, String url, final int color) {

        // The tint is applied from onFinalImageSet, after the loaded image has been set, so it
        // covers the loaded picture and not whatever the view showed before.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

                        changeImageColor(imageView, color);

                        super.onFinalImageSet(id, imageInfo, animatable);
                    }
                })
                .setUri(url)
                .build();

        imageView.setController(controller);
    }


    private void changeImageColor(SimpleDraweeView imageView, int color) {

        // SRC_ATOP paints the color only where the drawable has pixels, so an icon of any color
        // becomes a solid white shape with its outline kept.
        imageView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void updateNavigationMenuItems(List<NavigationMenuItem> navigationMenuItems) {
        this.navigationMenuItems = navigationMenuItems;
        updateNavigationMenu();
    }

    public void updateSocialItems(List<SocialItem> socialItems) {
        this.socialItems = socialItems;
        updateNavigationMenu();
    }

    public void updateNavigationMenu(List<NavigationItem> navigationItems) {
        this.navigationItems = navigationItems;
        updateNavigationMenu();
    }

    private void updateNavigationMenu() {
        // For example, menu items [A, B], no social items and legal items [L] give [dashboard
        // title, A, B, legal title, L]. A null or empty group adds neither its title nor its
        // items.
        mNavItems.clear();
        if (navigationMenuItems != null && navigationMenuItems.size() > 0) {
            mNavItems.add(mContext.getString(R.string.dashboard_general));
            mNavItems.addAll(navigationMenuItems);
        }
        if (socialItems != null && socialItems.size() > 0) {
            mNavItems.add(mContext.getString(R.string.social_media_general));
            mNavItems.addAll(socialItems);
        }
        if (navigationItems != null && navigationItems.size() > 0) {
            mNavItems.add(mContext.getString(R.string.legal_info_general));
            mNavItems.addAll(navigationItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of dashboard menu items in display order, leaving out any item whose menu
     * key is in exceptKey. exceptKey must not be null. Social and legal items are never included.
     */
    public ArrayList<NavigationMenuItem> getNavigationMenuItems(List<String> exceptKey) {
        ArrayList<NavigationMenuItem> navigationItems = new ArrayList<>();
        for (Object obj : mNavItems) {
            if (obj.getClass() == NavigationMenuItem.class && !exceptKey.contains(((NavigationMenuItem) obj).getMenuKey()))
                navigationItems.add((NavigationMenuItem) obj);
        }

        return navigationItems;
    }

}
