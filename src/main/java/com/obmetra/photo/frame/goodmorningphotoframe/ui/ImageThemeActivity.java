/*
 * Shows frame thumbnails in a grid and, on a tap, records the position in the static
 * Constant.FRAME_POS before starting ImageMakerActivity, so the choice travels through shared
 * state rather than intent extras. Positions map one to one onto themeArrayList, which both the
 * adapter and the stored index refer to.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.model.Theme;
import com.obmetra.photo.frame.goodmorningphotoframe.util.Constant;
import com.obmetra.photo.frame.goodmorningphotoframe.util.DataBinder;

import java.util.ArrayList;

/** Grid of frame thumbnails; a pick sets Constant.FRAME_POS and opens the editor. */
public class ImageThemeActivity extends AppCompatActivity {

    /**
     * Built once, when the activity object is created.
     */
    ArrayList<Theme> themeArrayList = DataBinder.frameArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_theme);
        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(new ThumbAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Constant.FRAME_POS = position;
                startActivity(new Intent(ImageThemeActivity.this, ImageMakerActivity.class));
            }
        });
    }

    class ThumbAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return themeArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return themeArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their size and scale type, so only new ones are set up.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(ImageThemeActivity.this);
                // Each cell is a third of the screen width high, e.g. 360 px on a 1080 px wide
                // screen.
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDisplayMetrics().widthPixels / 3));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Set on every call because a recycled cell may still show another frame.
            imageView.setImageResource(themeArrayList.get(position).getThumb());
            return imageView;
        }
    }
}
