/*
 * Keeps the current question's typed answer saved as the user types, calling QPActivity.saveAnswer
 * for the current section and question on every change; the before and after callbacks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torvevio.emacetmocktext.main.QPActivity;

public class AnswerTextWatcher implements TextWatcher {
    public final QPActivity activity;

    public AnswerTextWatcher(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int cindex, int ob, int lc) {
        String val = s.toString();
        // Clearing the field saves status 2 and any text saves status 3, the codes
        // LoadAnswerListener maps from NotAnswered and Answered.
        if (TextUtils.isEmpty(val)) {
            this.activity.saveAnswer(this.activity.currentSectionNo, this.activity.currentQuestionNo, 2, val, false);

        } else {
            this.activity.saveAnswer(this.activity.currentSectionNo, this.activity.currentQuestionNo, 3, val, false);

        }
    }

}
