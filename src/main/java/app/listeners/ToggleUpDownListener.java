/*
 * Shows or hides the profile section on each click, with the arrow showing down while it is hidden
 * and up while it is shown.
 */
package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.main.QPActivity;

public class ToggleUpDownListener implements View.OnClickListener {
    public final QPActivity activity;

    public ToggleUpDownListener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the click makes
        // the section visible.
        if (this.activity.profileLayout.getVisibility() == View.VISIBLE) {
            this.activity.profileLayout.setVisibility(View.GONE);
            this.activity.arrowUpDownImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_arraow_down));
            return;
        }
        this.activity.profileLayout.setVisibility(View.VISIBLE);
        this.activity.arrowUpDownImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_arrow_up));
    }

}
