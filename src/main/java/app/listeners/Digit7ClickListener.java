package app.listeners;

import android.view.View;

import app.data.DecimalInput;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Handles clicks on the '7' button on the quiz keypad.
 */
public class Digit7ClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public Digit7ClickListener(QPActivity activity) {
        this.activity = activity;
    }

    /**
     * Each keypad digit listener differs only in the character passed to appendChar.
     */
    @Override
    public void onClick(View v) {
        // Append the '7' character to the answer input buffer.
        activity.integerAnswerText.setText(DecimalInput.appendChar('7'));
    }
}
