/*
 * Drives the exam screen under Robolectric through the inherited login, download and start
 * helpers, then checks what it shows and what it writes to the answer files and preferences. Small
 * helpers read view text, press buttons in order, tap palette cells and parse the stored answer
 * JSON, so each test can state its result as a short string. The start time stored under
 * harekrishna26101 sets the clock: reopen rewrites it and builds a second screen from the same
 * intent, which reaches the submit window or the end of the 30-minute exam without waiting. As the
 * assertions show, stored statuses read 1 not visited, 2 not answered, 3 answered, 4 marked and 5
 * answered and marked.
 */
package com.torvevio.emacetmocktext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.data.PrefsManager;

import com.torvevio.emacetmocktext.main.CongratsActivity;
import com.torvevio.emacetmocktext.main.ExamsListActivity;
import com.torvevio.emacetmocktext.main.QPActivity;
import com.torvevio.emacetmocktext.main.QuestionPaperActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ExamScreenTest extends AppTestBase {

    /** Stores an exam start `minutesAgo` minutes back and opens the exam screen again. */
    private QPActivity reopen(QPActivity qp, int minutesAgo) {
        // The long literal keeps the product in long arithmetic; 25 minutes gives 1,500,000 ms, so
        // a screen that ends 30 minutes after this start has five minutes left.
        PrefsManager.getInstance(qp).putLong("harekrishna26101", System.currentTimeMillis() - minutesAgo * 60000L);
        // Building from qp's intent reopens the same exam and login, and setup runs the lifecycle
        // so the new screen reads the rewritten start.
        QPActivity again = Robolectric.buildActivity(QPActivity.class, qp.getIntent()).setup().get();
        examScreens.add(again);
        return again;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(QPActivity qp, int id) {
        return text(qp.getWindow().getDecorView(), id);
    }

    private static boolean shown(QPActivity qp, int id) {
        return qp.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The section and question number shown, e.g. "Physics 2)". */
    private static String at(QPActivity qp) {
        return text(qp, R.id.tv_sub_title) + " " + text(qp, R.id.tv_question_no);
    }

    private static void press(QPActivity qp, int... ids) {
        // Clicks run one after another, so each id sees the state the earlier ones left.
        for (int id : ids) {
            click(qp, id);
        }
    }

    private static void tab(QPActivity qp, int index, int id) {
        // Each tab's view holds a name text and a name icon: clicking tv_name switches section,
        // while iv_name opens the counts dialog, as the tests show.
        qp.tabLayout.getChildAt(index).findViewById(id).performClick();
    }

    private static void cell(QPActivity qp, int position) {
        RecyclerView grid = qp.questionGrid;
        // The grid is measured and laid out at a fixed 1080x1920 first so the layout manager has
        // child views attached; findViewByPosition returns null for a position with no attached
        // view, which would throw on the click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getLayoutManager().findViewByPosition(position).performClick();
    }

    /** The ticked options shown, e.g. "1,3". */
    private static String ticked(QPActivity qp) {
        String ticked = "";
        for (int i = 1; i <= 5; i++) {
            // An option counts as ticked when its tag is "Checked"; each one adds ",i", so options
            // 1 and 3 build ",1,3".
            ticked += "Checked".equals(QPActivity.optionTextViews[i].getTag()) ? "," + i : "";
        }
        // Drops only the leading comma, giving "1,3"; with nothing ticked the result stays empty.
        return ticked.replaceFirst(",", "");
    }

    private static JSONObject file(QPActivity qp, String name) throws Exception {
        // Reads from the answer folder for exam 101 and login R1001, the pair every exam screen
        // here is opened with.
        return new JSONObject(new String(Files.readAllBytes(new File(qp.getFilesDir(), "101_R1001/AP/" + name).toPath())));
    }

    /** Answer and status stored for a question, e.g. "12.5/3". */
    private static String stored(QPActivity qp, int section, int question) throws Exception {
        // Section and question are zero-based indexes, so (1, 0) is Mathematics 1).
        JSONObject entry = file(qp, "S1_ans.json").getJSONArray("Sections").getJSONObject(section)
                .getJSONArray("AnswerDetails").getJSONObject(question);
        // The key is spelled AnswerdType in the file; an empty answer shows as "/2".
        return entry.getString("Answer") + "/" + entry.getInt("AnswerdType");
    }

    /** Answered, not answered, not visited, marked, answered and marked. */
    private static String counters(QPActivity qp) {
        // The five counts are joined without separators, so "01500" means 0 answered, 1 not
        // answered, 5 not visited and none marked; this reads unambiguously only while every count
        // is a single digit.
        return text(qp, R.id.tv_answered) + text(qp, R.id.tv_notanswered) + text(qp, R.id.tv_notvisited)
                + text(qp, R.id.tv_markedforreview) + text(qp, R.id.tv_answeredandmarkedforreview);
    }

    private static void confirm(String message) {
        // Takes the most recent dialog, so it must be called right after the action that opened
        // it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static Intent awaitIntent(QPActivity qp) {
        // peek leaves the queued start in place while the wait polls; get then removes it, so a
        // later null check proves no second start happened.
        idleUntil(() -> shadowOf(qp).peekNextStartedActivity() != null);
        return shadowOf(qp).getNextStartedActivity();
    }

    @Test
    public void saveAndNextStoresTheAnswerAndShowsTheNextQuestion() throws Exception {
        QPActivity qp = examScreen();
        assertEquals("Physics", text(qp.tabLayout.getChildAt(0), R.id.tv_name));
        assertEquals("Mathematics", text(qp.tabLayout.getChildAt(1), R.id.tv_name));
        assertEquals("Physics 1)", at(qp));
        assertEquals("What is the SI unit of electric current?", text(qp, R.id.tv_question));
        // The first question has four options and no numeric keypad, so the fifth option row and
        // the keypad are hidden.
        assertFalse(shown(qp, R.id.llout_rb5));
        assertFalse(shown(qp, R.id.llout_keyboard));
        assertEquals("R1001 Asha Verma", text(qp, R.id.tv_user_id) + " " + text(qp, R.id.tv_user_name));
        // Only the open question is visited and unanswered; the other five are not visited.
        assertEquals("01500", counters(qp));
        // Waiting for the text to change proves the timer ticks; a fresh 30-minute exam then reads
        // 00:29:ss.
        String shown = text(qp, R.id.tv_timer_qp);
        idleUntil(() -> !text(qp, R.id.tv_timer_qp).equals(shown));
        assertTrue(text(qp, R.id.tv_timer_qp).matches("00:29:\\d\\d"));

        press(qp, R.id.llout_rb2, R.id.tv_save_next);

        assertEquals("Physics 2)", at(qp));
        assertEquals("Which of the following are vector quantities?", text(qp, R.id.tv_question));
        // Option 2 is stored with status 3.
        assertEquals("2/3", stored(qp, 0, 0));
        // Saving makes question 1 answered, and opening question 2 moves it from not visited to
        // not answered: 1, 1, 4.
        assertEquals("11400", counters(qp));
    }

    @Test
    public void submitOpensInTheLastMinutesAndConfirmWritesTheResponse() throws Exception {
        QPActivity fresh = examScreen();
        idleUntil(() -> text(fresh, R.id.tv_timer_qp).startsWith("00:29:"));
        // At 00:29 submit is still off, because the paper's SubmitButtonEnableBefore window only
        // opens it in the last minutes.
        assertFalse(fresh.findViewById(R.id.tv_btn_submit).isEnabled());

        // Backdating the start by 25 minutes leaves 5 of 30, inside that window.
        QPActivity qp = reopen(fresh, 25);
        idleUntil(() -> qp.findViewById(R.id.tv_btn_submit).isEnabled());
        press(qp, R.id.llout_rb2, R.id.tv_btn_submit);
        confirm("Do you want to submit the exam?");

        // Confirming opens the congrats screen, stores Completed under harekrishna15101 and
        // finishes the exam screen.
        assertEquals(CongratsActivity.class.getName(), awaitIntent(qp).getComponent().getClassName());
        assertEquals("Completed", PrefsManager.getInstance(qp).getString("harekrishna15101"));
        assertTrue(qp.isFinishing());
        JSONObject response = file(qp, "userresponse.json").getJSONObject("response");
        assertEquals("101", response.getString("ExamId"));
        // The response holds six audit entries and six questions, matching the paper's three per
        // section.
        assertEquals(6, response.getJSONArray("UserAuditLog").length());
        JSONArray questions = response.getJSONObject("UserResponse").getJSONArray("Questions");
        assertEquals(6, questions.length());
        // The answer given before submitting comes through as response 2 with type 3.
        assertEquals("2/3", questions.getJSONObject(0).getString("Response") + "/"
                + questions.getJSONObject(0).getString("ResponseType"));
    }

    @Test
    public void unreadableAnswersAreNotSubmitted() throws Exception {
        QPActivity qp = reopen(examScreen(), 25);
        idleUntil(() -> qp.findViewById(R.id.tv_btn_submit).isEnabled());
        // A lone brace written after the screen is open leaves answers that cannot be parsed as
        // JSON.
        Files.write(new File(qp.getFilesDir(), "101_R1001/AP/S1_ans.json").toPath(), "{".getBytes());
        click(qp, R.id.tv_btn_submit);
        confirm("Do you want to submit the exam?");

        // Failing to read the answers stops the submit: nothing starts, the screen stays, no
        // response file is written and the status is not Completed.
        awaitToast("Your answers could not be read");
        assertNull(shadowOf(qp).getNextStartedActivity());
        assertFalse(qp.isFinishing());
        assertFalse(new File(qp.getFilesDir(), "101_R1001/AP/userresponse.json").exists());
        assertNotEquals("Completed", PrefsManager.getInstance(qp).getString("harekrishna15101"));
    }

    @Test
    public void withoutASubmitWindowSubmitIsOpenFromTheStart() throws Exception {
        ExamsListActivity list = login("R1001", "pass1001");
        download(list, "101");
        File paper = new File(list.getFilesDir(), "101_R1001/QP/101/S1.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(paper.toPath())));
        // Blanking SubmitButtonEnableBefore in the downloaded paper before the exam starts leaves
        // no window, so submit is enabled from the start.
        Files.write(paper.toPath(), json.put("SubmitButtonEnableBefore", "").toString().getBytes());
        // 2468 is the passcode that starts exam 101.
        QPActivity qp = startExam(openInstructions(list, "101"), "2468");
        idleUntil(() -> qp.findViewById(R.id.tv_btn_submit).isEnabled());
    }

    @Test
    public void timeUpSubmitsOnceByItselfAndThenRefusesAnswers() throws Exception {
        // Backdated by 31 minutes, the 30-minute exam has already run out when the screen opens.
        QPActivity qp = reopen(examScreen(), 31);

        assertEquals(CongratsActivity.class.getName(), awaitIntent(qp).getComponent().getClassName());
        assertEquals("Completed", PrefsManager.getInstance(qp).getString("harekrishna15101"));
        assertEquals("101", file(qp, "userresponse.json").getJSONObject("response").getString("ExamId"));
        // Waiting 1.5 s of real time lets the timer tick again; it must stay at zero and start no
        // second congrats screen, since awaitIntent already took the first.
        long later = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > later);
        assertEquals("00:00:00", text(qp, R.id.tv_timer_qp));
        assertNull(shadowOf(qp).getNextStartedActivity());

        // Once time is up, an option click is refused with a toast and ticks nothing, and save and
        // next is refused with a slightly different message.
        click(qp, R.id.llout_rb1);
        assertEquals("Your Exam is Completed. Please Submit", lastToast());
        assertEquals("", ticked(qp));
        click(qp, R.id.tv_save_next);
        assertEquals("Your Exam Completed. Please Submit", lastToast());
    }

    @Test
    public void questionPaperLinkShowsEveryQuestion() {
        QPActivity qp = examScreen();
        click(qp, R.id.tv_questionpaper);
        QuestionPaperActivity paper = awaitStarted(qp, QuestionPaperActivity.class);
        List<String> questions = new ArrayList<>();
        // Rows without an iv_question view are skipped; each question row adds its number, plus
        // "image" when its image is visible, so only question 3 carries one.
        for (int i = 0; i < paper.container.getChildCount(); i++) {
            View row = paper.container.getChildAt(i), image = row.findViewById(R.id.iv_question);
            if (image != null) {
                questions.add(text(row, R.id.tv_question_no) + (image.getVisibility() == View.VISIBLE ? "image" : ""));
            }
        }
        assertEquals("[1), 2), 3)image, 4), 5), 6)]", questions.toString());
    }

    @Test
    public void singleChoiceKeepsOneOptionAndMultiChoiceTogglesEach() throws Exception {
        QPActivity qp = examScreen();
        // In the single-choice first question, ticking 3 drops 2, and a second click on 3 leaves
        // it ticked.
        press(qp, R.id.llout_rb2, R.id.llout_rb3, R.id.llout_rb3);
        assertEquals("3", ticked(qp));
        // Ticking alone stores the answer with status 3, before any save.
        assertEquals("3/3", stored(qp, 0, 0));

        click(qp, R.id.tv_save_next);
        // Question 2 is multiple choice with five options.
        assertTrue(shown(qp, R.id.llout_rb5));
        // Each click toggles, so 5 goes on and off again and leaves 1 and 3.
        press(qp, R.id.llout_rb1, R.id.llout_rb3, R.id.llout_rb5, R.id.llout_rb5);
        assertEquals("1,3", ticked(qp));
        // The unticked fifth option shows the empty check box, the multiple-choice style.
        assertEquals(R.drawable.ic_check_box, shadowOf(qp.option5Radio.getDrawable()).getCreatedFromResId());
        click(qp, R.id.tv_save_next);
        assertEquals("1,3/3", stored(qp, 0, 1));

        // Jumping back through palette cell 1 shows both ticks again.
        cell(qp, 1);
        assertEquals("Physics 2)", at(qp));
        assertEquals("1,3", ticked(qp));
    }

    @Test
    public void keypadBuildsOneSignedDecimalPerQuestion() throws Exception {
        QPActivity qp = examScreen();
        // Clicking the second tab's name moves to Mathematics, whose question takes a typed
        // number.
        tab(qp, 1, R.id.tv_name);
        assertTrue(shown(qp, R.id.llout_keyboard));
        assertFalse(shown(qp, R.id.llout_options));
        // The second dot and the trailing minus are ignored, so -, 1, 2, ., ., 5, - gives -12.5.
        press(qp, R.id.btn_val_minus, R.id.btn_val_1, R.id.btn_val_2, R.id.btn_val_dot, R.id.btn_val_dot,
                R.id.btn_val_5, R.id.btn_val_minus);
        assertEquals("-12.5", text(qp, R.id.et_integer));
        // Backspace removes only the last character.
        click(qp, R.id.btn_val_back_space);
        assertEquals("-12.", text(qp, R.id.et_integer));
        // Clear empties the field; retyping 12.5 stores it with status 3 right away.
        press(qp, R.id.btn_val_clear, R.id.btn_val_1, R.id.btn_val_2, R.id.btn_val_dot, R.id.btn_val_5);
        assertEquals("12.5/3", stored(qp, 1, 0));

        // Each question keeps its own value: question 2 starts empty, and its -3 leaves question
        // 1's 12.5 as it was.
        cell(qp, 1);
        assertEquals("", text(qp, R.id.et_integer));
        press(qp, R.id.btn_val_minus, R.id.btn_val_3);
        assertEquals("-3", text(qp, R.id.et_integer));
        assertEquals("12.5/3 -3/3", stored(qp, 1, 0) + " " + stored(qp, 1, 1));
    }

    @Test
    public void saveAndNextCrossesSectionsAndWrapsAndTabsAndPaletteJump() {
        QPActivity qp = examScreen();
        // Two saves reach Physics 3), an image question, so the text view is hidden.
        press(qp, R.id.tv_save_next, R.id.tv_save_next);
        assertTrue(shown(qp, R.id.iv_question));
        assertFalse(shown(qp, R.id.tv_question));
        // Saving past a section's last question moves to the next section's first.
        click(qp, R.id.tv_save_next);
        assertEquals("Mathematics 1)", at(qp));
        assertEquals("If 2x + 3 = 28, what is x?", text(qp, R.id.tv_question));
        // Three more saves pass Mathematics 3) and wrap round to the first section.
        press(qp, R.id.tv_save_next, R.id.tv_save_next, R.id.tv_save_next);
        assertEquals("Physics 1)", at(qp));

        // Picking the Mathematics tab returns to Mathematics 3), the question last shown in that
        // section, not to its first.
        tab(qp, 1, R.id.tv_name);
        assertEquals("Mathematics 3)", at(qp));
        // Palette cells count within the current section, so cell 0 is Mathematics 1).
        cell(qp, 0);
        assertEquals("Mathematics 1)", at(qp));
    }

    @Test
    public void statusesAndCountersFollowSaveMarkAndClear() throws Exception {
        QPActivity qp = examScreen();
        // Answers and saves question 1, marks question 2 unanswered, then answers question 3 with
        // option 1 and marks it, which lands on Mathematics 1).
        press(qp, R.id.llout_rb2, R.id.tv_save_next, R.id.tv_mark_for_review_next, R.id.llout_rb1,
                R.id.tv_mark_for_review_next);
        // Statuses 3, 4 and 5 in order; the question marked without an answer stores an empty
        // answer.
        assertEquals("2/3 /4 1/5", stored(qp, 0, 0) + " " + stored(qp, 0, 1) + " " + stored(qp, 0, 2));
        // Mathematics 1) is open but unanswered (2), and Mathematics 2) was never shown (1).
        assertEquals("/2 /1", stored(qp, 1, 0) + " " + stored(qp, 1, 1));
        // Every counter holds one except not visited, which holds the two remaining Mathematics
        // questions.
        assertEquals("11211", counters(qp));

        // The tab's icon opens the counts dialog for that section.
        tab(qp, 1, R.id.iv_name);
        View counts = qp.countsDialog.getWindow().getDecorView();
        assertEquals("Mathematics", text(counts, R.id.tv_subjectname));
        assertEquals("012", text(counts, R.id.tv_answered1) + text(counts, R.id.tv_notanswered1)
                + text(counts, R.id.tv_notvisited1));
        counts.findViewById(R.id.iv_close).performClick();
        assertFalse(qp.countsDialog.isShowing());

        // The keypad writes to the still open Mathematics 1); clear response then empties both the
        // field and the stored answer, falling back to status 2.
        click(qp, R.id.btn_val_7);
        assertEquals("7/3", stored(qp, 1, 0));
        click(qp, R.id.tv_clear_response);
        assertEquals("", text(qp, R.id.et_integer));
        assertEquals("/2", stored(qp, 1, 0));
    }

    @Test
    public void zoomArrowsAndBackShowAndHideTheirPanels() {
        QPActivity qp = examScreen();
        press(qp, R.id.tv_save_next, R.id.tv_save_next);
        // A long press on the question image of Physics 3) opens the zoom panel, numbered for that
        // question.
        qp.findViewById(R.id.iv_question).performLongClick();
        assertTrue(shown(qp, R.id.rlout_question_zoom));
        assertEquals("3)", text(qp, R.id.tv_question_zoom_no));
        click(qp, R.id.iv_question_zoom_close);
        assertFalse(shown(qp, R.id.rlout_question_zoom));

        assertFalse(shown(qp, R.id.llout_profile));
        // The up-down arrow toggles the profile panel and the left-right arrow toggles the
        // right-hand panel, each starting in the opposite state.
        click(qp, R.id.iv_arrow_up_down);
        assertTrue(shown(qp, R.id.llout_profile));
        click(qp, R.id.iv_arrow_up_down);
        assertFalse(shown(qp, R.id.llout_profile));
        click(qp, R.id.iv_left_right_arrow);
        assertFalse(shown(qp, R.id.llout_right));
        click(qp, R.id.iv_left_right_arrow);
        assertTrue(shown(qp, R.id.llout_right));

        // Back asks for confirmation, and the screen finishes only after it is accepted.
        qp.onBackPressed();
        confirm("Are you sure you want to Exit from Test?");
        idleUntil(qp::isFinishing);
    }
}
