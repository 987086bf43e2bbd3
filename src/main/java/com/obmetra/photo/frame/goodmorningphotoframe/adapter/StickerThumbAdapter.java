/*
 * Shows already decoded sticker bitmaps of one category and passes the tapped position to the
 * activity's StickerCallback, which the constructor gets by casting the activity. The list is kept
 * by reference, so the caller can refill it and call notifyDataSetChanged to show another category
 * with the same adapter.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.photo.frame.goodmorningphotoframe.R;

import java.util.ArrayList;

/** The stickers of one category. */
public class StickerThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Bitmap> list;
    private StickerCallback callback;

    public interface StickerCallback {
        void StickerClick(int position);
    }

    public StickerThumbAdapter(Activity activity, ArrayList<Bitmap> list) {
        this.list = list;
        callback = (StickerCallback) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ImageView) holder.itemView).setImageBitmap(list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.StickerClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
