/*
 * Shows the picture stored at Constant.IMAGE_PATH and, on Share, offers it through a chooser as an
 * image/png send whose stream is a FileProvider content URI for that file.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.util.Constant;

import java.io.File;

/** Shows the saved picture at Constant.IMAGE_PATH and shares it. */
public class ImageSaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_save);
        final File file = new File(Constant.IMAGE_PATH);
        ((ImageView) findViewById(R.id.imgSave)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(ImageSaveActivity.this, getPackageName() + ".provider", file));
                // Lets the receiving app read the URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share image"));
            }
        });
    }
}
