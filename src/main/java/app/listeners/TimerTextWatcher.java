package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.data.PrefsManager;

import app.util.Logger;

import shared.text.TextBuilder;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * A TextWatcher that follows the exam timer text.
 * It handles three main functions:
 * 1. Saves the remaining time to a class field.
 * 2. Automatically triggers exam submission when the time is up.
 * 3. Enables the submit button once the remaining time drops to the set limit.
 */
public class TimerTextWatcher implements TextWatcher {
    /**
     * Runs on every change of the timer text, so its work repeats each tick.
     */
    public final QPActivity activity;

    /**
     * The activity is kept for every tick: the watcher writes remainingTime and examSubmitted on
     * it and reads examEndMillis, submitEnableMillis and submitButton from it.
     */
    public TimerTextWatcher(QPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable e) {
        // This method is for logging purposes.
        Logger.log(QPActivity.logTag, "Chagned to " + e);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This method is not used.
    }

    /**
     * The end is judged by the wall clock against examEndMillis, not by parsing the timer text.
     * Once the time is up, every later tick writes the finished flag again; only examSubmitted
     * keeps submitExam to a single call.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The remaining time is examEndMillis minus the current time.
        activity.remainingTime = s.toString();
        // The timer text is saved before the time check, so remainingTime holds the latest text
        // even after time runs out.
        long timeLeft = activity.examEndMillis - System.currentTimeMillis();

        // If the time has run out, submit the exam automatically.
        if (timeLeft <= 0L) {
            // Mark this exam as finished in the preferences.
            PrefsManager.getInstance(activity).putBoolean(TextBuilder.create("harekrishna20").append(activity.examId).toString(), true);

            // Check the main state flag before triggering the submitExam call.
            if (!activity.examSubmitted) {
                // The flag is set before submitExam is called, so later ticks cannot submit a
                // second time.
                activity.examSubmitted = true;
                // The true argument marks this as the automatic submission on time-out.
                QPActivity.submitExam(activity, true);
            }
        } else if (timeLeft <= activity.submitEnableMillis && !activity.submitButton.isEnabled()) {
            // Enable the submit button if it isn't already enabled.
            activity.submitButton.setEnabled(true);
        }
    }
}
