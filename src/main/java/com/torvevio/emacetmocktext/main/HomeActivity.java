package com.torvevio.emacetmocktext.main;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;

import b.b.k.h;
import b.q.v.c_2;
import b.q.v.d;
import b.q.v.e;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torvevio.emacetmocktext.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Hosts the bottom navigation with home, dashboard and live as its top-level destinations.
 */
public class HomeActivity extends h {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.nav_view);
        int[] topLevelIds = {R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_live};
        Set<Integer> topLevelDestinations = new HashSet<>();
        for (int id : topLevelIds) {
            topLevelDestinations.add(id);
        }
        c_2 appBarConfiguration = new c_2(topLevelDestinations, null, null, null);
        NavController navController = a.a.a.a.a_2.a((View) b.h.d.a_2.a(this, R.id.nav_host_fragment));
        // Startup fails if nav_host_fragment has no NavController, so the layout must provide one.
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296538");
        }
        // the action bar and the bottom navigation follow the current destination
        navController.a(new b.q.v.b_2(this, appBarConfiguration));
        navView.setOnNavigationItemSelectedListener(new d(navController));
        // Only a weak reference to the bar is handed to the listener, so the listener does not
        // keep the view reachable.
        WeakReference<BottomNavigationView> weakReference = new WeakReference<>(navView);
        navController.a(new e(weakReference, navController));
    }
}
