/*
 * Dialog button handler that only dismisses its dialog; the ExamsListActivity given to the
 * constructor is not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.torvevio.emacetmocktext.main.ExamsListActivity;

public class DismissExamsDialogListener implements DialogInterface.OnClickListener {

    public DismissExamsDialogListener(ExamsListActivity act) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
