/*
 * Puts a close cell at position 0 ahead of the frame thumbnails and reports raw positions to the
 * activity's FrameCallback. The activity is kept for inflating, and a tap on cell 0 also casts it
 * to ImageMakerActivity to call hide before the callback, so the callback still receives position
 * 0.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.model.Theme;
import com.obmetra.photo.frame.goodmorningphotoframe.ui.ImageMakerActivity;

import java.util.ArrayList;

/** Frame thumbnails of the editor's Theme tab; cell 0 closes the tab, cell n picks frame n-1. */
public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<Theme> list;
    private FrameCallback callback;

    public interface FrameCallback {
        void FrameClick(int position);
    }

    public ThemeAdapter(Activity activity, ArrayList<Theme> list) {
        this.activity = activity;
        this.list = list;
        callback = (FrameCallback) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ImageView) holder.itemView).setImageResource(position == 0
                ? android.R.drawable.ic_menu_close_clear_cancel : list.get(position - 1).getThumb());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    ((ImageMakerActivity) activity).hide();
                }
                callback.FrameClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the list for the close cell, so an empty list still yields one cell.
        return list.size() + 1;
    }
}
