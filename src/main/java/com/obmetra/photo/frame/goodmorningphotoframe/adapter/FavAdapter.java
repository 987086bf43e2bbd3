/*
 * Shows favourite pictures kept as byte arrays in ImageData, turning each back into a bitmap
 * through DBHelper.getImage on every getView. The remove button deletes the row from the database
 * by its id, then drops it from the list and refreshes the grid, so storage and display change
 * together.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.fragment.ThreeFragment;
import com.obmetra.photo.frame.goodmorningphotoframe.util.DBHelper;
import com.obmetra.photo.frame.goodmorningphotoframe.util.ImageData;

import java.util.List;

/** Grid of the favourite pictures, each with a remove button. */
public class FavAdapter extends BaseAdapter {
    private Activity activity;
    private List<ImageData> list;

    // The fragment handed in is a new, unattached one, so it is not kept.
    public FavAdapter(Activity activity, List<ImageData> list, ThreeFragment threeFragment) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates item_fav; recycled views are reused, and the image and
        // listener are set again either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_fav, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.imgFav)).setImageBitmap(DBHelper.getImage(list.get(position).getBytes()));
        convertView.findViewById(R.id.imgRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database delete comes first, while list.get(position) still returns this
                // item; removing from the list first would shift the index.
                new DBHelper(activity).deleteImage(list.get(position).getId());
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
