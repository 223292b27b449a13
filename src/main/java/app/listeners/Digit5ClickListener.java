package app.listeners;

import android.view.View;

import app.data.DecimalInput;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Handles clicks on the '5' button on the quiz keypad.
 */
public class Digit5ClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public Digit5ClickListener(QPActivity activity) {
        this.activity = activity;
    }

    /**
     * The buffer lives in DecimalInput, not the view, so the text shown always comes from that
     * shared buffer.
     */
    @Override
    public void onClick(View v) {
        // Append the '5' character to the answer input buffer.
        activity.integerAnswerText.setText(DecimalInput.appendChar('5'));
    }
}
