/*
 * Asks for logout confirmation when clicked. It builds an AlertDialog whose Confirm button runs
 * ExamsLogoutListener and whose Cancel button runs DismissDialogListener, both built with the same
 * ExamsListActivity.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.util.Logger;

import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.main.ExamsListActivity;

public class LogoutClickListener implements View.OnClickListener {
    public final ExamsListActivity activity;

    public LogoutClickListener(ExamsListActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.mipmap.ic_launcher);
            // A non-cancelable dialog, so only the two buttons close it.
            builder.setCancelable(false);
            builder.setMessage("Are you want to logout?");
            ExamsLogoutListener confirmListener = new ExamsLogoutListener(activity);
            // Confirm logs out, Cancel only closes the dialog.
            builder.setPositiveButton("Confirm", confirmListener);
            DismissDialogListener dismissListener = new DismissDialogListener(activity);
            builder.setNegativeButton("Cancel", dismissListener);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(activity.logTag, "443:" + e.getMessage());
        }
    }

}
