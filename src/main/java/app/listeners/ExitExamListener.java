package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Confirming exit closes the dialog and finishes the exam screen as cancelled.
 */
public class ExitExamListener implements DialogInterface.OnClickListener {
    public final QPActivity activity;

    public ExitExamListener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
