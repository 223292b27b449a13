/*
 * Refreshes the exam list with a spinning refresh icon. When Logger.isNetworkAvailable reports a
 * connection it starts the rotate animation and calls fetchExams; otherwise it only shows a toast
 * asking for internet.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.data.ViewUtils;

import app.util.Logger;

import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.main.ExamsListActivity;

public class RefreshAnimationListener implements View.OnClickListener {
    public final ExamsListActivity activity;

    public RefreshAnimationListener(ExamsListActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (Logger.isNetworkAvailable(this.activity)) {
            Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim);
            // setFillAfter keeps the icon in its final rotated state when the animation ends
            // instead of snapping back.
            rotation.setFillAfter(true);
            this.activity.refreshIcon.startAnimation(rotation);
            this.activity.fetchExams(this.activity, true);
            return;
        }
        ViewUtils.showShortToast(this.activity, "Please enable your internet connection");
    }
}
