/*
 * Lists FontStyle entries as text rows, each drawn in the typeface loaded from the assets, and
 * reports taps by row position to the host activity. The activity passed in must implement
 * FontCallback, because the constructor casts it and a ClassCastException follows otherwise.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.model.FontStyle;

import java.util.ArrayList;

/** Font names, each written in its own font. */
public class FontStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<FontStyle> list;
    private FontCallback callback;

    public interface FontCallback {
        void FontClick(int position);
    }

    public FontStyleAdapter(Activity activity, ArrayList<FontStyle> list) {
        this.list = list;
        callback = (FontCallback) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(list.get(position).getName());
        // The asset path is font/ plus the stored file name, so a name of x.ttf loads font/x.ttf;
        // the typeface is created again on every bind.
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "font/" + list.get(position).getTypeFace()));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is passed, so the receiver has to read the same list in the same
                // order.
                callback.FontClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
