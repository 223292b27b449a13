/*
 * Tests the instructions screen that comes between the exam list and the exam: its two pages, the
 * instruction images and duration, the terms box, the passcode check and the portal's answer when
 * the exam is started. A successful start stores the start time, the in-progress status and a
 * start stamp in preferences, and the exam screen derives its end time from that stored start. The
 * instructions link inside a running exam opens a second instructions activity with the same
 * images.
 */
package com.torvevio.emacetmocktext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.PrefsManager;
import app.data.TimeLogHelper;
import app.exam.ExamListAdapter;
import app.model.ServerConfig;

import com.torvevio.emacetmocktext.main.ExamsListActivity;
import com.torvevio.emacetmocktext.main.InstructionsActivity;
import com.torvevio.emacetmocktext.main.InstructionsActivity1;
import com.torvevio.emacetmocktext.main.QPActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InstructionsTest extends AppTestBase {

    private static PrefsManager prefs() {
        return PrefsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The two instruction images of the exam are shown with their bitmaps, the third slot stays hidden. */
    private static void assertInstructionImages(Activity activity) {
        // Each shown image must hold a decoded bitmap, not just be visible.
        for (int id : new int[]{R.id.iv_instruction1, R.id.iv_instruction2}) {
            ImageView image = activity.findViewById(id);
            assertEquals(View.VISIBLE, image.getVisibility());
            assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.iv_instruction3).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int checkBoxRes(InstructionsActivity instructions) {
        // Compares by source resource id, since the box swaps between ic_check_box and
        // ic_check_box_checked.
        return shadowOf(instructions.termsImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rightPasscodeStartsTheExamOnThePortalAndOpensTheExamScreen() {
        ExamsListActivity list = login("R1001", "pass1001");
        download(list, "101");
        InstructionsActivity instructions = openInstructions(list, "101");
        assertInstructionImages(instructions);
        // The duration comes from the exam's 30-minute paper and begins with a newline.
        assertEquals("\n1.Total duration of examination is 30 minutes.", text(instructions, R.id.tv_duration));

        // Next hides the first page and shows the second, and previous reverses it.
        click(instructions, R.id.btn_next);
        assertEquals(View.GONE, instructions.findViewById(R.id.instrction1).getVisibility());
        assertEquals(View.VISIBLE, instructions.findViewById(R.id.instrction2).getVisibility());
        click(instructions, R.id.tv_previous);
        assertEquals(View.VISIBLE, instructions.findViewById(R.id.instrction1).getVisibility());
        assertEquals(View.GONE, instructions.findViewById(R.id.instrction2).getVisibility());

        // Taking the time before the start bounds the stored start from both sides.
        long before = System.currentTimeMillis();
        QPActivity exam = startExam(instructions, "2468");
        long start = prefs().getLong("harekrishna26101");
        assertTrue(start >= before && start <= System.currentTimeMillis());
        assertEquals(ExamListAdapter.statusInProgress, prefs().getString("harekrishna15101"));
        // Only the first ten characters are compared, so the stored stamp must match the current
        // one up to that length, not to the second.
        assertEquals(TimeLogHelper.now().text.substring(0, 10), prefs().getString("harekrishna17101").substring(0, 10));
        assertTrue(instructions.isFinishing());
        // the exam screen counts its end from the stored start, and the elapsed time is read from it
        assertEquals(start + 30 * 60 * 1000, exam.examEndMillis);
        // finishTiming measures from the same stored start, so right after starting it is under a
        // minute.
        long elapsed = TimeLogHelper.finishTiming(exam, "101").millis;
        assertTrue(elapsed >= 0 && elapsed < 60000);
        // the open exam's details don't stand in for an exam whose paper isn't here
        assertNull(ServerConfig.getInstance(exam, "102", "R1001"));
    }

    @Test
    public void examScreenInstructionsLinkShowsTheOpenExamsImagesAndDuration() {
        QPActivity exam = examScreen();
        click(exam, R.id.tv_instructions);
        InstructionsActivity1 instructions = awaitStarted(exam, InstructionsActivity1.class);
        assertInstructionImages(instructions);
        // This screen's duration line reads "1. " with a space, unlike the first instructions
        // screen.
        assertEquals("\n1. Total duration of examination is 30 minutes.", text(instructions, R.id.tv_duration));
        // The back arrow finishes only this screen.
        click(instructions, R.id.iv_back_instr);
        assertTrue(instructions.isFinishing());
    }

    @Test
    public void beginIsRefusedWithoutTermsWithAWrongPasscodeAndOnPortalRefusals() {
        ExamsListActivity list = login("R1001", "pass1001");
        download(list, "101");
        download(list, "102");
        InstructionsActivity instructions = openInstructions(list, "101");
        // Exam 101 asks for a passcode, and the field is on the second page.
        click(instructions, R.id.btn_next);
        assertEquals(View.VISIBLE, instructions.findViewById(R.id.et_passcode).getVisibility());
        type(instructions, R.id.et_passcode, "2468");
        // The terms are checked first, so a correct passcode is still refused while the box is
        // empty.
        click(instructions, R.id.tv_ready_to_begin);
        awaitToast("Please accept instructions");

        // the terms text and the box itself both toggle the box
        assertEquals(R.drawable.ic_check_box, checkBoxRes(instructions));
        click(instructions, R.id.tv_terms_conditions);
        assertEquals(R.drawable.ic_check_box_checked, checkBoxRes(instructions));
        click(instructions, R.id.iv_terms_conditions);
        assertEquals(R.drawable.ic_check_box, checkBoxRes(instructions));
        click(instructions, R.id.iv_terms_conditions);
        assertEquals(R.drawable.ic_check_box_checked, checkBoxRes(instructions));

        // With the box ticked, a wrong passcode gets its own message.
        type(instructions, R.id.et_passcode, "1357");
        click(instructions, R.id.tv_ready_to_begin);
        awaitToast("Please enter valid passcode");

        // Code 0: an exam the portal does not know
        type(instructions, R.id.et_passcode, "2468");
        // Swapping the exam id after opening sends the start request for an exam the portal lacks;
        // the refusal starts nothing, keeps the screen open and leaves exam 101 downloaded, not in
        // progress.
        instructions.examId = "999";
        click(instructions, R.id.tv_ready_to_begin);
        awaitToast("Exam not available");
        assertNull(shadowOf(instructions).getNextStartedActivity());
        assertFalse(instructions.isFinishing());
        assertEquals(ExamListAdapter.statusDownloaded, prefs().getString("harekrishna15101"));
        click(instructions, R.id.iv_home);
        assertTrue(instructions.isFinishing());

        // Code -1: an expired token; exam 102 has no passcode to enter
        prefs().putString("harekrishna12", "expired-token");
        // The token is replaced before exam 102's screen opens, so its start request carries it.
        InstructionsActivity second = openInstructions(list, "102");
        // Exam 102 has no passcode, so the field and its label are both gone and only the terms
        // are needed.
        assertEquals(View.GONE, second.findViewById(R.id.et_passcode).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tv_entercode).getVisibility());
        click(second, R.id.btn_next);
        click(second, R.id.tv_terms_conditions);
        click(second, R.id.tv_ready_to_begin);
        // The session error starts nothing and leaves exam 102's status at downloaded.
        awaitToast("Session expired. Please login again");
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals(ExamListAdapter.statusDownloaded, prefs().getString("harekrishna15102"));
    }
}
