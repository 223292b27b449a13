/*
 * Fills a single text view from the mText value of a HomeFragment view model and keeps it in step
 * with every later change.
 */
package com.torvevio.emacetmocktext.main.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.home.HomeFragment;

import com.torvevio.emacetmocktext.R;

public class ResultFragment extends Fragment {

    public HomeFragment viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is scoped to this fragment's store, so it outlives a recreated view but
        // is not shared with sibling fragments.
        viewModel =
                new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(HomeFragment.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        final TextView textView = root.findViewById(R.id.text_home);
        // The view lifecycle owner stops delivery once the view is gone, so the captured TextView
        // is never written after destruction.
        viewModel.mText.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
