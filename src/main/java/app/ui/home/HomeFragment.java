/*
 * ViewModel whose LiveData text starts as a fixed home message for an observing screen.
 */
package app.ui.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeFragment extends ViewModel {

    public MutableLiveData<String> mText;

    public HomeFragment() {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
    }
}
