package app.ui.notifications;

import b.n.q;
import b.n.y;

/**
 * Holds the text for the notifications screen in an observable holder, set once when the object is
 * built.
 */
public class NotificationsFragment  extends y {

    public q<String> mText;

    public NotificationsFragment() {
        mText = new q<>();
        mText.a("This is notifications fragment");
    }
}
