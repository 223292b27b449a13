package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import app.data.PrefsManager;

import com.torvevio.emacetmocktext.main.ExamsListActivity;
import com.torvevio.emacetmocktext.main.LoginActivity;

/**
 * Dialog button handler on the exams list screen.
 * It clears a saved flag and returns to the login screen.
 */
public class ExamsLogoutListener implements DialogInterface.OnClickListener {
    public final ExamsListActivity activity;

    /**
     * The activity is held for the listener's whole life, so the listener should not outlive the
     * exams list screen.
     */
    public ExamsLogoutListener(ExamsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing this flag happens before leaving, so the login screen sees it already false.
        PrefsManager.getInstance(activity).putBoolean("harekrishna3", false);

        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        // Finishing removes the exams list from the back stack; Back from login will not return
        // here.
        activity.finish();

        dialog.dismiss();
    }
}
