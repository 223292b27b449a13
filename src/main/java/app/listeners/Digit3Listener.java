/*
 * Keypad button that appends 3 via DecimalInput.appendChar and sets the activity's integer answer
 * field to the text it returns.
 */
package app.listeners;

import android.view.View;

import app.data.DecimalInput;

import com.torvevio.emacetmocktext.main.QPActivity;

public class Digit3Listener implements View.OnClickListener {
    public final QPActivity activity;

    public Digit3Listener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.integerAnswerText.setText(DecimalInput.appendChar('3'));
    }
}
