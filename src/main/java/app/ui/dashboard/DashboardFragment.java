package app.ui.dashboard;

import b.n.q;
import b.n.y;

/**
 * Holds the text for the dashboard screen in an observable holder, set once when the object is
 * built.
 */
public class DashboardFragment extends y {

    public q<String> mText;

    public DashboardFragment() {
        mText = new q<>();
        mText.a("This is dashboard fragment");
    }
}
