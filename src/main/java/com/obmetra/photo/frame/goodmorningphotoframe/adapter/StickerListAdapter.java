/*
 * Lists sticker categories by their menu image and marks one selected row with a light grey
 * background, all others transparent. Taps report the position to the activity's
 * StickerMenuCallback; the adapter never moves the selection by itself, so the host has to call
 * setSelection to move the highlight.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.model.StickerData;

import java.util.ArrayList;

/** Sticker categories; the selected one has a grey background. */
public class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<StickerData> list;
    private StickerMenuCallback callback;
    /**
     * Starts at 0, so the first category is highlighted before any call to setSelection.
     */
    private int selection;

    public interface StickerMenuCallback {
        void StickerMenuClick(int position);
    }

    public StickerListAdapter(Activity activity, ArrayList<StickerData> list) {
        this.list = list;
        callback = (StickerMenuCallback) activity;
    }

    public void setSelection(int position) {
        selection = position;
        // Every row is rebound because both the old and the new selected row must repaint;
        // refreshing only the new one would leave the old highlight.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ImageView) holder.itemView).setImageResource(list.get(position).getImage());
        holder.itemView.setBackgroundColor(position == selection ? Color.LTGRAY : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.StickerMenuClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
