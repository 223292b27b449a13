package app.ui.home;

import b.n.q;
import b.n.y;

/**
 * Holds the text for the home screen in an observable holder, set once when the object is built.
 */
public class HomeFragment extends y {

    public q<String> mText;

    public HomeFragment() {
        mText = new q<>();
        mText.a("This is home fragment");
    }
}
