package app.listeners;

import android.view.View;

import app.data.ViewUtils;

import com.torvevio.emacetmocktext.main.LoginActivity;

/**
 * Shows a toast message instructing the user to contact their administrator.
 */
public class ContactAdminClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public ContactAdminClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Only shows a message; nothing is sent or saved.
     */
    @Override
    public void onClick(View v) {
        ViewUtils.showShortToast(activity, "Please contact your admin");
    }
}
