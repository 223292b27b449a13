/*
 * Displays one text view that mirrors the mText value of a NotificationsFragment view model and
 * updates it each time that value changes.
 */
package com.torvevio.emacetmocktext.main.ui.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.notifications.NotificationsFragment;

import com.torvevio.emacetmocktext.R;

public class LiveFragment extends Fragment {

    public NotificationsFragment viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the store belongs to this fragment, the same view model instance returns when
        // the view is rebuilt, and the activity sees a different instance.
        viewModel =
                new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(NotificationsFragment.class);
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);
        final TextView textView = root.findViewById(R.id.text_notifications);
        // The observer is dropped with the view, and the current value is delivered again once a
        // new view starts observing.
        viewModel.mText.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
