/*
 * Runs a timed exam screen that shows one question of one section at a time. The paper comes from
 * a JSON file in the question-paper folder, and the candidate's answers live in an answers JSON
 * file in the answer folder, which is reread and rewritten on every change. onCreate restores the
 * saved position, builds the tabs and the question grid, then calls selectTab, which loads the
 * section's answers and calls showQuestion. Option taps go through onClick and checkOption into
 * saveAnswer, which rewrites the file, recounts statuses and refreshes the grid. Section and
 * question numbers are one-based, their indexes zero-based, and both are kept in step and saved to
 * preferences.
 */
package com.torvevio.emacetmocktext.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import app.util.Logger;

import app.exam.ExamListAdapter;
import app.exam.QuestionPaletteAdapter;

import app.listeners.AnswerTextWatcher;
import app.listeners.TimerTextWatcher;
import app.listeners.BackspaceClickListener;
import app.listeners.ClearAnswerClickListener;
import app.listeners.ClearAnswersListener;
import app.listeners.CloseDialogClickListener;
import app.listeners.Digit0Listener;
import app.listeners.Digit1Listener;
import app.listeners.Digit2Listener;
import app.listeners.Digit3Listener;
import app.listeners.Digit4Listener;
import app.listeners.Digit5ClickListener;
import app.listeners.Digit6ClickListener;
import app.listeners.Digit7ClickListener;
import app.listeners.Digit8ClickListener;
import app.listeners.Digit9ClickListener;
import app.listeners.DismissQpDialogListener;
import app.listeners.DotClickListener;
import app.listeners.ExitExamListener;
import app.listeners.HideOverlayClickListener;
import app.listeners.LoadAnswerListener;
import app.listeners.LongClickShowOverlayListener;
import app.listeners.MinusClickListener;
import app.listeners.NextQuestionClickListener;
import app.listeners.NoOpTouchListener;
import app.listeners.OpenInstructionsClickListener;
import app.listeners.OpenQuestionPaperListener;
import app.listeners.SubjectSelectedListener;
import app.listeners.SubmitClickListener;
import app.listeners.ToggleLeftRightListener;
import app.listeners.ToggleUpDownListener;

import app.model.AnswerDetail;
import app.model.AppConfig;
import app.model.ConfigGroup;
import app.model.LabeledCount;
import app.model.Question;
import app.model.ServerConfig;
import app.model.UserDetails;

import app.data.FileStorage;
import app.data.JsonBuilder;
import app.data.JsonParser;
import app.data.PrefsManager;
import app.data.TimeLogHelper;
import app.data.ViewUtils;
import app.data.DecimalInput;

import app.storage.StorageActivity;

import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.commonutils.TimerTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three listener interfaces route taps on the five option rows to onClick, adapter-view item
 * clicks to onItemClick, and palette selections to onQuestionSelected; all of them end in
 * showQuestion.
 */
public class QPActivity extends StorageActivity implements AdapterView.OnItemClickListener, View.OnClickListener, QuestionPaletteAdapter.OnQuestionSelectedListener {

    public static String logTag = QPActivity.class.getSimpleName();
    public String examId;
    public String registrationId;
    public String candidateName;
    public UserDetails examModel;
    public ConfigGroup paperData = new ConfigGroup();
    public Question currentQuestion;
    /**
     * Zero-based position of the shown section in sections and paperData.sections; the code keeps
     * it equal to currentSectionNo - 1, so section 2 has index 1.
     */
    public int currentSectionIndex = 0;
    /**
     * One-based number of the shown question within its section; it is saved per section so that
     * returning to a section resumes at the same question.
     */
    public int currentQuestionNo = 1;
    /**
     * Taken from the shown Question in showQuestion and used as the key of that question's entry
     * in the time-spent file.
     */
    public String currentQuestionId = "";

    /**
     * One-based section number; it forms part of the per-section preference key for the question
     * number and selects the section inside the answers JSON.
     */
    public int currentSectionNo = 1;


    /**
     * Zero-based index into questionList and into the section's paper items; it is kept equal to
     * currentQuestionNo - 1.
     */
    public int currentQuestionIndex = 0;

    //Layout reference to show/hide  sidebar

    public LinearLayout rightLayout;

    //Layout references from header
    public TextView titleText;
    public TextView userIdText;
    public TextView userNameText;

    public TextView saveNextButton;
    public TextView clearResponseButton;
    public TextView markReviewNextButton;

    //Layout reference to change profile layout
    public LinearLayout profileLayout;

    //Layout references for question paper and instructions
    public TextView questionPaperText;
    public TextView instructionsText;

    //loyout reference to view bigger view of the question
    public ImageView questionZoomImage;
    public ImageView questionZoomCloseImage;
    public RelativeLayout questionZoomLayout;
    public TextView questionZoomNoText;
    public ImageView option1ZoomImage;
    public ImageView option2ZoomImage;
    public ImageView option3ZoomImage;
    public ImageView option4ZoomImage;
    public ImageView option5ZoomImage;

    //tab layout reference
    public LinearLayout tabLayout;

    //list of tab layouts
    public ArrayList<LinearLayout> tabLayouts = new ArrayList<>();

    //layout reference to post tab data
    public TextView subTitleText;

    //Layout reference for grid of values
    public LinearLayout recyclerViewParent;
    public RecyclerView questionGrid;
    public TextView answeredCountText;
    public TextView notAnsweredCountText;
    public TextView notVisitedCountText;
    public TextView markedForReviewCountText;
    public TextView answeredMarkedCountText;

    //Layout reference for paper layout
    public TextView questionNoText;
    public TextView questionText;
    public TextView ans1Text;
    public TextView ans2Text;
    public TextView ans3Text;
    public TextView ans4Text;
    public TextView ans5Text;
    public TextView integerAnswerText;
    public LinearLayout option1Layout, option2Layout, option3Layout, option4Layout, option5Layout;
    public ImageView option1Radio, option2Radio, option3Radio, option4Radio, option5Radio;

    //layout refernce to show answer before selecting the correct one
    public static ImageView[] optionRadioImages = new ImageView[6];
    /**
     * Like optionRadioImages, slots 1-5 hold the views for options 1-5, so an option number is
     * used directly as the index, and slot 0 repeats option 1. Both arrays are static, so they
     * hold the views assigned by the most recent onCreate.
     */
    public static TextView[] optionTextViews = new TextView[6];

    public TextView questionTypeText;
    public LinearLayout keyboardLayout;
    public LinearLayout optionsLayout;
    public TextView submitButton;
    public TimerTextView examTimer;

    //Layout references to display question and its options
    public ImageView questionImage;
    public ImageView ans1Image;
    public ImageView ans2Image;
    public ImageView ans3Image;
    public ImageView ans4Image;
    public ImageView ans5Image;

    public AlertDialog countsDialog;

    public ImageView leftRightArrowImage;
    public ImageView arrowUpDownImage;

    /**
     * Text of the answers JSON as last read by loadAnswerJson; saveAnswer parses it as the base
     * for its edit, so it must be loaded before any save.
     */
    public String answerJson;
    /**
     * Exam length in milliseconds, derived from the set's duration in onCreate.
     */
    public long examDurationMillis;
    /**
     * Stored start time plus examDurationMillis; the countdown itself is given its end time
     * separately in onCreate.
     */
    public long examEndMillis;
    /**
     * isTimeUp treats the exam as over only when remainingTime equals "00:00:00"; onCreate starts
     * it as the duration's millisecond count in text, which never matches that. submitEnableTime
     * is the enable window formatted by formatTime.
     */
    public String remainingTime, submitEnableTime;
    /**
     * Length of the window in which submit is enabled, in milliseconds; it equals the whole
     * duration when the set gives no value.
     */
    public long submitEnableMillis;

    /**
     * One entry per paper section, holding its title and question count; buildTabList fills it,
     * and tabs and grid sizing read it.
     */
    public ArrayList<LabeledCount> sections;
    /**
     * AnswerDetail records of the current section, in question order; they are refilled from the
     * answers file after each load or save.
     */
    public ArrayList<AnswerDetail> questionList = new ArrayList<>();
    public QuestionPaletteAdapter questionGridAdapter;

    public LabeledCount currentSection;
    /**
     * 1 for single choice and 2 for multiple choice, as set at the end of showQuestion; onClick
     * and checkOption toggle options only when it is 2 and select exactly one otherwise.
     */
    public int answerType;
    /**
     * Totals over every section, recomputed by countAnswerStatus after each save; status 1 counts
     * as not visited, 2 not answered, 3 answered, 4 marked, 5 answered and marked.
     */
    public int totalAnsweredCount;
    public int totalNotAnsweredCount;
    public int totalNotVisitedCount;
    public int totalMarkedCount;
    public int totalAnsweredMarkedCount;

    /**
     * Counts for the current section only, using the same status codes; they change only inside
     * saveAnswer, so they stay zero until the first save of the session.
     */
    public int sectionAnsweredCount;
    public int sectionNotAnsweredCount;
    public int sectionNotVisitedCount;
    public int sectionMarkedCount;
    public int sectionAnsweredMarkedCount;

    public Spinner languageSpinner;

    /**
     * Columns of the question grid, also used to work out how many rows the grid needs.
     */
    public int questionsPerRow = 5;

    public ServerConfig examSetInfo;

    public String endPoint;
    /**
     * Set to true by openCongratulations and reset to false when submitExam cannot read the
     * answers.
     */
    public boolean examSubmitted = false;
    /**
     * Holds the raw time-spent file text from the latest getTimeSpent call.
     */
    public String timeSpentJson;
    /**
     * Submits the current exam locally: it builds the payload, writes it to the user response
     * file, marks the exam pending in preferences, stores end time and date, and moves to the
     * congratulations screen. Any exception after the payload check is only logged, and the
     * activity then stays open.
     */
    public static void submitExam(QPActivity activity, boolean showMsg) {
        try {
            // The answers are read from the "<set number>_ans.json" file of this exam.
            JSONObject payload = activity.buildSubmitPayload(activity, activity.examId, activity.examSetInfo.setNum + "_ans.json");
            // An answer file that can't be read gives an empty payload: nothing is written or
            // marked as submitted, and the exam stays open for another try.
            if (!payload.has("UserResponse")) {
                activity.examSubmitted = false;
                ViewUtils.showShortToast(activity, "Your answers could not be read");
                return;
            }
            // Wraps the payload under "response", so the file holds {"response": {...}}.
            JSONObject responseWrapper = new JSONObject();


            responseWrapper.put("response", payload);


            String data = responseWrapper.toString();
            // Every backslash is stripped from the serialized text before writing, so escape
            // sequences that toString produces, such as the one before a slash, do not reach the
            // file.
            data = data.replace("\\", "");
            FileStorage.writeFile(activity, activity.getApDir(activity.examId, activity.registrationId), FileStorage.userResponseFileName, data);
            // The status key joins a fixed prefix with the exam id, so each exam keeps its own
            // pending flag.
            String ex_status = "harekrishna22" + activity.examId;
            PrefsManager.getInstance(activity).putString(ex_status, "Pending");
            // A separate fixed key holds only the id of the most recently submitted exam,
            // overwritten on each submission.
            PrefsManager.getInstance(activity).putString("harekrishna23", activity.examId);


            ViewUtils.showShortToast(activity,"Please enable your internet connection");
            String exam_end_time=  "harekrishna16"+ activity.examId;
            String exam_end_date=  "harekrishna18"+ activity.examId;
            // These are the same end time keys that buildSubmitPayload has already filled; here
            // they are set again to the moment the file was written.
            PrefsManager.getInstance(activity).putLong(exam_end_time, TimeLogHelper.now().millis);
            PrefsManager.getInstance(activity).putString(exam_end_date, TimeLogHelper.now().text);
            // Opening the congratulations screen also finishes this activity, so this must be the
            // last step.
            activity.openCongratulations();

        } catch (Exception e) {
            Logger.log(logTag,e.getMessage());
        }
    }

    /**
     * Reads the checked state of the five options from their view tags and returns a JSON string
     * with Answer, OptionType and AnswerType for currentQuestion, which must already be set by
     * showQuestion. MCQ and Comprehension questions use the options; every other question type
     * uses the integer entry field.
     */
    public static String buildAnswerJson(QPActivity activity) {
        ArrayList<String> selectedIds = new ArrayList<>();
        if (activity.isOptionChecked(activity.ans1Text))
            selectedIds.add("1");
        if (activity.isOptionChecked(activity.ans2Text))
            selectedIds.add("2");
        if (activity.isOptionChecked(activity.ans3Text))
            selectedIds.add("3");
        if (activity.isOptionChecked(activity.ans4Text))
            selectedIds.add("4");
        if (activity.isOptionChecked(activity.ans5Text))
            selectedIds.add("5");

        String optionType = "Answered";
        String answer = "";
        String answerType = "Single";
        // For MCQ or Comprehension questions the answer comes from the option tags. With nothing
        // checked the entry is NotAnswered with an empty Answer.
        if (TextUtils.equals(activity.currentQuestion.questionType, "MCQ") || TextUtils.equals("Comprehension",
                activity.currentQuestion.questionType)) {
            if (selectedIds.size() > 0) {

                if (activity.currentQuestion.choiceType.equals("Multi")) {

                    // For multiple choice the list text is reduced to bare ids: options 1 and 3
                    // give "[1, 3]", then "1,3".
                    answer = selectedIds.toString();
                    answer = answer.replace("[", "");
                    answer = answer.replace("]", "");
                    answer = answer.replace(" ", "");
                    answerType = "Multi";
                } else {
                    // For single choice only the lowest checked option counts, because selectedIds
                    // was filled in order 1 to 5.
                    answer = selectedIds.get(0);
                }
            } else {
                optionType = "NotAnswered";
            }
        } else {
            // Non-option questions take the typed text as the answer; an empty field marks the
            // entry NotAnswered, while AnswerType stays "Single".
            answer = activity.integerAnswerText.getText().toString();
            if (TextUtils.isEmpty(answer))
                optionType = "NotAnswered";

        }

        JSONObject answerObj = new JSONObject();
        try {
            answerObj.put("Answer", answer);
            answerObj.put("OptionType", optionType);
            answerObj.put("AnswerType", answerType);
        } catch (JSONException e) {
            Logger.error(logTag, "890:" + e.getMessage());
        } catch (Exception e) {
            Logger.error(logTag, "892:" + e.getMessage());
        }

        // If a put fails the error is logged and the object is returned with whatever keys it
        // already holds.
        return answerObj.toString();
    }

    //builds the response payload with user answers and audit log for the given exam
    public JSONObject buildSubmitPayload(Context context, String targetExamId, String fileName) {
        JSONObject payload = new JSONObject();
        // The end time is stamped with the current moment before reading, so TestCompletedDate and
        // TotalTimeSpent describe this call.
        PrefsManager.getInstance(this).putLong("harekrishna16" + targetExamId, TimeLogHelper.now().millis);
        PrefsManager.getInstance(this).putString("harekrishna18" + targetExamId, TimeLogHelper.now().text);
        JSONObject userResponse = new JSONObject();
        try {
            // The answers folder is found from targetExamId and this activity's registrationId,
            // while the registration id sent below comes from preferences.
            String answerContent = FileStorage.readFile(context, ((StorageActivity) context).getApDir(targetExamId, registrationId), fileName);
            JSONObject answerObj = new JSONObject(answerContent);
            String regId = PrefsManager.getInstance(context).getString("harekrishna25");
            long startMillis = PrefsManager.getInstance(context).getLong("harekrishna26" + targetExamId);
            long endMillis = PrefsManager.getInstance(context).getLong("harekrishna16" + targetExamId);
            String startDate = PrefsManager.getInstance(context).getString("harekrishna17" + targetExamId);
            String endDate = PrefsManager.getInstance(context).getString("harekrishna18" + targetExamId);
            ServerConfig setInfo = ServerConfig.getInstance(context, targetExamId, regId);
            userResponse.put("SlNum", "");
            userResponse.put("ExamId", targetExamId);
            userResponse.put("RegistrationId", regId);
            userResponse.put("SetNum", setInfo.setNum);
            userResponse.put("TestStatus", "Completed");
            userResponse.put("TestStartDate", startDate);
            userResponse.put("TestCompletedDate", endDate);
            // Times are stored in milliseconds and sent in seconds: a start at 1,000,000 and an
            // end at 4,600,000 give 3600.
            userResponse.put("TotalTimeSpent", (endMillis - startMillis) / 1000L);
            // CurrentQuestion and CurrentSection come from this activity's position fields,
            // whatever exam targetExamId names.
            userResponse.put("CurrentQuestion", currentQuestionNo);
            userResponse.put("CurrentSection", currentSectionNo);
            JSONArray sectionsArray = answerObj.getJSONArray("Sections");
            JSONArray questionsArray = new JSONArray();
            JSONArray auditLogArray = new JSONArray();
            // Produces one question record and one audit record for every AnswerDetails entry in
            // every section, in file order.
            for (int index = 0; index < sectionsArray.length(); index++) {
                JSONObject section = sectionsArray.getJSONObject(index);
                JSONArray answerDetails = section.getJSONArray("AnswerDetails");
                String sectionName = section.getString("Name");
                for (int count = 0; count < answerDetails.length(); count++) {
                    JSONObject questionObj = answerDetails.getJSONObject(count);
                    JSONObject responseObj = new JSONObject();
                    String qId = questionObj.getString("QId");
                    responseObj.put("SectionName", sectionName);
                    responseObj.put("Qnum", questionObj.getString("Qnum"));
                    responseObj.put("QId", qId);
                    responseObj.put("ResponseType", questionObj.getString("AnswerdType"));
                    responseObj.put("Response", questionObj.getString("Answer"));
                    // getTimeSpent returns milliseconds. When the time-spent file is empty it
                    // returns an object without "time_spent", getLong throws, and the catch
                    // returns the payload without UserResponse.
                    JSONObject timeSpentObj = getTimeSpent(qId);
                    responseObj.put("TimeSpent", timeSpentObj.getLong("time_spent") / 1000L);
                    responseObj.put("AnswerTime", timeSpentObj.getString("start_time"));
                    questionsArray.put(responseObj);
                    // Only the registration, exam and question ids of each audit record carry
                    // data; the other fields are sent as empty strings.
                    JSONObject auditObj = new JSONObject();
                    auditObj.put("RegisterId", regId);
                    auditObj.put("ExamId", targetExamId);
                    auditObj.put("LoggedTime", "");
                    auditObj.put("ClientIpAddress", "");
                    auditObj.put("IpAddress", "");
                    auditObj.put("CandidateStatus", "");
                    auditObj.put("QuestionId", questionObj.getString("QId"));
                    auditObj.put("Activity", "");
                    auditObj.put("AllOptions", "");
                    auditLogArray.put(auditObj);
                }
            }
            // UserResponse is added only after every section has been read, so a failure anywhere
            // earlier leaves it out, which is the case submitExam tests for.
            userResponse.put("Questions", questionsArray);
            payload.put("UserResponse", userResponse);
            payload.put("UserAuditLog", auditLogArray);
            // The top-level ExamId is the activity's examId field, while the nested records use
            // targetExamId.
            payload.put("ExamId", examId);
            return payload;
        } catch (JSONException e) {
            Logger.log(logTag, e.getMessage());
        } catch (Exception e) {
            Logger.log(logTag, e.getMessage());
        }
        // Reached only after an exception; the caller gets the object as far as it was filled.
        return payload;
    }


    /**
     * Marks the exam completed in preferences, records its set number, and replaces this screen
     * with CongratsActivity, passing the exam id and end point as extras.
     */
    public void openCongratulations() {
        examSubmitted = true;
        PrefsManager.getInstance(this).putString("harekrishna15" + examId, ExamListAdapter.statusCompleted);
        Intent congratsIntent = new Intent(this, CongratsActivity.class);
        congratsIntent.putExtra("EXAM_ID", examId);
        congratsIntent.putExtra("END_POINT", endPoint);
        PrefsManager.getInstance(this).putString("harekrishna24" + examId, examSetInfo.setNum);

        startActivity(congratsIntent);
        // Finishing removes this activity from the back stack, so the exam screen cannot be
        // reached again with back.
        finish();
    }

    /**
     * Sets the position fields to their starting values (first section, first question), an empty
     * answer text and a fresh tab list before onCreate runs.
     */
    public QPActivity() {
        currentSectionIndex = 0;
        currentQuestionNo = 1;
        currentQuestionId = "";
        currentSectionNo = 1;
        currentQuestionIndex = 0;

        answerJson = "";
        tabLayouts = new ArrayList<>();
        bitmapWidth = 0;
    }

    /**
     * Builds the exam screen. It binds the views and listeners, reads the candidate, exam and
     * saved position from preferences, loads the set configuration and timing, parses the paper,
     * builds tabs and grid, shows the current question and starts the countdown. The paper must
     * parse and the timing values must be numeric text, because several of these steps are outside
     * any try.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qp);
        // Keeps the display awake for as long as this window is shown, so the screen does not
        // sleep during the exam.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Intialize all layout reference fromheader
        userIdText = findViewById(R.id.tv_user_id);
        userNameText = findViewById(R.id.tv_user_name);

       // view,option text view and bigger ,uestion view
        questionPaperText = findViewById(R.id.tv_questionpaper);
        questionZoomNoText = findViewById(R.id.tv_question_zoom_no);
        questionZoomImage = findViewById(R.id.iv_question_zoom);
        option1ZoomImage = findViewById(R.id.iv_option1_zoom);
        option2ZoomImage = findViewById(R.id.iv_option2_zoom);
        option3ZoomImage = findViewById(R.id.iv_option3_zoom);
        option4ZoomImage = findViewById(R.id.iv_option4_zoom);
        option5ZoomImage = findViewById(R.id.iv_option5_zoom);
        instructionsText = findViewById(R.id.tv_instructions);
        questionZoomCloseImage = findViewById(R.id.iv_question_zoom_close);
        questionZoomLayout = findViewById(R.id.rlout_question_zoom);
        // The enlarged question overlay starts hidden; a long press on the question image, the
        // close image and the back key change its visibility.
        questionZoomLayout.setVisibility(View.GONE);


        //Initialize all layout reference from Question paper
        titleText = findViewById(R.id.tv_title_qp);
        questionTypeText = findViewById(R.id.tv_questiontype);
        examTimer = findViewById(R.id.tv_timer_qp);

        languageSpinner = findViewById(R.id.spinner_language);
        saveNextButton = findViewById(R.id.tv_save_next);
        clearResponseButton = findViewById(R.id.tv_clear_response);
        markReviewNextButton = findViewById(R.id.tv_mark_for_review_next);
        recyclerViewParent = findViewById(R.id.recycler_view_parent);
        questionGrid = findViewById(R.id.recycler_view);

        arrowUpDownImage = findViewById(R.id.iv_arrow_up_down);
        leftRightArrowImage = findViewById(R.id.iv_left_right_arrow);

        //Initialize all layout reference from left section
        profileLayout = findViewById(R.id.llout_profile);



        rightLayout = findViewById(R.id.llout_right);

        subTitleText = findViewById(R.id.tv_sub_title);
        //initailize all tab layout reference
        tabLayout = findViewById(R.id.llout_tab);


        //initialize all generic listeners
        arrowUpDownImage.setOnClickListener(new ToggleUpDownListener(this));
        leftRightArrowImage.setOnClickListener(new ToggleLeftRightListener(this));
        //Initiale the listeners from footer part
        saveNextButton.setOnClickListener(new LoadAnswerListener(this));
        clearResponseButton.setOnClickListener(new ClearAnswersListener(this));
        markReviewNextButton.setOnClickListener(new NextQuestionClickListener(this));
        instructionsText.setOnClickListener(new OpenInstructionsClickListener(this));
        questionPaperText.setOnClickListener(new OpenQuestionPaperListener(this));


        //Intialize all layout reference from Question section
        answeredCountText = findViewById(R.id.tv_answered);
        notAnsweredCountText = findViewById(R.id.tv_notanswered);
        notVisitedCountText = findViewById(R.id.tv_notvisited);
        markedForReviewCountText = findViewById(R.id.tv_markedforreview);
        answeredMarkedCountText = findViewById(R.id.tv_answeredandmarkedforreview);

        //Initialize all layout reference from middle pateen  section

        questionNoText = findViewById(R.id.tv_question_no);
        questionText = findViewById(R.id.tv_question);
        questionImage = findViewById(R.id.iv_question);
        ans1Image = findViewById(R.id.iv_ans1);
        ans1Text = findViewById(R.id.tv_ans1);
        ans2Image = findViewById(R.id.iv_ans2);
        ans2Text = findViewById(R.id.tv_ans2);
        ans3Image = findViewById(R.id.iv_ans3);
        ans3Text = findViewById(R.id.tv_ans3);
        ans4Image = findViewById(R.id.iv_ans4);
        ans4Text = findViewById(R.id.tv_ans4);
        ans5Image = findViewById(R.id.iv_ans5);
        ans5Text = findViewById(R.id.tv_ans5);

        option1Layout=findViewById(R.id.llout_rb1);
        option2Layout=findViewById(R.id.llout_rb2);
        option3Layout=findViewById(R.id.llout_rb3);
        option4Layout=findViewById(R.id.llout_rb4);
        option5Layout=findViewById(R.id.llout_rb5);
        option1Radio=findViewById(R.id.rb_ans1_1);
        option2Radio=findViewById(R.id.rb_ans2_2);
        option3Radio=findViewById(R.id.rb_ans3_3);
        option4Radio=findViewById(R.id.rb_ans4_4);
        option5Radio=findViewById(R.id.rb_ans5_5);
        integerAnswerText = findViewById(R.id.et_integer);
        keyboardLayout = findViewById(R.id.llout_keyboard);
        optionsLayout = findViewById(R.id.llout_options);

        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);
        option3Layout.setOnClickListener(this);
        option4Layout.setOnClickListener(this);
        option5Layout.setOnClickListener(this);


        //initialize submit button

        submitButton = findViewById(R.id.tv_btn_submit);
        // Submit starts disabled and is enabled further down only when the stored start time shows
        // the exam time already used up.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new SubmitClickListener(this));

        //setting all the option images so icon changes based on condition
        optionRadioImages[1] = optionRadioImages[0] = option1Radio;
        optionRadioImages[2] = option2Radio;
        optionRadioImages[3] = option3Radio;
        optionRadioImages[4] = option4Radio;
        optionRadioImages[5] = option5Radio;
        optionTextViews[1] = optionTextViews[0] = ans1Text;
        optionTextViews[2] = ans2Text;
        optionTextViews[3] = ans3Text;
        optionTextViews[4] = ans4Text;
        optionTextViews[5] = ans5Text;

        // A long press on the question image opens the zoom overlay. The no-op touch listener on
        // the overlay is attached to the layout shown on top of the paper.
        questionImage.setOnLongClickListener(new LongClickShowOverlayListener(this));
        questionZoomCloseImage.setOnClickListener(new HideOverlayClickListener(this));
        questionZoomLayout.setOnTouchListener(new NoOpTouchListener(this));

        // Typing in the integer field is watched so the typed value can be handled as an answer.
        integerAnswerText.addTextChangedListener(new AnswerTextWatcher(this));


        // The exam model must arrive as the "ExamListModel" parcelable; without it examModel stays
        // null and reading paperFileName below throws outside any try.
        Bundle b = getIntent().getExtras();
        if (b != null)
            examModel = b.getParcelable("ExamListModel");

        // The remaining time starts as the millisecond text of examDurationMillis, which is still
        // 0 at this point.
        remainingTime = String.valueOf(examDurationMillis);

        // Candidate, name and exam id come from fixed preference keys written before this screen
        // opens.
        registrationId =PrefsManager.getInstance(this).getString("harekrishna25");
        candidateName =PrefsManager.getInstance(this).getString("harekrishna32");
        examId = PrefsManager.getInstance(this).getString("harekrishna14");
        // Restores the last section of this exam, defaulting to section 1.
        currentSectionNo = PrefsManager.getInstance(this).getInt("harekrishna5" + examId, 1);
        // Reads the saved question under a key built from both prefixes and the exam id; selectTab
        // later rereads the question number under the per-section key.
        currentQuestionNo = PrefsManager.getInstance(this).getInt("harekrishna5" + "harekrishna7" + examId, 1);
        // Derives the zero-based indexes from the restored numbers, e.g. section 2 and question 5
        // give 1 and 4.
        currentSectionIndex = currentSectionNo - 1;
        currentQuestionIndex = currentQuestionNo - 1;


        // Configuration of the candidate's set for this exam, giving duration, submit window and
        // set number.
        examSetInfo = ServerConfig.getInstance(this, examId, registrationId);
        // The set's duration is taken as minutes. For example, "90" becomes 90*60*1000 =
        // 5,400,000 ms. This is int arithmetic widened to long.
        examDurationMillis = Integer.parseInt(examSetInfo.duration) * 60 * 1000;
        long examStartTime =  PrefsManager.getInstance(this).getLong("harekrishna26" + examId);
        // The stored start time plus the duration is the exam's end instant.
        examEndMillis =examStartTime+examDurationMillis;
        // The duration is logged in milliseconds.
        Logger.log(logTag,"examDuration:"+examDurationMillis);


        String configStr = examSetInfo.submitButtonEnableBefore;
        long submitEnableDuration = 0;
        if (!TextUtils.isEmpty(configStr)) {
            // The value is taken as minutes before submit is enabled. "30" gives 1800 s and
            // 1,800,000 ms.
            submitEnableDuration = Long.parseLong(configStr) * 60;
            // Seconds are kept for formatting and milliseconds for timing.
            submitEnableMillis = submitEnableDuration * 1000;

        } else {
            // Without a value, submit is enabled for the whole duration.
            submitEnableDuration = (examDurationMillis / 1000);
            // Same window as the duration: 90 minutes give 5400 s and 5,400,000 ms.
            submitEnableMillis = examDurationMillis;
        }

        // The window is formatted as hours, minutes and seconds, e.g. 1800 s becomes "00:30:00".
        submitEnableTime = formatTime(submitEnableDuration);
        Logger.log(logTag,"submiEenableTime:"+submitEnableTime);

        String maxAttempts = AppConfig.getInstance(this).maxAttempts;
        // Integer.parseInt throws NumberFormatException here when the configured attempt count is
        // not a whole number, and this is outside any try.
        int count = Integer.parseInt(maxAttempts);

        titleText.setText(examId);
        userIdText.setText(registrationId);
        userNameText.setText(candidateName);

        // The saved language position is applied to a list that holds only "English".
        int index = PrefsManager.getInstance(this).getInt("harekrishna19", 0);
        ArrayList<String> langList = new ArrayList<>();
        langList.add("English");
        ViewUtils.setupSpinner(this, languageSpinner, langList, index);

        languageSpinner.setOnItemSelectedListener(new SubjectSelectedListener(this));

        // The paper file is the model's paper file name with ".json"; the answers file uses the
        // same base name with "_ans.json".
        String answerFileName = examModel.paperFileName + ".json";

        // The order matters: buildTabList fills sections and currentSection, setupTabLayout needs
        // sections, setupQuestionGrid needs currentSection, and selectTab needs the tab views.
        try {
            Logger.log(logTag, "Entered to readQPData()");
            // The question paper is read from the question-paper folder of this exam and
            // candidate.
            String paperContent = FileStorage.readFile(this, getQpDir(examId, registrationId), answerFileName);
            paperData = JsonParser.parseExamPaper(this, new JSONObject(paperContent), examId, registrationId);
            // The end point comes from the paper's own config and is passed on to the
            // congratulations screen.
            endPoint = paperData.config.endPoint;
            buildTabList();
            setupTabLayout(sections);
            setupQuestionGrid();
            selectTab();

        } catch (JSONException je) {
            Logger.error(logTag, "663" + je.getMessage());
            // finish only schedules closing, so the rest of onCreate, including the timer setup,
            // still runs after this.
            this.finish();
            ViewUtils.showShortToast(this, "Question paper not downloaded");
        } catch (Exception e) {
            // Other failures, including ones from building tabs or showing the first question,
            // only log and toast; the screen stays open.
            Logger.error(logTag, "667:" + e.getMessage());
            ViewUtils.showShortToast(this, e.getMessage());
        }


        // A global start time under "exam_start_time" is written once, on the first open, and kept
        // after that.
        long existTime = TimeLogHelper.getExamStartTime(this);
        if (existTime == 0)
            PrefsManager.getInstance(this).putLong("exam_start_time",TimeLogHelper.now().millis);

        //Intitlaze and set clock i.e. questioin paper timer

        try {
            // The countdown is anchored to the stored per-exam start, so reopening the screen does
            // not restart the clock.
            long startTime =  PrefsManager.getInstance(this).getLong("harekrishna26" + examId) ;
            long diff=  System.currentTimeMillis()- startTime;
            // now + duration - (now - start) reduces to start + duration. With a start at 10:00,
            // 90 minutes and now 10:30, diff is 30 minutes and the end is 11:30.
            long endTime = (System.currentTimeMillis() + examDurationMillis) - diff;




            examTimer.setEndTime(endTime);
            try{
                // Each change of the timer text is passed to the watcher, which can react as the
                // countdown advances.
                examTimer.addTextChangedListener(new TimerTextWatcher(this));}
            catch (Exception e){
                Logger.log(logTag,e.getMessage());

            }


            // Once the elapsed time reaches the duration, e.g. 95 minutes into a 90-minute exam,
            // submit is enabled and drawn in blue.
            if (examDurationMillis - diff <= 0 ) {
                submitButton.setEnabled(true);
                submitButton.setBackground(getResources().getDrawable(
                        R.drawable.bg_btn_blue));
            }

        } catch (Exception ee) {
            // If any timer step throws, the countdown falls back to a full duration from now.
            examTimer.setEndTime(System.currentTimeMillis() + examDurationMillis);
            Logger.log(logTag,ee.getMessage());
        }


        // Logs a start entry each time the screen is created; onStop logs the matching end entry.
        TimeLogHelper.appendLog(this, examId,TimeLogHelper.STATE_START,registrationId);


    }


    /**
     * Attaches a new five-column palette adapter over questionList and sizes its parent to fit
     * every row of the current section, so the grid itself does not scroll.
     */
    public void setupQuestionGrid() {
        Logger.log(logTag, "Entered to setQNosRecyclerView()");
        questionGrid.setLayoutManager(new GridLayoutManager(this, questionsPerRow));
        questionGridAdapter = new QuestionPaletteAdapter(this, questionList);
        questionGrid.setAdapter(questionGridAdapter);
        Logger.log(logTag, "Entered to makeRecyclerViewFixed()");
        questionGrid.setHasFixedSize(true);
        // The row count is the question count divided by the columns, rounded up: 23 questions
        // give 4 full rows plus 1, so 5.
        int ques_size = currentSection.count;
        int rows = ques_size / questionsPerRow;
        int nrows = ques_size % questionsPerRow > 0 ? rows + 1 : rows;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams gridLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The cast applies to the dimension alone. With an item height of 40 px and 5 rows this
        // gives 40*5+20 = 220, and the parent then gets 220+70 = 290 px.
        int height = (int) getResources().getDimension(R.dimen.item_height) * nrows + 20;
        gridLp.height = height + (2 * 35);
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        recyclerViewParent.setLayoutParams(gridLp);
        questionGrid.setLayoutParams(lp);

    }


    /**
     * Makes currentSectionIndex the shown section. It recolours and re-adds the tabs, saves the
     * section number, restores that section's saved question, rebuilds the grid, reloads the
     * section's answers and shows the question. sections and tabLayouts must already be built, and
     * currentSectionIndex must be within them.
     */
    public void selectTab() {
        Logger.log(logTag, "Entered to onTabSelected()");
        // Clears the integer entry buffer so digits typed in one section are not carried into
        // another.
        DecimalInput.buffer = "";
        View selectedView = tabLayouts.get(currentSectionIndex);
        selectedView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));

        // The tabs are removed and re-added in order so each one picks up its new background; the
        // current tab is highlighted and the rest use the default tab drawable.
        tabLayout.removeAllViews();
        int index = 0;
        for (LinearLayout tabView : tabLayouts) {
            if (currentSectionIndex == index)
                tabView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
            else
                tabView.setBackground(getResources().getDrawable(R.drawable.bg_tab_top));

            tabLayout.addView(tabView);
            index++;
        }
        currentSectionNo = currentSectionIndex + 1;

        // The section number is saved so that onCreate reopens this section.
        PrefsManager.getInstance(this).putInt("harekrishna5" + examId, currentSectionNo);
        // Each section has its own saved question number under a key made of the section number
        // and the exam id, defaulting to 1.
        currentQuestionNo = PrefsManager.getInstance(this).getInt(currentSectionNo + "harekrishna7" + examId, 1);
        currentQuestionIndex = currentQuestionNo - 1;

        currentSection = sections.get(currentSectionIndex);
        subTitleText.setText(currentSection.label);


        int questionCount = currentSection.count;
        // The list is first filled with blank entries so the grid can be sized, then replaced by
        // the loaded answers.
        setupQuestionListItems(questionCount);
        setupQuestionGrid();


        questionList.clear();
        questionList.addAll(loadAnswerList(currentSectionNo));

        // The answers list must have an entry at the restored index; an empty list, e.g. after a
        // failed load, makes get throw.
        showQuestion(questionList.get(currentQuestionIndex));
        // The grid is rebuilt again from a fresh read so it reflects the answers file.
        refreshQuestionGrid();
        Logger.log(logTag, answerJson);

    }

    /**
     * Rereads the current section's answers and sets a new palette adapter. The adapter gets its
     * own list, while questionList receives the same records.
     */
    public void refreshQuestionGrid() {
        Logger.log(logTag, "Entered to updateQNosRecyclerView()");

        ArrayList<AnswerDetail> answers = loadAnswerList(currentSectionNo);
        questionList.clear();
        questionList.addAll(answers);
        questionGridAdapter = new QuestionPaletteAdapter(this, answers);
        questionGrid.setAdapter(questionGridAdapter);
    }


    /**
     * Back never closes the screen directly: it first hides the zoom overlay if it is showing, and
     * otherwise asks for confirmation.
     */
    @Override
    public void onBackPressed() {
        if (questionZoomLayout.getVisibility() == View.VISIBLE) {
            questionZoomLayout.setVisibility(View.GONE);

        } else {
            try {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setIcon(R.mipmap.ic_launcher);
                // The dialog cannot be dismissed by tapping outside, so one of the two buttons
                // must be chosen.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setMessage("Are you sure you want to Exit from Test?");
                // "Yes" is handled by ExitExamListener and "Cancel" by DismissQpDialogListener,
                // both given this activity.
                ExitExamListener exitListener = new ExitExamListener(this);
                dialogBuilder.setPositiveButton("Yes", exitListener);
                DismissQpDialogListener dismissListener = new DismissQpDialogListener(this);
                dialogBuilder.setNegativeButton("Cancel", dismissListener);
                AlertDialog myDialog = dialogBuilder.create();
                myDialog.show();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


    /**
     * Handles taps on the option rows. Each tap is ignored with a message after time is up or when
     * the question text reads "Not Available"; otherwise the option is toggled (multiple choice)
     * or selected (single choice) through checkOption, which saves the answer.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any view other than the five option rows leaves optionIndex at -1, which is not a valid
        // index into the option arrays.
        int optionIndex = -1;
        if (id == R.id.llout_rb1) optionIndex = 1;
        else if (id == R.id.llout_rb2) optionIndex = 2;
        else if (id == R.id.llout_rb3) optionIndex = 3;
        else if (id == R.id.llout_rb4) optionIndex = 4;
        else if (id == R.id.llout_rb5) optionIndex = 5;

        // isTimeUp only compares remainingTime with "00:00:00".
        if (!isTimeUp()) {
            String shownText = questionText.getText().toString().trim();
            // "Not Available" is the text showQuestion sets when the question image file is
            // missing; image questions that did load have empty text and pass this check.
            if (!TextUtils.equals(shownText, "Not Available")) {

                // Multiple choice toggles the tapped option on or off.
                if (answerType == 2) {
                    if (optionTextViews[optionIndex].getTag().equals("Checked")) {
                        checkOption(optionRadioImages[optionIndex], optionTextViews[optionIndex], false, true);
                    } else {
                        checkOption(optionRadioImages[optionIndex], optionTextViews[optionIndex], true, true);
                    }
                } else {
                    // Single choice only reacts to an unselected option; tapping the selected one
                    // leaves it selected, since there is no way to clear it here.
                    if (optionTextViews[optionIndex].getTag().equals("NotChecked")) {
                        checkOption(optionRadioImages[optionIndex], optionTextViews[optionIndex], true, true);
                    }
                }
            } else {
                ViewUtils.showShortToast(this, "Not a valid question");
            }
        } else {
            ViewUtils.showShortToast(this, "Your Exam is Completed. Please Submit");
        }

    }

    ///This method updates the question's answer in json stored on device
    ///and optionally moves on to the next question
    public void saveAnswer(int sectionNo, int questionNo, int answerType, String answer, boolean isMoveNext) {
        // Edits one AnswerDetails entry in the answers JSON, writes the whole file, recounts
        // section and total statuses, and reloads the grid. When isMoveNext is true it then
        // advances to the next question, the next section, or back to section 1. The advance runs
        // even when the save failed, because it is outside the try.
        try {
            Logger.log(logTag, "Enterred to updateQuestion(): with qNO:" + questionNo + ",AnsType:" + answerType + ",answer:" + answer);
            // The edit starts from answerJson as last loaded, not from a fresh read of the file.
            JSONObject json = new JSONObject(answerJson);
            JSONArray sections = json.getJSONArray("Sections");
            // The section is read at currentSectionNo but stored back at sectionNo; the calls in
            // this class pass currentSectionNo, so both are the same section.
            JSONObject section = sections.getJSONObject(currentSectionNo - 1);
            JSONArray answerDetails = section.getJSONArray("AnswerDetails");
            JSONArray answerDetailsUpdate = new JSONArray();
            sectionAnsweredCount = 0;
            sectionNotAnsweredCount = 0;
            sectionNotVisitedCount = 0;
            sectionMarkedCount = 0;
            sectionAnsweredMarkedCount = 0;
            // Every entry is copied into a new array while the section counters are rebuilt, so
            // the section counts cover the entry just changed.
            for (int index = 0; index < answerDetails.length(); index++) {
                JSONObject questionObj = answerDetails.getJSONObject(index);
                // questionNo is one-based, so question 3 updates index 2; a number beyond the
                // section changes nothing but still rewrites the file.
                if (index == questionNo - 1) {
                    questionObj.put("AnswerdType", answerType);
                    questionObj.put("Answer", answer);
                    questionObj.put("TimeSpent", "");
                    questionObj.put("AnswerTime", "");
                }
                // The stored status code, 1 to 5, drives both counters.
                int status = questionObj.getInt("AnswerdType");
                countSectionStatus(status);
                answerDetailsUpdate.put(questionObj);
            }

            // The section is rebuilt from the copied entries, so the file keeps question order.
            section.put("AnswerDetails", answerDetailsUpdate);
            sections.put(sectionNo - 1, section);
            json.put("Sections", sections);
            // Totals are recomputed over all sections, and the header counts are refreshed from
            // them.
            countAnswerStatus(json);
            // The answers file name is the paper file name plus "_ans.json" in the answer folder
            // of this exam and candidate.
            FileStorage.writeFile(this, getApDir(examId, registrationId), examModel.paperFileName + "_ans.json", json.toString());
            Logger.log(logTag, "Json Updated");
            // refreshQuestionGrid has already refilled questionList, so the next two lines refill
            // it once more from the same file.
            refreshQuestionGrid();
            questionList.clear();
            questionList.addAll(loadAnswerList(currentSectionNo));
        } catch (JSONException e) {
            Logger.error(logTag, "942:" + e.getMessage());
        } catch (Exception e) {
            Logger.error(logTag, "944:" + e.getMessage());
        }
        if (isMoveNext) {
            Logger.log(logTag, "Entered to nextQuestion() with QNO:-1");
            // Within the section, the post-increment moves both values forward by one: at question
            // 3 (index 2) the index becomes 3 and the number becomes 4.
            if (currentQuestionNo < questionList.size()) {
                currentQuestionIndex = currentQuestionNo++;
                currentSectionIndex = currentSectionNo - 1;
                AnswerDetail question = questionList.get(currentQuestionIndex);
                // The new question number is saved for this section before the question is shown.
                PrefsManager.getInstance(this).putInt(currentSectionNo + "harekrishna7" + examId, currentQuestionNo);
                showQuestion(question);

            } else if (currentSectionNo < sections.size()) {
                // The last question of a section leads to question 1 of the next section, through
                // selectTab.
                currentSectionNo = ++currentSectionNo;
                currentSectionIndex = currentSectionNo - 1;
                PrefsManager.getInstance(this).putInt(currentSectionNo + "harekrishna7" + examId, 1);
                selectTab();
            }else if(currentSectionNo==sections.size()){
                // From the last question of the last section the position wraps to question 1 of
                // section 1.
                currentSectionNo = 1;
                currentSectionIndex = 0;
                PrefsManager.getInstance(this).putInt(currentSectionNo + "harekrishna7" + examId, 1);
                selectTab();
            }
        }


    }

    /**
     * Derives one labelled count per paper section from its title and item count, then sets
     * currentSection from the restored index. A saved index past the last section makes get throw.
     */
    public void buildTabList() {
        Logger.log(logTag, "Entered to getTabsList()");
        int size = paperData.sections.size();
        sections = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int count = paperData.sections.get(i).items.size();
            String name = paperData.sections.get(i).title;
            LabeledCount labeledCount = new LabeledCount(name, count);
            sections.add(labeledCount);
        }

        currentSection = sections.get(currentSectionIndex);
        subTitleText.setText(currentSection.label);
    }


    /**
     * Inflates one tab per section, replacing any tabs shown before. Tapping a tab's name switches
     * section unless time is up; tapping its icon on the current tab shows that section's counts.
     */
    public void setupTabLayout(ArrayList<LabeledCount> sections) {
        Logger.log(logTag, "Entered to setLloutTabLayout()");
        tabLayout.removeAllViews();
        tabLayouts.clear();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int index = 0; index < sections.size(); index++) {
            // Tabs are inflated without a parent and added to tabLayout below.
            LinearLayout tabView = (LinearLayout) inflater.inflate(R.layout.custom_tab_layout, null);
            TextView nameTxt = tabView.findViewById(R.id.tv_name);
            ImageView nameImg = tabView.findViewById(R.id.iv_name);



            // The loop index is copied into a final local so each click listener keeps its own
            // section.
            final int finalIndex = index;
            nameTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching is blocked once isTimeUp reports the end, so answers cannot change
                    // after time.
                    if (!checkTimeUp(QPActivity.this)){
                        currentSectionIndex = finalIndex;
                        selectTab();
                    }else{
                        ViewUtils.showShortToast(QPActivity.this, "Your Exam Completed. Please Submit");
                    }



                }
            });


            nameImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The counts dialog opens only from the icon of the tab already selected,
                        // because the section counts describe the current section.
                        if (finalIndex == currentSectionIndex) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(QPActivity.this);
                            dialogBuilder.setCancelable(true);
                            LayoutInflater inflater = getLayoutInflater();



                            View dialogView = inflater.inflate(R.layout.layout_dialog_counts, null);
                            dialogBuilder.setView(dialogView);

                            TextView countSubject = dialogView.findViewById(R.id.tv_subjectname);
                            countSubject.setText(QPActivity.this.sections.get(finalIndex).label);


                            TextView answeredView = dialogView.findViewById(R.id.tv_answered1);
                            TextView notAnsweredView = dialogView.findViewById(R.id.tv_notanswered1);
                            TextView notVisitedView = dialogView.findViewById(R.id.tv_notvisited1);
                            TextView markedForReviewView = dialogView.findViewById(R.id.tv_markedforreview1);
                            TextView answeredMarkedView = dialogView.findViewById(R.id.tv_answeredandmarkedforreview1);

                            // These are the section counts from the last saveAnswer; until the
                            // first save of the session they all show 0.
                            answeredView.setText(String.valueOf(sectionAnsweredCount));
                            notAnsweredView.setText(String.valueOf(sectionNotAnsweredCount));
                            notVisitedView.setText(String.valueOf(sectionNotVisitedCount));
                            markedForReviewView.setText(String.valueOf(sectionMarkedCount));
                            answeredMarkedView.setText(String.valueOf(sectionAnsweredMarkedCount));

                            ImageView imgClose = dialogView.findViewById(R.id.iv_close);
                            imgClose.setOnClickListener(new CloseDialogClickListener(QPActivity.this));
                            // The dialog is kept in countsDialog, and the close image is given a
                            // CloseDialogClickListener for this activity.
                            countsDialog = dialogBuilder.create();
                            countsDialog.show();
                        }
                    }catch (Exception e){

                        e.printStackTrace();
                        Logger.error(logTag, "1906:" + e.getMessage());
                    }

                }
            });



            // tabLayouts keeps the same views in section order; selectTab re-adds them in that
            // order.
            tabLayouts.add(tabView);
            tabLayout.addView(tabView);

            nameTxt.setText(sections.get(index).label);
        }
    }

    /**
     * Puts a saved answer back on screen. optionIndex -1 saves an empty answer with status 2; 0
     * restores integer text; -2 checks each id of a comma list; 1-5 checks that single option.
     * Restoring options goes through checkOption with saving on, so the entry is rewritten with
     * status 3 and the same answer.
     */
    public void restoreAnswer(String answer, int optionIndex) {
        // The integer field is cleared first so earlier text does not remain.
        integerAnswerText.setText("");
        if (optionIndex ==-1) {
            // With no saved answer, the current question is written to the file as not answered
            // (status 2) and without an answer.
            saveAnswer(currentSectionNo, currentQuestionNo, 2, answer, false);
        } else if (optionIndex ==0) {
            // The integer keypad works on DecimalInput.buffer, so it must hold the same text as
            // the field for later key presses to continue from it.
            DecimalInput.buffer = answer;
            integerAnswerText.setText(answer);
        } else if(optionIndex ==-2) {
            // A list such as "1,3" is split and every id checked in turn; brackets and spaces are
            // removed from each part before parsing.
            if(answer.contains(",")) {
                String[] answerArray = answer.split(",");
                for (int index = 0; index < answerArray.length; index++) {
                    String optionId = answerArray[index].replace("[", "").replace("]", "").trim();
                    int checkedIndex = Integer.parseInt(optionId);
                    checkOption(optionRadioImages[checkedIndex], optionTextViews[checkedIndex], true, true);
                }
            }
            else{
                // A non-digit value without a comma, e.g. "[2]", is reduced to "2" and checked;
                // text that still is not a number makes parseInt throw.
                String optionId = answer.replace("[", "").replace("]", "");
                int checkedIndex = Integer.parseInt(optionId);
                checkOption(optionRadioImages[checkedIndex], optionTextViews[checkedIndex], true, true);
            }
        }

        else {
            // Any other index is taken as a single option number from 1 to 5.
            checkOption(optionRadioImages[optionIndex], optionTextViews[optionIndex], true, true);
        }
    }

    /**
     * Static form of isTimeUp, for callers that hold an activity reference.
     */
    public static boolean checkTimeUp(QPActivity activity){
        return activity.isTimeUp();
    }
    /**
     * Fills questionList with questionCount blank records so the grid can be sized before the real
     * answers are loaded.
     */
    private void setupQuestionListItems(int questionCount) {
        Logger.log(logTag, "Entered to setQnoArrayList()");
        questionList.clear();

        for (int j = 1; j <= questionCount; j++) {
            AnswerDetail blank = new AnswerDetail();
            // Each loadAnswerList call here matters only for its side effect of rereading
            // answerJson.
            loadAnswerList(currentSectionNo);
            questionList.add(blank);
        }

    }

    /**
     * Formats a number of seconds as HH:mm:ss. The GMT zone keeps the local offset out, so 5400
     * gives "01:30:00"; HH is the hour of the day, so 90000 s wraps to "01:00:00".
     */
    public String formatTime(long secs) {
        Date date = new Date(secs * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        return formatter.format(date);

    }

    /**
     * Item clicks from an adapter view pick a question in the current section unless time is up.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        if (!isTimeUp()){
            currentQuestionIndex = position;
            currentQuestionNo = position + 1;
            // selectTab rereads the saved question number for the section, and showQuestion then
            // renders questionList at currentQuestionIndex as it stands after that call.
            selectTab();
            showQuestion(questionList.get(currentQuestionIndex));
        }else{
            ViewUtils.showShortToast(QPActivity.this, "Your Exam Completed. Please Submit");
        }

    }

    @Override
    public void onQuestionSelected(int position) {
        // Clears the integer-entry buffer so typed digits do not carry into another question.
        DecimalInput.buffer = "";
        // position is the zero-based palette cell, so cell 0 is question 1.
        currentQuestionIndex = position;
        currentQuestionNo = position + 1;
        // The chosen question is saved for this section before it is shown.
        PrefsManager.getInstance(this).putInt(currentSectionNo + "harekrishna7" + examId, currentQuestionNo);
        showQuestion(questionList.get(currentQuestionIndex));
    }

    /**
     * Width of the last decoded question image. Option images are scaled against it to stay in
     * proportion to the question image. It keeps its value across text questions and starts at 0.
     */
    public int bitmapWidth = 0;
    /**
     * Renders the question at currentQuestionIndex of the current section: number, type, text or
     * image, its options and its saved answer from the given AnswerDetail. It then saves the
     * position, refreshes the header counts and opens a time interval for the question.
     */
    public void showQuestion(AnswerDetail answer) {

        ArrayList<Question> questions = paperData.sections.get(currentSectionIndex).items;
        // An index past the paper's items is pulled back to the last question, e.g. index 12 in a
        // 10-question section becomes index 9 and question 10.
        if(currentQuestionIndex>=questions.size()){
           currentQuestionIndex=questions.size()-1;
            currentQuestionNo=currentQuestionIndex+1;
        }
        currentQuestion=questions.get(currentQuestionIndex);

        // Any other choiceType leaves answerType as it was.
        if (TextUtils.equals(currentQuestion.choiceType, "Multi")) {
            answerType = 2;
        } else if (TextUtils.equals(currentQuestion.choiceType, "Single")) {
            answerType = 1;
        } else if (TextUtils.equals(currentQuestion.choiceType, "Integer")) {
            answerType = 3;
        }

        // Clears every option tag and icon and the integer field before the new question's answer
        // is restored.
        resetOptionImages(answerType);




        currentQuestionId =currentQuestion.questionId;

        questionNoText.setText(String.valueOf(currentQuestionNo) + ")");

        questionZoomNoText.setText(String.valueOf(currentQuestionNo) + ")");
        questionTypeText.setText(questions.get(currentQuestionIndex).questionType);

        String contentType = currentQuestion.contentType;
        String content =currentQuestion.content;

        // Image questions load their file from the question-paper folder. A missing file shows
        // "Not Available", which onClick treats as an invalid question.
        if (TextUtils.equals(contentType, "Image")) {

            questionText.setVisibility(View.GONE);
            questionImage.setVisibility(View.VISIBLE);

            File imageFile = new File(getQpDir(examId, registrationId), content);
            if (imageFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                // The width is recorded before scaling so showOptionContent can scale the options
                // against it.
                bitmapWidth = myBitmap.getWidth();
                // The same bitmap is drawn at 70% of the screen width inline and at 95% in the
                // zoom overlay.
                scaleQuestionImage(questionImage, myBitmap, 70, bitmapWidth);
                scaleQuestionImage(questionZoomImage, myBitmap, 95, bitmapWidth);

                questionText.setText("");
            } else {
                questionText.setText("Not Available");
                questionText.setVisibility(View.VISIBLE);
                questionImage.setVisibility(View.GONE);
            }

            // For integer questions the zoom option images are hidden, since there are no options.
            if (answerType == 3) {
                option1ZoomImage.setVisibility(View.GONE);
                option2ZoomImage.setVisibility(View.GONE);
                option3ZoomImage.setVisibility(View.GONE);
                option4ZoomImage.setVisibility(View.GONE);
                option5ZoomImage.setVisibility(View.GONE);
            }
        }

        else {
            // Text questions show their content in the text view and hide the image.
            questionText.setText(content);
            questionText.setVisibility(View.VISIBLE);
            questionImage.setVisibility(View.GONE);


            questionText.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        // Options 1-4 are always rendered; option 5 depends on the check that follows.
        showOptionContent(option1Radio, option1ZoomImage, ans1Text, ans1Image, currentQuestion.option1Type, currentQuestion.option1Content, currentQuestion.choiceType);
        showOptionContent(option2Radio, option2ZoomImage, ans2Text, ans2Image, currentQuestion.option2Type, currentQuestion.option2Content, currentQuestion.choiceType);
        showOptionContent(option3Radio, option3ZoomImage, ans3Text, ans3Image, currentQuestion.option3Type, currentQuestion.option3Content, currentQuestion.choiceType);
        showOptionContent(option4Radio, option4ZoomImage, ans4Text, ans4Image, currentQuestion.option4Type, currentQuestion.option4Content, currentQuestion.choiceType);
        // The fifth option row is shown only when Logger.isEmpty returns false for its type.
        if (!Logger.isEmpty(currentQuestion.option5Type)) {

            ans5Text.setVisibility(View.VISIBLE);
            option5Layout.setVisibility(View.VISIBLE);
            showOptionContent(option5Radio, option5ZoomImage, ans5Text, ans5Image, currentQuestion.option5Type, currentQuestion.option5Content, currentQuestion.choiceType);
        }
        else{
            ans5Text.setVisibility(View.GONE);
            option5Layout.setVisibility(View.GONE);
        }


        // answerType is reduced to 2 or 1 here, so integer questions leave showQuestion with
        // answerType 1.
        answerType=TextUtils.equals(currentQuestion.choiceType,"Multi")?2:1;


        // The integer keypad is chosen by questionType, not by choiceType.
        if (currentQuestion.questionType.equals("Integer")) {
            integerAnswerText.setVisibility(View.VISIBLE);
            keyboardLayout.setVisibility(View.VISIBLE);
            Button clear = findViewById(R.id.btn_val_clear);
            Button back = findViewById(R.id.btn_val_back_space);
            Button dot = findViewById(R.id.btn_val_dot);
            Button key0 = findViewById(R.id.btn_val_0);
            Button key1 = findViewById(R.id.btn_val_1);
            Button key2 = findViewById(R.id.btn_val_2);
            Button key3 = findViewById(R.id.btn_val_3);
            Button key4 = findViewById(R.id.btn_val_4);
            Button key5 = findViewById(R.id.btn_val_5);
            Button key6 = findViewById(R.id.btn_val_6);
            Button key7 = findViewById(R.id.btn_val_7);
            Button key8 = findViewById(R.id.btn_val_8);
            Button key9 = findViewById(R.id.btn_val_9);
            Button minus = findViewById(R.id.btn_val_minus);


            // The keypad listeners are created again each time an integer question is shown.
            key0.setOnClickListener(new Digit0Listener(this));
            key1.setOnClickListener(new Digit1Listener(this));
            key2.setOnClickListener(new Digit2Listener(this));
            key3.setOnClickListener(new Digit3Listener(this));
            key4.setOnClickListener(new Digit4Listener(this));
            key5.setOnClickListener(new Digit5ClickListener(this));
            key6.setOnClickListener(new Digit6ClickListener(this));
            key7.setOnClickListener(new Digit7ClickListener(this));
            key8.setOnClickListener(new Digit8ClickListener(this));
            key9.setOnClickListener(new Digit9ClickListener(this));
            clear.setOnClickListener(new ClearAnswerClickListener(this));
            back.setOnClickListener(new BackspaceClickListener(this));
            dot.setOnClickListener(new DotClickListener(this));
            minus.setOnClickListener(new MinusClickListener(this));

            optionsLayout.setVisibility(View.GONE);

            // A saved integer answer goes back into both the buffer and the field; without one the
            // field stays empty after resetOptionImages.
            if (answer != null && !TextUtils.isEmpty(answer.answer)) {

                String optionId =answer.answer;
                if (!TextUtils.isEmpty(optionId) )
                    restoreAnswer(optionId,0);
                else
                    restoreAnswer("",-1);

            }
        }




        else {

            integerAnswerText.setVisibility(View.GONE);
            keyboardLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
            // answer must not be null here, since answer.answer is read without a check.
            String optionId = answer.answer;
            if (!TextUtils.isEmpty(optionId)) {
                // A single digit from "1" to "5" restores that one option, e.g. "3" checks option
                // 3.
                if (TextUtils.equals(optionId, "1") || TextUtils.equals(optionId, "2") || TextUtils.equals(optionId, "3") || TextUtils.equals(optionId, "4") || TextUtils.equals(optionId, "5")) {
                    int mAns = Integer.parseInt(optionId);
                    restoreAnswer("",mAns);
                } else {

                    // Other non-empty values, such as "1,3", are handled as a list of ids.
                    restoreAnswer(optionId,-2);
                }

            }
            else {
                // An empty saved answer for an option question writes status 2 for it through
                // restoreAnswer.
                restoreAnswer("",-1);
            }

        }


        // The shown question number is saved for this section, so the screen reopens here.
        PrefsManager.getInstance(this).putInt(currentSectionNo + "harekrishna7" + examId, currentQuestionNo);
        // Header counts show the totals from the last countAnswerStatus.
        updateStatusCounts();
        // Action 1 opens a new time interval for this question in the time-spent file.
        saveAnsweredTime(currentQuestionId,1);
    }

    /**
     * Sets the view's width to size percent of the screen width, scaled against orgWidth when it
     * is not 0, and its height to keep the bitmap's aspect ratio, then shows the bitmap.
     */
    public void scaleQuestionImage(ImageView imageView,  Bitmap bitmap, int size,int orgWidth) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int maxWidth = outMetrics.widthPixels;

        int imageW = bitmap.getWidth();
        int imageH = bitmap.getHeight();
        // The division is integer division before the multiply: a 1080 px screen at 70 gives 10*70
        // = 700.
        float newW = maxWidth / 100 * size;

        if (orgWidth != 0) {
            // For the question image orgWidth equals imageW, so the width stays at 700. An option
            // 350 px wide under a 1400 px question image gets 700/1400*350 = 175.
            newW = newW / orgWidth * imageW;
        }

        // The height follows the aspect ratio: 175 wide for a 350x100 option gives 50.
        float newH = newW / imageW * imageH;
        imageView.getLayoutParams().width = (int) newW;

        // Only size 90 also sets FIT_START; both branches set the same height.
        if (size == 90) {
            imageView.getLayoutParams().height = (int) newH;
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
        } else {
            imageView.getLayoutParams().height = (int) newH;
        }

        imageView.setImageBitmap(bitmap);

    }

    /**
     * Shows one option as text or as an image and sets its selection icon to a check box for
     * "Multi" and a radio button otherwise.
     */
    public void showOptionContent(ImageView optionImage, ImageView optionZoomImage, TextView optionText, ImageView optionImageIcon, String contentType, String content, String qType) {
        if (TextUtils.equals(contentType, "Image")) {

            optionText.setVisibility(View.GONE);
            optionImageIcon.setVisibility(View.VISIBLE);
            optionZoomImage.setVisibility(View.VISIBLE);

            // The option image comes from the question-paper folder; a missing file shows "Not
            // Available" instead.
            File imageFile = new File(getQpDir(examId, registrationId), content);

            if (imageFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                // Option images are scaled against bitmapWidth, so they keep their size relative
                // to the question image.
                scaleQuestionImage(optionImageIcon, myBitmap, 70, bitmapWidth);
                scaleQuestionImage(optionZoomImage, myBitmap, 95, bitmapWidth);

                optionText.setText("");
            } else {
                optionText.setText("Not Available");
                optionText.setVisibility(View.VISIBLE);
                optionImageIcon.setVisibility(View.GONE);
                optionZoomImage.setVisibility(View.GONE);
            }


        } else {
            optionText.setText(content);
            optionText.setVisibility(View.VISIBLE);
            optionImageIcon.setVisibility(View.GONE);
            optionZoomImage.setVisibility(View.GONE);

            optionText.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }


        if (TextUtils.equals(qType, "Multi"))
            optionImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_box));
        else
            optionImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_radio_button));

    }


    /**
     * Sets one option's checked state and, when isSaveAnswer is true, saves the resulting answer
     * for the current question. Multiple choice stores all checked ids; single choice clears the
     * others first and stores the one chosen.
     */
    public void checkOption(ImageView option, TextView optionDesc, boolean isChecked, boolean isSaveAnswer) {
        Logger.log(logTag, "Enterred to checkOption()");
        String selectedId = "";

        // Multiple choice changes only the tapped option, then gathers every checked option.
        if (answerType == 2) {
            setOptionImage(option, optionDesc, isChecked, answerType);

            if (isOptionChecked(ans1Text))
                selectedId += ",1";
            if (isOptionChecked(ans2Text))
                selectedId += ",2";
            if (isOptionChecked(ans3Text))
                selectedId += ",3";
            if (isOptionChecked(ans4Text))
                selectedId += ",4";
            if (isOptionChecked(ans5Text))
                selectedId += ",5";
            // The leading comma is dropped: options 2 and 4 give ",2,4", then "2,4".
            selectedId = TextUtils.isEmpty(selectedId) ? selectedId : selectedId.substring(1);
            if (isSaveAnswer) {
                // No checked option saves status 2 with an empty answer; any checked option saves
                // status 3.
                if(TextUtils.isEmpty(selectedId))
                    saveAnswer(currentSectionNo, currentQuestionNo, 2, selectedId, false);
                else
                saveAnswer(currentSectionNo, currentQuestionNo, 3, selectedId, false);}
        } else {
            // Single choice first clears every option and the integer field, then sets the tapped
            // one.
            resetOptionImages(1);
            setOptionImage(option, optionDesc, isChecked, answerType);

            if (isOptionChecked(ans1Text))
                selectedId = "1";
            else if (isOptionChecked(ans2Text))
                selectedId = "2";
            else if (isOptionChecked(ans3Text))
                selectedId = "3";
            else if (isOptionChecked(ans4Text))
                selectedId = "4";
            else if (isOptionChecked(ans5Text))
                selectedId = "5";
            // Single choice saves only when an option is checked, so unchecking saves nothing.
            if (isSaveAnswer && isChecked) {

                if(TextUtils.isEmpty(selectedId))
                    saveAnswer(currentSectionNo, currentQuestionNo, 2, selectedId, false);
                else
                    saveAnswer(currentSectionNo, currentQuestionNo, 3, selectedId, false);


            }

        }

        Logger.log(logTag, " checked to " + isChecked);
    }

    //check whether this option Is checked for display operation
    public boolean isOptionChecked(TextView option) {
        // The view's tag holds the checked state; a tag that was never set makes equals throw,
        // which is why resetOptionImages tags every option first.
        if (option.getTag().equals("Checked"))
            return true;
        else
            return false;
    }



    /**
     * Only calls through to the framework's onStart.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    //reset all the option images
    public void resetOptionImages(int answerType) {


        // Loops over all six slots, including the repeat of option 1 in slot 0. Type 1 draws radio
        // buttons, type 2 check boxes, and any other type keeps the icons but still clears the
        // tags.
        for (int j = 0; j < optionRadioImages.length; j++) {
            if (answerType == 1)
                optionRadioImages[j].setImageDrawable(getResources().getDrawable(R.drawable.ic_radio_button));
            else if (answerType == 2)
                optionRadioImages[j].setImageDrawable(getResources().getDrawable(R.drawable.ic_check_box));
            optionTextViews[j].setTag("NotChecked");
        }

        // The integer answer field is also emptied here, even from single choice's checkOption.
        integerAnswerText.setText("");
    }


    ///set image for the option whether its a radio button or check box
    public void setOptionImage(ImageView optionImage, TextView optionText, boolean isChecked, int answerType) {

        // The tag is set together with the icon, since isOptionChecked reads the tag and not the
        // icon.
        if (answerType == 2) {
            if (isChecked) {
                optionText.setTag("Checked");
                optionImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_box_checked));
            } else {
                optionText.setTag("NotChecked");
                optionImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_box));
            }
        } else {
            if (isChecked) {
                optionText.setTag("Checked");


                optionImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_radio_button_checked));
            } else {
                optionText.setTag("NotChecked");
                optionImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_radio_button));
            }
        }

    }

    /**
     * Each time the screen stops, including going to the background, an end entry is logged for
     * the exam.
     */
    @Override
    public void onStop() {
        super.onStop();
        TimeLogHelper.appendLog(this,examId,TimeLogHelper.STATE_END,registrationId);
    }


    /**
     * Returns a JSON object for question qId with start_time, the joined interval texts, and
     * time_spent, the summed milliseconds. When the file is empty the object has no keys. When the
     * file has text but no entry for qId the defaults "" and 0 are returned.
     */
    public JSONObject getTimeSpent(String qId) {
        JSONObject timeSpentObj = new JSONObject();
        // The file's text is also kept in timeSpentJson.
        timeSpentJson = FileStorage.readFile(this, getApDir(examId, registrationId), FileStorage.timeSpentFileName);
        if (!TextUtils.isEmpty(timeSpentJson)) {
            try {
                timeSpentObj.put("start_time", "");
                timeSpentObj.put("time_spent", 0);

                JSONArray timeSection = new JSONArray(timeSpentJson);
                for (int index = 0; index < timeSection.length(); index++) {
                    JSONObject timeSpentData = timeSection.getJSONObject(index);
                    String oldQid = timeSpentData.getString("QId");
                    // Only the first entry with this QId is used; the loop stops after it.
                    if (TextUtils.equals(oldQid, qId)) {
                        JSONArray timeSpentArray = timeSpentData.getJSONArray("TimeSpent");
                        long tSpent = 0;
                        String countString = "";
                        for (int timeIndex = 0; timeIndex < timeSpentArray.length(); timeIndex++) {
                            JSONObject oldTime = timeSpentArray.getJSONObject(timeIndex);
                            String new_start_time = oldTime.getString("start_time");
                            String new_exit_time = oldTime.getString("exit_time");
                            long new_exit_time_millis = oldTime.getLong("exit_millies");
                            // Each interval adds its start and exit text; the first has no comma
                            // before it, so two intervals give "S1E1,S2E2".
                            countString = TextUtils.isEmpty(countString) ? countString + "" + new_start_time + "" + new_exit_time : countString + "," + new_start_time + new_exit_time;
                            // exit_millies is summed as the length of each interval; an interval
                            // still open adds 0.
                            tSpent = tSpent + new_exit_time_millis;
                        }
                        timeSpentObj.put("start_time", countString);
                        timeSpentObj.put("time_spent", tSpent);
                        break;
                    }
                }
            } catch (JSONException e) {
                Logger.log(logTag, e.getMessage());
            } catch (Exception e) {
                Logger.log(logTag, e.getMessage());
            }

        }
        return timeSpentObj;
    }

    /**
     * Updates the time-spent file for question qId. Action 2 closes the last interval of each
     * matching entry. Any other action appends a new open interval to each matching entry, or adds
     * a new entry when none matches. When the file is empty a first entry for qId is created.
     */
    public void saveAnsweredTime(String qId, int action) {
        Logger.log(logTag, "updateAnsweredTime()");
        try {
            String timeSpentStr = FileStorage.readFile(this, getApDir(examId, registrationId), FileStorage.timeSpentFileName);
            JSONArray result = new JSONArray();
            if (!TextUtils.isEmpty(timeSpentStr)) {
                result = new JSONArray(timeSpentStr);
                // Closing takes the last interval of the question and fills its exit values from
                // TimeLogHelper.formatElapsed, given the interval's start_millies.
                if (action == 2) {
                    for (int outerIndex = 0; outerIndex < result.length(); outerIndex++) {
                        JSONArray timeSpent = new JSONArray();
                        JSONObject timeSection = new JSONObject();
                        timeSection = result.getJSONObject(outerIndex);
                        // TimeSpent is read as text and parsed again into an array before it is
                        // changed.
                        String oldStartTime = timeSection.getString("TimeSpent");
                        timeSpent = new JSONArray(oldStartTime);
                        String oldQid = timeSection.getString("QId");
                        if (TextUtils.equals(oldQid, qId)) {
                            JSONObject timeStartObj = timeSpent.getJSONObject(timeSpent.length() - 1);
                            long start_millies = timeStartObj.getLong("start_millies");

                            TimeLogHelper.TimeStamp timeStamp = TimeLogHelper.formatElapsed(this, start_millies,examId);
                            timeStartObj.put("exit_millies", timeStamp.millis);
                            timeStartObj.put("exit_time", timeStamp.text);
                            timeSpent.put(timeSpent.length() - 1, timeStartObj);
                            timeSection.put("TimeSpent", timeSpent);
                            timeSection.put("QId", qId);
                            result.put(outerIndex, timeSection);
                        }
                    }

                } else {
                    // createNew stays true only when no entry has this QId.
                    boolean createNew = true;
                    for (int outerIndex = 0; outerIndex < result.length(); outerIndex++) {
                        JSONArray timeSpent = new JSONArray();
                        JSONObject timeSection = new JSONObject();
                        timeSection = result.getJSONObject(outerIndex);
                        String oldStartTime = timeSection.getString("TimeSpent");
                        timeSpent = new JSONArray(oldStartTime);
                        String oldQid = timeSection.getString("QId");
                        if (TextUtils.equals(oldQid, qId)) {
                            JSONObject data = new JSONObject();
                            // The TimeStamp from TimeLogHelper.finishTiming supplies start_time
                            // and start_millies. The exit fields hold 0 and "(00:00:00)" until the
                            // interval is closed.
                            TimeLogHelper.TimeStamp timeStamp = TimeLogHelper.finishTiming(this,examId);
                            data.put("start_time", timeStamp.text);
                            data.put("start_millies", timeStamp.millis);
                            data.put("exit_millies", 0);
                            data.put("exit_time", "(" + "00:00:00" + ")");
                            timeSpent.put(data);
                            timeSection.put("TimeSpent", timeSpent);
                            timeSection.put("QId", qId);
                            result.put(outerIndex, timeSection);
                            createNew = false;

                        }
                    }

                    // A question seen for the first time gets its own entry at the end of the
                    // array.
                    if (createNew) {
                        JSONArray timeSpent = new JSONArray();
                        JSONObject timeSection = new JSONObject();
                        TimeLogHelper.TimeStamp timeStamp = TimeLogHelper.finishTiming(this,examId);
                        JSONObject data = new JSONObject();
                        data.put("start_time", timeStamp.text);
                        data.put("start_millies", timeStamp.millis);
                        data.put("exit_millies", 0);
                        data.put("exit_time","(" +  "00:00:00" + ")");
                        timeSpent.put(data);

                        timeSection.put("TimeSpent", timeSpent);
                        timeSection.put("QId", qId);
                        result.put(timeSection);
                    }

                }


            } else {
                JSONArray timeSpent = new JSONArray();


                // With an empty file, action 1 stores one open interval; any other action stores
                // the question with an empty TimeSpent array.
                if (action == 1) {
                    TimeLogHelper.TimeStamp timeStamp = TimeLogHelper.finishTiming(this,examId);
                    JSONObject data = new JSONObject();
                    data.put("start_time", timeStamp.text);
                    data.put("start_millies", timeStamp.millis);
                    data.put("exit_millies", 0);
                    data.put("exit_time", "(" + "00:00:00" + ")");
                    timeSpent.put(data);
                }


                JSONObject timeSection = new JSONObject();
                timeSection.put("QId", qId);
                timeSection.put("TimeSpent", timeSpent);
                result.put(timeSection);
            }

            // The whole array is written back each time, replacing the file.
            FileStorage.writeFile(this, getApDir(examId, registrationId), FileStorage.timeSpentFileName, result.toString());
        } catch (JSONException e) {
            Logger.log(logTag, e.getMessage());
        } catch (Exception e) {
            Logger.log(logTag, e.getMessage());
        }

    }


    /**
     * Copies the five total counts into the header text views.
     */
    public void updateStatusCounts() {


        answeredCountText.setText(String.valueOf(totalAnsweredCount));
        notAnsweredCountText.setText(String.valueOf(totalNotAnsweredCount));
        notVisitedCountText.setText(String.valueOf(totalNotVisitedCount));
        markedForReviewCountText.setText(String.valueOf(totalMarkedCount));
        answeredMarkedCountText.setText(String.valueOf(totalAnsweredMarkedCount));


    }


    /**
     * Rereads the answers JSON through loadAnswerJson and returns the AnswerDetail records of
     * section sectionNo, one-based. On failure it returns the records parsed so far, possibly
     * none.
     */
    public ArrayList<AnswerDetail> loadAnswerList(int sectionNo) {
        ArrayList<AnswerDetail> questions = new ArrayList<>();
        try {
            // answerJson is refreshed as a side effect, so saveAnswer later works on this read.
            answerJson = loadAnswerJson(paperData, examId);
            JSONObject answerObj = new JSONObject(answerJson);
            JSONArray sectionsArray = answerObj.getJSONArray("Sections");
            // Section numbers are one-based, so section 1 is array index 0.
            JSONObject sectionObj = sectionsArray.getJSONObject(sectionNo - 1);
            JSONArray questionsArray = sectionObj.getJSONArray("AnswerDetails");
            for (int index = 0; index < questionsArray.length(); index++) {
                JSONObject questionObj = questionsArray.getJSONObject(index);
                AnswerDetail detail = JsonParser.parseAnswer(questionObj);
                questions.add(detail);

            }

        } catch (JSONException e) {
            Logger.error(logTag, "989:" + e.getMessage());
        } catch (Exception e) {
            Logger.error(logTag, "991:" + e.getMessage());
        }
        return questions;
    }

    /**
     * Returns the answers file text, or, when the file is empty, a JSON built from the paper by
     * JsonBuilder. The built JSON is not written here; it reaches the disk on the first
     * saveAnswer.
     */
    public String loadAnswerJson(ConfigGroup paperHolder, String examId) {
        // The folder uses this.examId, while the parameter examId goes only to the paper
        // conversion.
        String answers = FileStorage.readFile(this, getApDir(this.examId, registrationId), examModel.paperFileName + "_ans.json");
        if (TextUtils.isEmpty(answers)) {
            answers = JsonBuilder.paperToJson(this, paperHolder, examId, registrationId).toString();
        }

        answerJson = answers;
        return answerJson;

    }

    /**
     * Adds one to the section counter for a status code from 1 to 5; any other code is ignored.
     */
    public void countSectionStatus(int status) {
        if (status == 1) {
            sectionNotVisitedCount++;

        } else if (status == 2) {
            sectionNotAnsweredCount++;

        } else if (status == 3) {
            sectionAnsweredCount++;

        } else if (status == 4) {
            sectionMarkedCount++;

        } else if (status == 5) {
            sectionAnsweredMarkedCount++;


        }
    }


    /**
     * Resets the five totals, counts the status of every question in every section of json, and
     * shows the totals in the header. On an exception the totals keep the partial counts and the
     * header is not updated.
     */
    public void countAnswerStatus(JSONObject json) {
        try {
            totalAnsweredCount = 0;
            totalNotAnsweredCount = 0;
            totalNotVisitedCount = 0;
            totalMarkedCount = 0;
            totalAnsweredMarkedCount = 0;
            JSONArray sectionsArray = json.getJSONArray("Sections");
            for (int index = 0; index < sectionsArray.length(); index++) {
                JSONObject section = sectionsArray.getJSONObject(index);
                JSONArray answerDetails = section.getJSONArray("AnswerDetails");
                for (int count = 0; count < answerDetails.length(); count++) {
                    JSONObject questionObj = answerDetails.getJSONObject(count);
                    int status = questionObj.getInt("AnswerdType");
                    countTotalStatus(status);
                }
            }
            updateStatusCounts();

        } catch (JSONException e) {
            Logger.log(logTag, e.getMessage());
        } catch (Exception e) {
            Logger.log(logTag, e.getMessage());
        }
    }


    /**
     * Adds one to the total counter for a status code from 1 to 5; any other code is ignored.
     */
    public void countTotalStatus(int status) {

        if (status == 1) {

            ++totalNotVisitedCount;
        } else if (status == 2) {
            totalNotAnsweredCount++;

        } else if (status == 3) {
            totalAnsweredCount++;

        } else if (status == 4) {
            totalMarkedCount++;

        } else if (status == 5) {
            totalAnsweredMarkedCount++;


        }
    }

    /**
     * Time is treated as up only when remainingTime equals "00:00:00" exactly; any other text
     * counts as time left.
     */
    public boolean isTimeUp() {


        if (TextUtils.equals(remainingTime,("00:00:00"))) {
            return true;
        } else {
            return false;
        }


    }




}
