/*
 * Clears the current question's answer when clicked. Unless the exam time is up, it empties the
 * shared DecimalInput buffer, unchecks all five options, empties the integer field and saves an
 * empty answer with status 2 for the current section and question.
 */
package app.listeners;

import android.view.View;

import app.data.DecimalInput;
import app.data.ViewUtils;

import app.util.Logger;

import com.torvevio.emacetmocktext.main.QPActivity;

public class ClearAnswersListener implements View.OnClickListener {
    public final QPActivity activity;

    public ClearAnswersListener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Once time is up nothing is cleared; a toast asks the user to submit instead.
        if (QPActivity.checkTimeUp(this.activity)) {
            ViewUtils.showShortToast(this.activity, "Your Exam Completed. Please Submit");
            return;
        }
        // The buffer is reset here so the next keypad digit builds on an empty buffer rather than
        // on the cleared value.
        DecimalInput.buffer = "";
        Logger.log(QPActivity.logTag, "Entered to clearOptedVaues()");
        this.activity.checkOption(this.activity.option1Radio, this.activity.ans1Text, false, false);
        this.activity.checkOption(this.activity.option2Radio, this.activity.ans2Text, false, false);
        this.activity.checkOption(this.activity.option3Radio, this.activity.ans3Text, false, false);
        this.activity.checkOption(this.activity.option4Radio, this.activity.ans4Text, false, false);
        this.activity.checkOption(this.activity.option5Radio, this.activity.ans5Text, false, false);
        this.activity.integerAnswerText.setText("");
        this.activity.saveAnswer(this.activity.currentSectionNo, this.activity.currentQuestionNo, 2, "", false);
    }

}
