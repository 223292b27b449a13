/*
 * ViewModel whose LiveData text starts as a fixed notifications message for an observing screen to
 * show.
 */
package app.ui.notifications;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NotificationsFragment  extends ViewModel {

    public MutableLiveData<String> mText;

    public NotificationsFragment() {
        mText = new MutableLiveData<>();
        mText.setValue("This is notifications fragment");
    }
}
