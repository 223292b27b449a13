/*
 * Stores the selected item's position in PrefsManager under the harekrishna19 key each time the
 * spinner selection changes; clearing the selection leaves the stored value unchanged.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.data.PrefsManager;

import com.torvevio.emacetmocktext.main.QPActivity;

public class SubjectSelectedListener implements AdapterView.OnItemSelectedListener {
    public final QPActivity activity;

    public SubjectSelectedListener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        PrefsManager.getInstance(this.activity).putInt("harekrishna19", position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
