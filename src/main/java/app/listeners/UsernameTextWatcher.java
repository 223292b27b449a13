package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvevio.emacetmocktext.main.LoginActivity;

/**
 * Watches the register number field; the login click reads the field itself, so nothing is kept
 * here.
 */
public class UsernameTextWatcher implements TextWatcher {

    /**
     * The activity is not kept; nothing here reads it.
     */
    public UsernameTextWatcher(LoginActivity activity) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
