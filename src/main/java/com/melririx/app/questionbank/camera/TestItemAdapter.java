/*
 * Shows one button per list entry, labelled only with its position, for example "我是Item 3". The
 * entries' string values are never read; only the list size matters.
 */
package com.melririx.app.questionbank.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melririx.app.R;

import java.util.List;

public class TestItemAdapter extends RecyclerView.Adapter<TestItemAdapter.ViewHolder> {

    private List<String> items;

    public TestItemAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.button.setText(String.format("我是Item %s", position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_text_type, parent, false);
        return new TestItemAdapter.ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same constant, so all items share one view type.
        return -1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        Button button;
        /**
         * Static and shared across all holders, so it counts every holder ever created, summed
         * over all adapter instances.
         */
        public static int count = 0;

        public ViewHolder(View view) {
            super(view);
            button = view.findViewById(R.id.item_btn);
            count += 1;
        }
    }
}
