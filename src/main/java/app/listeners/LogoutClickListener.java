package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertController;

import b.t.z;

import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.main.ExamsListActivity;

/**
 * Shows a confirmation dialog before logout, which ExamsLogoutListener handles.
 */
public class LogoutClickListener implements View.OnClickListener {
    public final ExamsListActivity activity;

    public LogoutClickListener(ExamsListActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        ExamsListActivity activity = this.activity;
        try {
            b.b.k.g.a_2 builder = new b.b.k.g.a_2(activity);
            builder.a.c = R.mipmap.ic_launcher;
            // m set to false makes the dialog non-cancelable, so only the two buttons close it.
            builder.a.m = false;
            builder.a.h = "Are you want to logout?";
            ExamsLogoutListener confirmListener = new ExamsLogoutListener(activity);
            AlertController.b_2 params = builder.a;
            // i/j are the positive button text and listener, and k/l the negative ones.
            params.i = "Confirm";
            params.j = confirmListener;
            DismissDialogListener dismissListener = new DismissDialogListener(activity);
            AlertController.b_2 params2 = builder.a;
            params2.k = "Cancel";
            params2.l = dismissListener;
            builder.a().show();
        } catch (Exception e) {
            e.printStackTrace();
            z.a(activity.logTag, "443:" + e.getMessage());
        }
    }

}
