package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Shows or hides the right panel, with a left arrow when it is hidden and a right arrow when it is
 * shown.
 */
public class ToggleLeftRightListener implements View.OnClickListener {
    public final QPActivity activity;

    public ToggleLeftRightListener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // 0 is View.VISIBLE and 8 is View.GONE.
        if (this.activity.rightLayout.getVisibility() == 0) {
            this.activity.rightLayout.setVisibility(8);
            this.activity.leftRightArrowImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_arrow_left));
            return;
        }
        this.activity.rightLayout.setVisibility(0);
        this.activity.leftRightArrowImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_arrow_right));
    }


}
