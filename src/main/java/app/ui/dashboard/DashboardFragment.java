/*
 * ViewModel whose LiveData text starts as a fixed dashboard message for an observing screen.
 */
package app.ui.dashboard;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DashboardFragment extends ViewModel {

    public MutableLiveData<String> mText;

    public DashboardFragment() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }
}
