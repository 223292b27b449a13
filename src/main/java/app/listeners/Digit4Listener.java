/*
 * Adds the digit 4 to the shared DecimalInput buffer when clicked and shows the returned text in
 * the activity's integer answer field.
 */
package app.listeners;

import android.view.View;

import app.data.DecimalInput;

import com.torvevio.emacetmocktext.main.QPActivity;

public class Digit4Listener implements View.OnClickListener {
    public final QPActivity activity;

    public Digit4Listener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.integerAnswerText.setText(DecimalInput.appendChar('4'));
    }
}
