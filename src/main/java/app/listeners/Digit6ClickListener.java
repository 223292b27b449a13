package app.listeners;

import android.view.View;

import app.data.DecimalInput;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Handles clicks on the '6' button on the quiz keypad.
 */
public class Digit6ClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public Digit6ClickListener(QPActivity activity) {
        this.activity = activity;
    }

    /**
     * The field shows the buffer returned by appendChar rather than being edited directly, so the
     * two stay in step.
     */
    @Override
    public void onClick(View v) {
        // Append the '6' character to the answer input buffer.
        activity.integerAnswerText.setText(DecimalInput.appendChar('6'));
    }
}
