/*
 * Loads the photo at Constant.IMAGE_PATH, shrunk by a power of two, into a pan-and-zoom view. On
 * Done it copies what the view shows into Constant.RESULT_BITMAP and returns RESULT_OK. The crop
 * is whatever part of the picture the user has moved into the view's bounds. An unreadable file
 * finishes the activity before any layout is set.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.util.Constant;
import com.obmetra.photo.frame.goodmorningphotoframe.util.TouchImageView;

/** Crops the photo at Constant.IMAGE_PATH to the square the user pans and zooms into Constant.RESULT_BITMAP. */
public class ImageCutActivity extends AppCompatActivity {

    TouchImageView imgCut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Constant.IMAGE_PATH, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side is at most 1024 px, e.g. 4000 wide gives
        // 4000, 2000, 1000, so 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(Constant.IMAGE_PATH, options);
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_image_cut);
        imgCut = findViewById(R.id.imgCut);
        imgCut.setImageBitmap(bitmap);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot has the view's own size, not the picture's.
                Bitmap result = Bitmap.createBitmap(imgCut.getWidth(), imgCut.getHeight(), Bitmap.Config.ARGB_8888);
                imgCut.draw(new Canvas(result));
                Constant.RESULT_BITMAP = result;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
