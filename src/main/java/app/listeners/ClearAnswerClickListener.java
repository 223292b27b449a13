package app.listeners;

import android.view.View;

import app.data.DecimalInput;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Handles clicks on the "Clear" button on the quiz keypad. It clears the
 * user's typed answer from the input buffer and the UI.
 */
public class ClearAnswerClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public ClearAnswerClickListener(QPActivity activity) {
        this.activity = activity;
    }

    /**
     * Clearing must reset the static buffer too; clearing only the view would let the next key
     * press bring back the old digits.
     */
    @Override
    public void onClick(View v) {
        // The buffer is static, so this reset applies to every screen using DecimalInput.
        // Reset the input buffer.
        DecimalInput.buffer = "";

        // Update the UI to show an empty answer.
        activity.integerAnswerText.setText("");
    }
}
