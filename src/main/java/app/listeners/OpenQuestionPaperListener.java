/*
 * Opens QuestionPaperActivity over the exam screen. It passes the activity's exam id, registration
 * id and the exam model's paper file name as the EXAM_ID, USER_ID and SET_NO extras.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.torvevio.emacetmocktext.main.QPActivity;
import com.torvevio.emacetmocktext.main.QuestionPaperActivity;

public class OpenQuestionPaperListener implements View.OnClickListener {
    public final QPActivity activity;

    public OpenQuestionPaperListener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, QuestionPaperActivity.class);
        intent.putExtra("EXAM_ID", this.activity.examId);
        intent.putExtra("USER_ID", this.activity.registrationId);
        intent.putExtra("SET_NO", this.activity.examModel.paperFileName);
        activity.startActivity(intent);
    }

}
