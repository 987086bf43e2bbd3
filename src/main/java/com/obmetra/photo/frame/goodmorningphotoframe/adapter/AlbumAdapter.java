/*
 * Binds a list of image file paths to a grid, decoding each at reduced size, and passes a cell tap
 * to TwoFragment.openMethod with the file's Uri, name, position and path. addtoFav stores a
 * downscaled copy of a picture through DBHelper. deleteFile removes the file, asks the media
 * scanner to rescan its path, drops the list entry and reports the new count to TwoFragment.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.fragment.TwoFragment;
import com.obmetra.photo.frame.goodmorningphotoframe.util.DBHelper;
import com.obmetra.photo.frame.goodmorningphotoframe.util.ImageData;

import java.io.File;
import java.util.ArrayList;

/** Grid of the saved pictures on the Creation tab; also favourites and deletes them. */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Held by reference, so the removal in deleteFile also changes the caller's list.
     */
    private ArrayList<String> list;

    // The fragment is not kept: TwoFragment's members used here are static.
    public AlbumAdapter(Activity activity, ArrayList<String> list, TwoFragment twoFragment) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_album, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final String path = list.get(position);
        ((ImageView) holder.itemView).setImageBitmap(decode(path));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(path);
                TwoFragment.openMethod(Uri.fromFile(file), file.getName(), position, path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 keeps every fourth pixel in each direction, so a 4000x3000 photo decodes
        // to 1000x750, about one sixteenth of the memory.
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(path, options);
    }

    public void addtoFav(String path) {
        ImageData imageData = new ImageData();
        // The stored bytes come from the same quarter-size decode as the grid cells, not from the
        // full file.
        imageData.setBytes(DBHelper.getBytes(decode(path)));
        imageData.setPath(path);
        new DBHelper(activity).addImage(imageData);
        Toast.makeText(activity, "Added to favourite", Toast.LENGTH_SHORT).show();
    }

    public void deleteFile(String uriString, int pos) {
        // The argument is a Uri string; getPath keeps only its path part, which is then used both
        // to delete and to rescan.
        String path = Uri.parse(uriString).getPath();
        new File(path).delete();
        // Rescanning the now missing path lets the media store update its entry; no completion
        // callback is passed.
        MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
        list.remove(pos);
        notifyDataSetChanged();
        // noData runs only when the last item is gone, while checkSize runs after every delete
        // with the new count.
        if (list.isEmpty()) {
            TwoFragment.noData();
        }
        TwoFragment.checkSize(list.size());
    }
}
