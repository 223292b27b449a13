/*
 * Shows a progress bar for one second, then opens one of three screens and closes itself. The
 * choice depends on two saved boolean flags and on whether the app config file exists in the root
 * directory. onCreate reads these once, and each retry runs the same delayed navigation with the
 * values already read. onDestroy cancels any pending navigation.
 */
package com.torvevio.emacetmocktext.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.data.FileStorage;
import app.data.PrefsManager;
import app.model.AppConfig;
import app.storage.StorageActivity;

import com.torvevio.emacetmocktext.R;

import java.io.File;

public class SplashActivity extends StorageActivity {

    public PrefsManager prefsManager;
    public boolean keyOneValid, keyThreeValid, dataReady;
    public TextView retryButton;
    public TextView messageView;
    public ProgressBar progressBar;
    /**
     * Holds the pending navigation task so that onDestroy can remove it.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        prefsManager = PrefsManager.getInstance(this);
        retryButton = findViewById(R.id.tv_retry);
        messageView = findViewById(R.id.tv_message);
        progressBar = findViewById(R.id.progress_bar);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry(SplashActivity.this);
            }
        });

        keyOneValid = prefsManager.getBoolean("harekrishna1");
        keyThreeValid = prefsManager.getBoolean("harekrishna3");

        AppConfig appConfig = AppConfig.getInstance(this);
        // The file check that follows always overwrites this value, so dataReady ends up depending
        // only on whether the config file exists.
        if (appConfig != null && !TextUtils.isEmpty(appConfig.errorMessage)) {
            dataReady = true;
        }
        if (new File(getRootDir(), FileStorage.appConfigFileName).exists()) {
            dataReady = true;
        } else {
            dataReady = false;
        }

        startDelayedNavigation();
    }

    /**
     * Starts the same navigation again using the flags and dataReady captured in onCreate; they
     * are not read again.
     */
    public static void retry(SplashActivity context) {
        context.startDelayedNavigation();
    }

    public final void startDelayedNavigation() {
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                Intent intent;
                // Both flags plus the config file lead to the exams list, the first flag plus the
                // file leads to login, and any other case leads to code entry.
                if (keyOneValid && keyThreeValid && dataReady) {
                    intent = new Intent(SplashActivity.this, ExamsListActivity.class);
                } else if (keyOneValid && dataReady) {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, EnterCodeActivity.class);
                }
                startActivity(intent);
                // Finishing removes the splash screen from the back stack, so pressing back on the
                // next screen does not return here.
                finish();
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        // A screen closed within the delay opens no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
