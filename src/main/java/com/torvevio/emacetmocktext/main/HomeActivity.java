/*
 * Sets up the bottom navigation screen: three destinations are marked as top level, and both the
 * action bar and the bottom navigation bar are tied to the NavController of the nav host view, so
 * they follow the current destination.
 */
package com.torvevio.emacetmocktext.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torvevio.emacetmocktext.R;

import java.util.HashSet;
import java.util.Set;

public class HomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        int[] topLevelIds = {R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_live};
        Set<Integer> topLevelDestinations = new HashSet<>();
        for (int id : topLevelIds) {
            topLevelDestinations.add(id);
        }
        // Destinations in this set are top level, so the action bar shows no Up arrow on them.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(topLevelDestinations).build();
        NavController navController = Navigation.findNavController(ActivityCompat.requireViewById(this, R.id.nav_host_fragment));
        // Stops startup with an exception when the nav host view has no controller.
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296538");
        }
        // the action bar and the bottom navigation follow the current destination
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
    }
}
