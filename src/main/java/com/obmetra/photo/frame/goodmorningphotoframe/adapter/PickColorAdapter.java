/*
 * Paints each cell's viewColor child with one entry of the ColorDataSet array and passes the
 * tapped ARGB value, not its index, to the activity's ColorCallback. The array is fetched once in
 * the constructor, so the cell count is its length, and the activity must implement ColorCallback
 * or the cast throws.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.color.ColorDataSet;

/** Colour swatches; a tap hands the colour value itself to the callback. */
public class PickColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int[] colors;
    private ColorCallback callback;

    public interface ColorCallback {
        void ColorClick(int color);
    }

    public PickColorAdapter(Activity activity, ColorDataSet colorDataSet) {
        // This is the dataset's own array, not a copy, so any change to it shows here on the next
        // bind.
        colors = colorDataSet.getColors();
        callback = (ColorCallback) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.findViewById(R.id.viewColor).setBackgroundColor(colors[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.ColorClick(colors[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
