/*
 * Click handler for EnterCodeActivity views that does nothing; the activity passed in is not kept.
 */
package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.main.EnterCodeActivity;

public class NoOpCodeListener implements View.OnClickListener {

    public NoOpCodeListener(EnterCodeActivity act) {
    }

    @Override
    public void onClick(View v) {

    }

}
