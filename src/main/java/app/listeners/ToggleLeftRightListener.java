/*
 * Shows or hides the exam screen's right panel on each click and swaps the arrow icon: it points
 * left while the panel is hidden and right while it is shown.
 */
package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.main.QPActivity;

public class ToggleLeftRightListener implements View.OnClickListener {
    public final QPActivity activity;

    public ToggleLeftRightListener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the click makes
        // the panel visible.
        if (this.activity.rightLayout.getVisibility() == View.VISIBLE) {
            this.activity.rightLayout.setVisibility(View.GONE);
            this.activity.leftRightArrowImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_arrow_left));
            return;
        }
        this.activity.rightLayout.setVisibility(View.VISIBLE);
        this.activity.leftRightArrowImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_arrow_right));
    }


}
