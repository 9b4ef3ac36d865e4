/*
 * Lists title strings in a RecyclerView and highlights one selected position. On a large screen in
 * landscape it uses a landscape item layout, stacks each title's characters one per line and sizes
 * items by height; otherwise it sizes items by width. Item size follows title length (3 or 4
 * characters). A tap reports the item's position to the listener, and the caller moves the
 * highlight with setSelectedPosition.
 */
package com.melririx.app.search;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melririx.app.R;

import app.util.ScreenUtils;
import app.util.StringUtils2;

import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleViewHolder> {

    public interface OnTitleSelectListener {
        void onSelected(int position);
    }

    private final List<String> titles;
    private final OnTitleSelectListener listener;
    /**
     * -1 means no item is selected.
     */
    private int selectedPosition = -1;

    public TitleAdapter(List<String> titles, OnTitleSelectListener listener) {
        this.titles = titles;
        this.listener = listener;
    }

    /**
     * Mutates and returns the given params. Large landscape: full width, and height 74 dp for a
     * 3-character title or 96 dp for 4. Otherwise: full height, and width 48 dp or 60 dp. Any
     * other length, including an empty title, gives 0 px on that axis.
     */
    private ViewGroup.LayoutParams resolveItemParams(ViewGroup.LayoutParams layoutParams, Context context, String title) {
        if (ScreenUtils.isLargeScreen(context)) {
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                int textLength = StringUtils2.isNotEmpty(title) ? title.length() : 0;
                int heightPx;
                if (textLength == 3) {
                    heightPx = ScreenUtils.dpToPx(context,74);
                } else if (textLength == 4) {
                    heightPx = ScreenUtils.dpToPx(context,96);
                } else {
                    heightPx = 0;
                }
                layoutParams.height = heightPx;
                return layoutParams;
            }
        }

        int textLength = StringUtils2.isNotEmpty(title) ? title.length() : 0;
        int widthPx;
        if (textLength == 3) {
            widthPx = ScreenUtils.dpToPx(context, 48);
        } else if (textLength == 4) {
            widthPx = ScreenUtils.dpToPx(context, 60);
        } else {
            widthPx = 0;
        }
        layoutParams.width = widthPx;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return layoutParams;
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the item RecyclerView layout
        // params. These extend MarginLayoutParams, so the margin casts in onBindViewHolder hold.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);

        // The default item view is discarded and replaced when the screen is large and in
        // landscape.
        if (ScreenUtils.isLargeScreen(parent.getContext())) {
            Configuration config = parent.getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_landscape, parent, false);
            }
        }
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, int position) {
        String originTitle = titles.get(position);
        // On a large screen in landscape the title must be non-null, since toCharArray is called
        // on it.
        String title = originTitle;
        Context context = holder.titleView.getContext();
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams = resolveItemParams(layoutParams, context, originTitle);
        if (ScreenUtils.isLargeScreen(context)) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                StringBuilder builder = new StringBuilder();
                char[] chars = originTitle.toCharArray();
                // Each character gets its own line, so "ABC" becomes "A\nB\nC\n" and reads top to
                // bottom.
                for (char aChar : chars) {
                    builder.append(aChar).append("\n");
                }
                title = builder.toString();
                System.out.println("title landscape:" + title);
                // Vertical stack: a 15 dp gap above every item but the first. In the horizontal
                // row below, every item but the last gets a 15 dp gap on its right. Bound views
                // are reused, so margins are set on every bind.
                if (position != 0) {
                    ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = ScreenUtils.dpToPx(context, 15);
                    ((ViewGroup.MarginLayoutParams)layoutParams).rightMargin = 0;
                } else {
                    ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = 0;
                }
            } else {
                if (position != titles.size() - 1) {
                    ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = 0;
                    ((ViewGroup.MarginLayoutParams)layoutParams).rightMargin = ScreenUtils.dpToPx(context, 15);
                } else {
                    ((ViewGroup.MarginLayoutParams)layoutParams).rightMargin = 0;
                }
            }
        } else {
            if (position != titles.size() - 1) {
                ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = 0;
                ((ViewGroup.MarginLayoutParams)layoutParams).rightMargin = ScreenUtils.dpToPx(context, 15);
            } else {
                ((ViewGroup.MarginLayoutParams)layoutParams).rightMargin = 0;
            }
        }

        // Setting the params back requests a new layout with the new size and margins.
        holder.itemView.setLayoutParams(layoutParams);
        holder.bind(title, listener, position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Rebinds both the old and the new item so only one shows the highlight color; if nothing was
     * selected before (-1), only the new item is notified. Moving from 2 to 5 rebinds items 2 and
     * 5.
     */
    public void setSelectedPosition(int position) {
        int oldSelected = selectedPosition;
        selectedPosition = position;
        if (oldSelected != -1) {
            notifyItemChanged(oldSelected);
        }
        notifyItemChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleView);
        }

        public void bind(String title, OnTitleSelectListener listener, boolean isSelected) {
            titleView.setText(title);
            // Reads the position at tap time, so the listener gets the item's current place even
            // after items move; RecyclerView gives NO_POSITION (-1) when there is none.
            titleView.setOnClickListener(v -> listener.onSelected(getBindingAdapterPosition()));

            // 根据选中状态设置颜色
            if (isSelected) {
                titleView.setTextColor(Color.parseColor("#FEB455"));
            } else {
                titleView.setTextColor(Color.WHITE);
            }
        }
    }
}
