package app.listeners;

import android.text.TextUtils;
import android.view.View;

import app.data.DecimalInput;
import app.data.ViewUtils;

import app.util.Logger;
import shared.text.TextBuilder;

import com.torvevio.emacetmocktext.main.QPActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the click on the "Next" button. It saves the current question's
 * answer unless the exam time is already up.
 */
public class NextQuestionClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public NextQuestionClickListener(QPActivity activity) {
        this.activity = activity;
    }

    /**
     * Once time is up nothing is saved and the buffer is kept; only a toast is shown.
     */
    @Override
    public void onClick(View v) {
        try {
            if (!QPActivity.checkTimeUp(activity)) {
                // Clear any old input from the keypad buffer.
                DecimalInput.buffer = "";

                // Build a JSON object containing the current question's answer and type.
                String answerJson = QPActivity.buildAnswerJson(activity);
                // buildAnswerJson must return JSON text holding both "Answer" and "OptionType"; a
                // missing key throws and is only logged.
                JSONObject jsonObject = new JSONObject(answerJson);
                String answer = jsonObject.getString("Answer");
                String optionType = jsonObject.getString("OptionType");

                // Determine the option code based on the answer status.
                int optionCode = TextUtils.equals(optionType, "Answered") ? 5 :
                        TextUtils.equals(optionType, "NotAnswered") ? 4 : 1;

                // The answered time is saved before the answer itself.
                activity.saveAnsweredTime(activity.currentQuestionId, 2);

                // Save the answer.
                activity.saveAnswer(activity.currentSectionNo, activity.currentQuestionNo,
                        optionCode, answer, true);
            } else {
                // If time is up, inform the user and do not navigate.
                ViewUtils.showShortToast(activity, "Your Exam Completed. Please Submit");
            }
        } catch (JSONException e) {
            // The number at the start of each log message tells the JSON failure apart from other
            // failures.
            Logger.error(QPActivity.logTag, TextBuilder.create("386:").append(e.getMessage()).toString());
        } catch (Exception e) {
            Logger.error(QPActivity.logTag, TextBuilder.create("388:").append(e.getMessage()).toString());
        }
    }
}
