package com.alnoza.juxta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the cut-out the eraser saved, given as the intent's data, and passes its file on to the
 * share screen.
 */
public class ImageMerseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_merse_activity);
        ((ImageView) findViewById(R.id.merse_image)).setImageURI(getIntent().getData());
        findViewById(R.id.merse_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageMerseActivity.this, ShareActivity.class);
                intent.putExtra("shareimagepath", getIntent().getData().getPath());
                startActivity(intent);
            }
        });
    }
}
