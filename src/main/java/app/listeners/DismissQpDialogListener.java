/*
 * Dialog button handler that only dismisses its dialog; the QPActivity passed to the constructor
 * is not stored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.torvevio.emacetmocktext.main.QPActivity;

public class DismissQpDialogListener implements DialogInterface.OnClickListener {


    public DismissQpDialogListener(QPActivity act) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
