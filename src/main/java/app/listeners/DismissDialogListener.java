package app.listeners;

import android.content.DialogInterface;

import com.torvevio.emacetmocktext.main.ExamsListActivity;

/**
 * A generic listener that simply dismisses a dialog when its button is clicked.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * The activity argument is accepted but never stored or used.
     */
    public DismissDialogListener(ExamsListActivity activity) {
    }

    /**
     * Every button using this listener only closes the dialog, with no saved state changed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Simply dismiss the dialog.
        dialog.dismiss();
    }
}
