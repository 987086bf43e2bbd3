/*
 * Shows one leading cell with the platform close icon ahead of the filter thumbnails, so there are
 * list size plus one cells. Taps report the raw adapter position to the activity's FilterCallback,
 * which the constructor gets by casting the activity; position 0 is the close cell and position n
 * refers to list element n-1.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.model.Magic;

import java.util.ArrayList;

/** Filter thumbnails of the editor's Magic tab; cell 0 closes the tab, cell n picks filter n-1. */
public class MagicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Magic> list;
    private FilterCallback callback;

    public interface FilterCallback {
        void FilterClick(int position);
    }

    public MagicAdapter(Activity activity, ArrayList<Magic> list) {
        this.list = list;
        callback = (FilterCallback) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ImageView) holder.itemView).setImageResource(position == 0
                ? android.R.drawable.ic_menu_close_clear_cancel : list.get(position - 1).getThumb());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the unshifted one, so cell 0 reports 0.
                callback.FilterClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }
}
