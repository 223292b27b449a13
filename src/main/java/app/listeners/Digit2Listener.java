/*
 * On each click, adds the digit 2 through DecimalInput.appendChar and puts the resulting text into
 * the activity's integer answer field.
 */
package app.listeners;

import android.view.View;

import app.data.DecimalInput;

import com.torvevio.emacetmocktext.main.QPActivity;

public class Digit2Listener implements View.OnClickListener {
    public final QPActivity activity;

    public Digit2Listener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.integerAnswerText.setText(DecimalInput.appendChar('2'));
    }
}
