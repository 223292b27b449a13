package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.data.PrefsManager;

import com.torvevio.emacetmocktext.main.InstructionsActivity;

/**
 * Handles selection from the language spinner on the instructions screen.
 * It saves the user's language preference and updates the UI to display the
 * appropriate instructions.
 */
public class LanguageSelectListener implements AdapterView.OnItemSelectedListener {
    public final InstructionsActivity activity;

    public LanguageSelectListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    /**
     * The stored value is the raw spinner position, so reordering the spinner entries changes what
     * saved numbers mean.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // 1. Save the user's language choice to shared preferences.
        PrefsManager.getInstance(activity).putInt("harekrishna19", position);

        // 2. Update the UI to show the selected language content.
        if (position == 0) {
            // Position 0 uses the scroll view; every other position loads the same HTML asset in
            // the web view.
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.instructionsWebView.setVisibility(View.GONE);
        } else { // Hindi
            activity.scrollView.setVisibility(View.GONE);
            activity.instructionsWebView.setVisibility(View.VISIBLE);
            // The page is reloaded on each non-zero selection, including repeat selections of the
            // same item.
            activity.instructionsWebView.loadUrl("file:///android_asset/html/instructionshindi.html");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No action needed.
    }
}
