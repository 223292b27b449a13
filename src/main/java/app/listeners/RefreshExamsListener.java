/*
 * Handles a click on the exam list screen by calling ExamsListActivity.loadExamsFor with the
 * activity as both arguments and the flag true. Without a connection it shows a toast asking to
 * enable internet instead.
 */
package app.listeners;

import android.view.View;

import app.data.ViewUtils;

import app.util.Logger;

import com.torvevio.emacetmocktext.main.ExamsListActivity;

/**
 * Reloads the exam list from the server, but only when Logger.isNetworkAvailable reports
 * connectivity.
 */
public class RefreshExamsListener implements View.OnClickListener {
    public final ExamsListActivity activity;

    public RefreshExamsListener(ExamsListActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (Logger.isNetworkAvailable(this.activity)) {
            ExamsListActivity.loadExamsFor(this.activity, this.activity, true);
        } else {
            ViewUtils.showShortToast(this.activity, "Please enable your internet connection");
        }
    }
}
