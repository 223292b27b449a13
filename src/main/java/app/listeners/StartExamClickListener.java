package app.listeners;

import android.text.TextUtils;
import android.view.View;

import app.data.ViewUtils;

import com.torvevio.emacetmocktext.main.InstructionsActivity;

/**
 * Handles the click on the "Start Exam" button.
 * It validates the user's agreement to the terms and a potential passcode
 * before starting the exam.
 */
public class StartExamClickListener implements View.OnClickListener {
    public final InstructionsActivity activity;

    public StartExamClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    /**
     * termsAccepted is toggled by AcceptToggleClickListener; the passcode is checked only after it
     * is true.
     */
    @Override
    public void onClick(View v) {
        // Check if the user has agreed to the terms and conditions first.
        if (activity.termsAccepted) {
            String enteredCode = activity.passcodeEdit.getText().toString();
            activity.hideKeyboard();

            // If a passcode is required for this exam, validate it.
            if (!TextUtils.isEmpty(activity.passcode) && !TextUtils.equals(enteredCode, activity.passcode)) {
                ViewUtils.showShortToast(activity, "Please enter valid passcode");
            } else {
                // Passcode is either empty (not required) or correctly entered, so start the exam.
                InstructionsActivity.startExam(activity);
            }
        } else {
            ViewUtils.showShortToast(activity, "Please accept instructions");
        }
    }
}
