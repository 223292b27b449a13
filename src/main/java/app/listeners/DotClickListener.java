package app.listeners;

import android.view.View;

import app.data.DecimalInput;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Handles clicks on the decimal point button on the quiz keypad.
 */
public class DotClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public DotClickListener(QPActivity activity) {
        this.activity = activity;
    }

    /**
     * No check here stops a second dot being added; appendChar decides what is accepted.
     */
    @Override
    public void onClick(View v) {
        // Append the '.' character to the answer input buffer.
        activity.integerAnswerText.setText(DecimalInput.appendChar('.'));
    }
}
