/*
 * Drives the code entry, login and logout flows against the stub portal and checks what each one
 * stores in preferences and on disk. Success paths wait for the next screen and check that the
 * previous one is finishing. Failure paths wait for the toast, then assert that nothing was
 * started and the screen stays open.
 */
package com.torvevio.emacetmocktext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.data.PrefsManager;

import com.torvevio.emacetmocktext.main.EnterCodeActivity;
import com.torvevio.emacetmocktext.main.ExamsListActivity;
import com.torvevio.emacetmocktext.main.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CodeEntryLoginTest extends AppTestBase {

    /**
     * Message expected when a four-digit code the portal does not know is submitted.
     */
    private static final String ADMIN = "An error occured. Please contact admin team";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static PrefsManager prefs() {
        return PrefsManager.getInstance(app());
    }

    /**
     * Idles the main looper first, so a start posted by a late callback would be caught before
     * asserting that none happened.
     */
    private static void assertNothingStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void knownCodeSavesTheSettingsAndOpensLogin() throws Exception {
        EnterCodeActivity screen = Robolectric.buildActivity(EnterCodeActivity.class).setup().get();
        type(screen, R.id.et_code, "4321");
        click(screen, R.id.btn_code_submit);
        awaitStarted(screen, LoginActivity.class);
        assertTrue(screen.isFinishing());
        // A known code sets harekrishna1 and keeps the code under harekrishna2. It also writes the
        // portal's config to files/root/appconfig.json, whose ClientName is read back here.
        assertTrue(prefs().getBoolean("harekrishna1"));
        assertEquals("4321", prefs().getString("harekrishna2"));
        File config = new File(app().getFilesDir(), "root/appconfig.json");
        assertEquals("Demo Academy", new JSONObject(new String(Files.readAllBytes(config.toPath()))).getString("ClientName"));
    }

    @Test
    public void loginStoresTokenUserAndNameAndOpensTheExamList() {
        LoginActivity login = enterCode("4321");
        type(login, R.id.et_username, "R1001");
        type(login, R.id.et_password, "pass1001");
        click(login, R.id.btn_login);
        ExamsListActivity list = awaitStarted(login, ExamsListActivity.class);
        // Login finishes its own screen and sets harekrishna3. It stores a non-empty harekrishna12
        // value, the register number and the candidate's name, and the list's header shows the
        // register number.
        assertTrue(login.isFinishing());
        assertTrue(prefs().getBoolean("harekrishna3"));
        assertFalse(prefs().getString("harekrishna12").isEmpty());
        assertEquals("R1001", prefs().getString("harekrishna25"));
        assertEquals("Asha Verma", prefs().getString("harekrishna32"));
        assertEquals("R1001", list.usernameView.getText().toString());
        // Waits for the two exams the portal lists for R1001, so the test does not end while the
        // load is still running.
        idleUntil(() -> list.exams.size() == 2);
    }

    @Test
    public void logoutAsksFirstThenClearsTheLoginFlagAndOpensLogin() {
        ExamsListActivity list = login("R1001", "pass1001");
        click(list, R.id.tv_lotout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you want to logout?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancelling only closes the dialog: harekrishna3 stays set and no screen opens.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("harekrishna3"));
        assertNothingStarted(list);

        click(list, R.id.tv_lotout);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming clears harekrishna3, opens login and finishes the list.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitStarted(list, LoginActivity.class);
        assertFalse(prefs().getBoolean("harekrishna3"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void codeEntryRejectsEmptyShortAndUnknownCodes() {
        EnterCodeActivity screen = Robolectric.buildActivity(EnterCodeActivity.class).setup().get();
        // An empty code and a two-digit code are rejected on the spot, so their toasts are read
        // without waiting.
        click(screen, R.id.btn_code_submit);
        assertEquals("Please enter Code", lastToast());
        type(screen, R.id.et_code, "12");
        click(screen, R.id.btn_code_submit);
        assertEquals("Please enter valid Code", lastToast());

        // The portal answers 404 to an unknown code; Logger.showError turns that into the config's
        // 404 message.
        type(screen, R.id.et_code, "9999");
        click(screen, R.id.btn_code_submit);
        awaitToast(ADMIN);
        assertNothingStarted(screen);
        // A rejected code leaves harekrishna1 unset.
        assertFalse(prefs().getBoolean("harekrishna1"));
    }

    @Test
    public void loginNeedsSettingsAndReportsBadInput() {
        // Without stored settings, the login screen redirects to code entry and finishes during
        // creation, before any looper idling.
        LoginActivity fresh = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EnterCodeActivity.class.getName(),
                shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fresh.isFinishing());

        LoginActivity login = enterCode("4321");
        // Fields are checked in order, register number first and then password; the first click
        // has both empty and reports only the register number.
        click(login, R.id.btn_login);
        assertEquals("Please enter your register number", lastToast());
        type(login, R.id.et_username, "R1001");
        click(login, R.id.btn_login);
        assertEquals("Please enter password", lastToast());
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        // A wrong password reaches the portal and comes back as this toast, and harekrishna3 stays
        // false.
        awaitToast("Invalid Register Number or Password");
        assertNothingStarted(login);
        assertFalse(prefs().getBoolean("harekrishna3"));

        // Forgot password answers with a toast at once, with nothing to wait for.
        click(login, R.id.tv_forgotpassword);
        assertEquals("Please contact your admin", lastToast());
    }
}
