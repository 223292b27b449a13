package app.listeners;

import android.view.View;

import app.data.DecimalInput;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Handles clicks on the '9' button on the quiz keypad.
 */
public class Digit9ClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public Digit9ClickListener(QPActivity activity) {
        this.activity = activity;
    }

    /**
     * Shares the same static buffer as the other keypad listeners.
     */
    @Override
    public void onClick(View v) {
        // Append the '9' character to the answer input buffer.
        activity.integerAnswerText.setText(DecimalInput.appendChar('9'));
    }
}
