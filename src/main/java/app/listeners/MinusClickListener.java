package app.listeners;

import android.view.View;

import app.data.DecimalInput;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Handles clicks on the minus ("-") button on the quiz keypad.
 */
public class MinusClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public MinusClickListener(QPActivity activity) {
        this.activity = activity;
    }

    /**
     * The minus is appended at the current end, not only at the start; appendChar decides what is
     * accepted.
     */
    @Override
    public void onClick(View v) {
        // Append the '-' character to the answer input buffer.
        activity.integerAnswerText.setText(DecimalInput.appendChar('-'));
    }
}
