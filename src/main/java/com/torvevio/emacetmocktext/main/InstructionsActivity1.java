/*
 * Shows a read-only copy of an exam's instructions: up to three images from the exam's
 * question-paper directory and the exam duration, with a back control that closes the screen. It
 * takes the exam id and user key from PrefsManager, not from the intent, and has no passcode or
 * start step.
 */
package com.torvevio.emacetmocktext.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.PrefsManager;
import app.model.ServerConfig;
import app.storage.StorageActivity;

import com.torvevio.emacetmocktext.R;

import java.io.File;

public class InstructionsActivity1 extends StorageActivity {

    public ImageView instructionImage1, instructionImage2, instructionImage3;

    public TextView durationText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions1);
        instructionImage1 = findViewById(R.id.iv_instruction1);
        this.instructionImage2 = findViewById(R.id.iv_instruction2);
        instructionImage3 = findViewById(R.id.iv_instruction3);
        durationText = findViewById(R.id.tv_duration);
        String userKey = PrefsManager.getInstance(this).getString("harekrishna25");
        PrefsManager.getInstance(this).getInt("harekrishna19", 0);
        // The exam id comes from preference key harekrishna14, so this screen shows whichever exam
        // id is stored there.
        String examId = PrefsManager.getInstance(this).getString("harekrishna14");



        String[] imageFileNames = new String[]{"instructions.JPG", "instructions1.JPG", "instructions2.JPG"};
        // Fallback names tried when the lowercase name is absent, so a file is found with either
        // capitalisation of its first letter.
        String[] capitalisedFileNames = new String[]{"Instructions.JPG", "Instructions1.JPG", "Instructions2.JPG"};
        ImageView[] imagesView = new ImageView[]{instructionImage1, this.instructionImage2, instructionImage3};

        for(int i = 0; i< 3; i++) {
            String fileName = imageFileNames[i];

            File imageFile = new File(getQpDir(examId, userKey), fileName);

            // The capitalised name replaces the lowercase one only when the lowercase file is
            // missing; if neither exists, the view is left as the layout set it.
            if (!imageFile.exists()) {
                fileName = capitalisedFileNames[i];
                imageFile = new File(getQpDir(examId, userKey), fileName);
            }

            if (imageFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                // A file that doesn't decode is left out like a missing one.
                if (bitmap == null) {
                    continue;
                }
                int parentWidth = bitmap.getWidth();
                ImageView imageView = imagesView[i];
                imageView.setVisibility(View.VISIBLE);
                // Fit the image to 95% of the screen width, keeping its aspect ratio
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // For example 720 px gives 684 px.
                float width = screenWidth * 95 / 100f;
                // parentWidth and bitmapWidth are both the bitmap's width, so the 95% width
                // stands.
                if (parentWidth != 0) {
                    width = width / parentWidth * bitmapWidth;
                }
                // Keeps the aspect ratio; for example an 800 x 600 bitmap at width 684 gives
                // 513.
                float height = width / bitmapWidth * bitmapHeight;
                imageView.getLayoutParams().width = (int) width;
                imageView.getLayoutParams().height = (int) height;
                imageView.setImageBitmap(bitmap);
            }
        }

        findViewById(R.id.iv_back_instr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The config for the stored exam and user supplies the duration shown in the first
        // instruction line.
        ServerConfig examDetails = ServerConfig.getInstance(this, examId, userKey);
        String duration = examDetails.duration;
        durationText.setText("\n1. Total duration of examination is " + duration + " minutes.");
    }
}
