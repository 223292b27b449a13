package app.listeners;

import android.view.View;

import app.data.DecimalInput;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Handles clicks on the backspace button on the quiz keypad. It removes the
 * last character from the user's answer input.
 */
public class BackspaceClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public BackspaceClickListener(QPActivity activity) {
        this.activity = activity;
    }

    /**
     * On an empty buffer nothing is removed and the field is set to empty text.
     */
    @Override
    public void onClick(View v) {
        // Remove the last character from the buffer if it's not empty.
        if (DecimalInput.buffer.length() > 0) {
            // Example: "12.5" becomes "12."; one character is dropped per click, digit, dot or
            // minus alike.
            DecimalInput.buffer = DecimalInput.buffer.substring(0, DecimalInput.buffer.length() - 1);
        }

        // Update the UI.
        activity.integerAnswerText.setText(DecimalInput.buffer);
    }
}
