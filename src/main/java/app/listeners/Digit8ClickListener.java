package app.listeners;

import android.view.View;

import app.data.DecimalInput;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Handles clicks on the '8' button on the quiz keypad.
 */
public class Digit8ClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public Digit8ClickListener(QPActivity activity) {
        this.activity = activity;
    }

    /**
     * Any limit on length or format of the answer is left to appendChar.
     */
    @Override
    public void onClick(View v) {
        // Append the '8' character to the answer input buffer.
        activity.integerAnswerText.setText(DecimalInput.appendChar('8'));
    }
}
