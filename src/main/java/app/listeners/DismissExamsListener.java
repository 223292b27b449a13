/*
 * Dialog button handler that only closes its dialog; the constructor ignores the ExamsListActivity
 * it receives.
 */
package app.listeners;

import android.content.DialogInterface;

import com.torvevio.emacetmocktext.main.ExamsListActivity;

public class DismissExamsListener implements DialogInterface.OnClickListener {


    public DismissExamsListener(ExamsListActivity act) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
