/*
 * Checks where the splash screen sends the user, both on a fresh install and once settings are
 * stored.
 */
package com.torvevio.emacetmocktext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.data.PrefsManager;

import com.torvevio.emacetmocktext.main.EnterCodeActivity;
import com.torvevio.emacetmocktext.main.ExamsListActivity;
import com.torvevio.emacetmocktext.main.LoginActivity;
import com.torvevio.emacetmocktext.main.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppLaunchTest extends AppTestBase {

    /**
     * Builds a new splash on each call and asserts it starts nothing right away. It then advances
     * the main looper by one second so the delayed start runs, and returns the started screen's
     * class name.
     */
    private String routeFromSplash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensCodeEntryAfterTheSplashDelay() {
        assertEquals(EnterCodeActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void storedFlagsRouteToLoginOrTheExamList() {
        // Entering a code stores the settings that make the splash route to login. Setting
        // harekrishna3 afterwards moves the route on to the exam list.
        enterCode("4321");
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).putBoolean("harekrishna3", true);
        assertEquals(ExamsListActivity.class.getName(), routeFromSplash());
    }
}
