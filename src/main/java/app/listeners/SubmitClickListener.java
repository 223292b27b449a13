/*
 * Asks the user to confirm submission when clicked, using an AlertDialog whose Confirm button runs
 * SubmitExamListener and whose Cancel button runs DismissSubmitListener, both tied to the same
 * QPActivity.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.main.QPActivity;

public class SubmitClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public SubmitClickListener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.mipmap.ic_launcher);
            // A non-cancelable dialog, so back or an outside tap cannot
            // close it.
            builder.setCancelable(false);
            builder.setMessage("Do you want to submit the exam?");
            SubmitExamListener confirmListener = new SubmitExamListener(activity);
            // Confirm submits, Cancel only closes the dialog.
            builder.setPositiveButton("Confirm", confirmListener);
            DismissSubmitListener dismissListener = new DismissSubmitListener(activity);
            builder.setNegativeButton("Cancel", dismissListener);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
