/*
 * On click, unless the exam time is up, builds the current question's answer JSON through
 * QPActivity.buildAnswerJson and turns its OptionType into a status code. It then records the
 * answered time and saves the answer with the last flag set to true.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;

import app.data.DecimalInput;
import app.data.ViewUtils;

import app.util.Logger;

import com.torvevio.emacetmocktext.main.QPActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadAnswerListener implements View.OnClickListener {
    public final QPActivity activity;

    public LoadAnswerListener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        try {
            if (QPActivity.checkTimeUp(this.activity)) {
                ViewUtils.showShortToast(this.activity, "Your Exam Completed. Please Submit");
                return;
            }
            DecimalInput.buffer = "";
            JSONObject jsonObject = new JSONObject(QPActivity.buildAnswerJson(this.activity));
            String answer = jsonObject.getString("Answer");
            String option = jsonObject.getString("OptionType");
            int answerStatusType = 1;
            // OptionType Answered maps to 3, NotAnswered to 2, and any other value keeps 1; for
            // example OptionType NotAnswered with Answer empty saves status 2 with an empty
            // answer.
            if (TextUtils.equals(option, "Answered")) {
                answerStatusType = 3;
            } else if (TextUtils.equals(option, "NotAnswered")) {
                answerStatusType = 2;
            }
            this.activity.saveAnsweredTime(this.activity.currentQuestionId, 2);
            this.activity.saveAnswer(this.activity.currentSectionNo, this.activity.currentQuestionNo, answerStatusType, answer, true);
        } catch (JSONException e) {
            Logger.error(QPActivity.logTag, "356:" + e.getMessage());
        } catch (Exception e) {
            Logger.error(QPActivity.logTag, "358:" + e.getMessage());
        }
    }
}
