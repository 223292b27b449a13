package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Handles the click on the close button of the counts dialog.
 * Its only action is to dismiss the dialog window.
 */
public class CloseDialogClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public CloseDialogClickListener(QPActivity activity) {
        this.activity = activity;
    }

    /**
     * Assumes countsDialog has been created before this button can be clicked.
     */
    @Override
    public void onClick(View v) {
        activity.countsDialog.dismiss();
    }
}
