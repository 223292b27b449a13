/*
 * Shows one text view whose text comes from the mText value of a DashboardFragment view model and
 * is redrawn whenever that value changes.
 */
package com.torvevio.emacetmocktext.main.ui.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.dashboard.DashboardFragment;

import com.torvevio.emacetmocktext.R;

public class ExamListFragment extends Fragment {

    public DashboardFragment viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The provider uses this fragment's own store, so the view model lives as long as the
        // fragment and is not shared with the host activity.
        viewModel =
                new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(DashboardFragment.class);
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        final TextView textView = root.findViewById(R.id.text_dashboard);
        // Binding the observer to the view lifecycle removes it when the view is destroyed, so no
        // update reaches a detached TextView.
        viewModel.mText.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
