/*
 * Shows one page of navigation menu items as equal-width cells in a RecyclerView. The constructor
 * cuts the given list down to a window that starts at startFrom and holds at most itemsCount
 * items. onCreateViewHolder splits the screen width into itemsCount cells. Binding fills each cell
 * with the item's title and icon URI, and a tap hands the bound item to the listener.
 */
package org.valdelio.cmar_android.src.adapters;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.objects.NavigationMenuItem;

public class NavigationGridAdapter extends RecyclerView.Adapter<NavigationGridAdapter.ViewHolder> {

    /**
     * Pixels taken off every cell's width, leaving room between cells.
     */
    private int dividerWith = 10;
    private Context context;
    private List<NavigationMenuItem> navigationItemList;
    private OnRecyclerViewItemClickListener listener;
    /**
     * Cells per screen width. It must be positive, since the screen width is divided by it, and
     * the cell width uses this count even when fewer items remain after trimming.
     */
    private int itemsCount;

    public NavigationGridAdapter(Context context, List<NavigationMenuItem> navigationMenuItems, int itemsCount, int startFrom, OnRecyclerViewItemClickListener listener) {
        List<NavigationMenuItem> navigationItemListMutable = navigationMenuItems;
        navigationItemListMutable = trimListToSize(navigationItemListMutable, itemsCount, startFrom);
        this.context = context;
        this.navigationItemList = navigationItemListMutable;
        this.listener = listener;
        this.itemsCount = itemsCount;
    }

    private List<NavigationMenuItem> trimListToSize(List<NavigationMenuItem> navigationItemList, int size, int startFrom) {
        // With 10 items and size 4, startFrom 4 gives subList(4, 8), startFrom 8 gives subList(8,
        // 10) with two items, and startFrom 12 gives an empty list. A subList is a view backed by
        // the caller's list, not a copy.
        return navigationItemList.size() < startFrom ?
                new ArrayList<NavigationMenuItem>() :
                navigationItemList.size() < (startFrom + size) ?
                        navigationItemList.subList(startFrom, navigationItemList.size()) :
                        navigationItemList.size() >= startFrom + size ?
                                navigationItemList.subList(startFrom, size + startFrom) :
                                new ArrayList<NavigationMenuItem>();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_grid_item, parent, false);

        // each cell takes an equal share of the screen width
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // On a screen 1080 pixels wide with itemsCount 4, each cell is 270 minus the 10-pixel
        // divider, 260 pixels.
        int itemWidth = width / itemsCount;

        return new ViewHolder(v, itemWidth - dividerWith);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NavigationMenuItem navigationMenuItem = navigationItemList.get(position);
        holder.textGridMenuItem.setText(navigationMenuItem.getTitle());
        holder.imgGridMenuItem.setImageURI(navigationMenuItem.getIconUrl());
        // The click listener is replaced on every bind, so a recycled holder reports the item now
        // at its position. The adapter's listener must be non-null when a cell is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(navigationMenuItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return navigationItemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView imgGridMenuItem;
        private TextView textGridMenuItem;

        public ViewHolder(View itemView, int cellWidth) {
            super(itemView);
            // A fixed width with wrapped height replaces whatever layout params the inflated view
            // had.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            imgGridMenuItem = (SimpleDraweeView) itemView.findViewById(R.id.imgGridMenuItem);
            textGridMenuItem = (TextView) itemView.findViewById(R.id.textGridMenuItem);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(NavigationMenuItem menuItem);
    }
}
