/*
 * Cancel handler for the submit dialog that only dismisses it; the QPActivity given to the
 * constructor is unused.
 */
package app.listeners;

import android.content.DialogInterface;

import com.torvevio.emacetmocktext.main.QPActivity;

public class DismissSubmitListener implements DialogInterface.OnClickListener {


    public DismissSubmitListener(QPActivity act) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
