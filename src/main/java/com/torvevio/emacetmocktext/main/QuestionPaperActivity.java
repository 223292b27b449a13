/*
 * Reads a stored exam set from JSON and builds a scrolling question paper by adding rows into one
 * container. onCreate takes the set number, exam id and user id from the intent extras and loads
 * "<setNo>.json" from the question directory for that exam and user. For each section it adds a
 * title row, and for each question it calls addQuestionView, which fills the question and passes
 * each option to bindOption. Image content is decoded from files in that directory and sized by
 * scaleImageView against the screen width. The imageWidth field is shared state: addQuestionView
 * sets it from the question image before bindOption reads it, so a question must be bound before
 * its options.
 */
package com.torvevio.emacetmocktext.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.FileStorage;
import app.data.JsonParser;
import app.model.ConfigGroup;
import app.model.Question;
import app.storage.StorageActivity;

import app.util.Logger;

import com.torvevio.emacetmocktext.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPaperActivity extends StorageActivity {

    /**
     * Receives every section title row and question row in display order; onCreate empties it
     * before building.
     */
    public LinearLayout container;
    /**
     * Stay null when the intent carries no extras, and are then passed as they are to the file
     * read and to getQpDir.
     */
    public String examId, userId ,setNo;
    // 1 = Single, 2 = Multi, 3 = Integer
    public int answerType, imageWidth;
    /**
     * Replaced by the parser's result in onCreate; its sections, each with a title and a list of
     * items, drive the layout loop.
     */
    public ConfigGroup configGroup = new ConfigGroup();
    /**
     * Flat list of every displayed question across all sections, in display order; it is cleared
     * at the start of each onCreate.
     */
    public ArrayList<Question> questions = new ArrayList<>();
    public String tag = QuestionPaperActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("","This is question view");
        setContentView(R.layout.activity_question_paper);
        container = findViewById(R.id.llout_senior);


        ImageView arrowBack= findViewById(R.id.iv_back);
        Bundle bundle =getIntent().getExtras();
        arrowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });



        if (bundle != null) {
            setNo = bundle.getString("SET_NO");
            examId = bundle.getString("EXAM_ID");
            userId = bundle.getString("USER_ID");
        }
        // Any failure while reading, parsing or building is only logged, so rows already added
        // stay on screen and the paper may appear partly built or empty.
        try {
            questions.clear();
            String dataStr = FileStorage.readFile(this, getQpDir(examId, userId), setNo+ ".json");

            JSONObject jsonObject = new JSONObject(dataStr);

            configGroup = JsonParser.parseExamPaper(this, jsonObject, examId, userId);

            int secLen = configGroup.sections.size();

            container.removeAllViews();
            for (int i=0; i< secLen; i++) {
                // This local list shadows the field, which is why the field is reached through
                // this.questions below.
                ArrayList<Question> questions = configGroup.sections.get(i).items;
                String sectionName = configGroup.sections.get(i).title;
                View view = getLayoutInflater().inflate(R.layout.listitem_questionpaper_label, null);
                TextView textView = view.findViewById(R.id.tv_section_name);
                textView.setText(sectionName);
                textView.setVisibility(View.VISIBLE);
                container.addView(view);

                int qLen = questions.size();

                for (int j=0; j<qLen; j++) {
                    Question question = questions.get(j);
                    this.questions.add(question);
                    // Each question is preceded by another label row whose text is set to GONE, so
                    // only the section's first label shows a title.
                    view = getLayoutInflater().inflate(R.layout.listitem_questionpaper_label, null);
                    textView = view.findViewById(R.id.tv_section_name);
                    textView.setVisibility(View.GONE);
                    container.addView(view);
                    addQuestionView(question);
                }
            }
        } catch (JSONException e) {
            Logger.log(tag, e.getMessage());
        } catch (Exception e) {
            Logger.log(tag, e.getMessage());
        }
    }

    /**
     * Inflates one question row, fills the question text or image, binds options 1 to 4 and option
     * 5 if present, and sets row visibility for the answer type before appending the row to the
     * container.
     */
    public final void addQuestionView(Question question) {
        View someLayout = getLayoutInflater().inflate(R.layout.listitem_questionpaper, null);
        TextView tvNo = someLayout.findViewById(R.id.tv_question_no);
        TextView question_tv = someLayout.findViewById(R.id.tv_question);
        ImageView question_iv = someLayout.findViewById(R.id.iv_question);

        ImageView iv_ans_1 = someLayout.findViewById(R.id.iv_ans1);
        TextView tv_ans_1 = someLayout.findViewById(R.id.tv_ans1);
        ImageView iv_ans_2 = someLayout.findViewById(R.id.iv_ans2);
        TextView tv_ans_2 = someLayout.findViewById(R.id.tv_ans2);
        ImageView iv_ans_3 = someLayout.findViewById(R.id.iv_ans3);
        TextView tv_ans_3 = someLayout.findViewById(R.id.tv_ans3);
        ImageView iv_ans_4 = someLayout.findViewById(R.id.iv_ans4);
        TextView tv_ans_4 = someLayout.findViewById(R.id.tv_ans4);
        ImageView iv_ans_5 = someLayout.findViewById(R.id.iv_ans5);
        TextView tv_ans_5 = someLayout.findViewById(R.id.tv_ans5);

        LinearLayout llout_rb1 = someLayout.findViewById(R.id.llout_rb1);
        LinearLayout llout_rb2 = someLayout.findViewById(R.id.llout_rb2);
        LinearLayout llout_rb3 = someLayout.findViewById(R.id.llout_rb3);
        LinearLayout llout_rb4 = someLayout.findViewById(R.id.llout_rb4);
        LinearLayout llout_rb5 = someLayout.findViewById(R.id.llout_rb5);

        ImageView rb_ans_1 = someLayout.findViewById(R.id.rb_ans1_1);
        ImageView rb_ans_2 = someLayout.findViewById(R.id.rb_ans2_2);
        ImageView rb_ans_3 = someLayout.findViewById(R.id.rb_ans3_3);
        ImageView rb_ans_4 = someLayout.findViewById(R.id.rb_ans4_4);
        ImageView rb_ans_5 = someLayout.findViewById(R.id.rb_ans5_5);

        // An unmatched choiceType leaves answerType unchanged from the previous question; on the
        // first question it is still 0, which falls to the Single branch below.
        if (TextUtils.equals(question.choiceType, "Multi")) {
            answerType = 2;
        } else if (TextUtils.equals(question.choiceType, "Single")) {
            answerType = 1;
        } else if (TextUtils.equals(question.choiceType, "Integer")) {
            answerType = 3;
        }

        // For example, question number 5 is shown as "5)".
        tvNo.setText(question.number+")");
        // Only this question's own image sets the width its option images scale against.
        imageWidth = 0;

        String contentType = question.contentType;
        String questionContent = question.content;
        if (TextUtils.equals(contentType, "Image")) {
            question_tv.setVisibility(View.GONE);
            question_iv.setVisibility(View.VISIBLE);
            File file = new File(getQpDir(examId, userId), questionContent);
            // A missing file and one that doesn't decode both show "Not Available".
            Bitmap image = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
            if(image != null) {
                // The assignment inside the call records this question image's width, so the later
                // bindOption calls scale option images against it; for the question itself the
                // width comes out as exactly 90 percent of the screen.
                scaleImageView(question_iv, image, 90, (imageWidth = image.getWidth()));
                question_tv.setText("");
            } else {
                question_tv.setText("Not Available");
                question_tv.setVisibility(View.VISIBLE);
                question_iv.setVisibility(View.GONE);
            }
        } else {
            question_tv.setText(questionContent);
            question_tv.setVisibility(View.VISIBLE);
            question_iv.setVisibility(View.GONE);
            question_tv.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        // Options 1 to 4 are always bound, whatever their content; option 5 is bound further down
        // only when it has both a type and content.
        bindOption(rb_ans_1, tv_ans_1, iv_ans_1, question.option1Type,
                question.option1Content, question.choiceType);
        bindOption(rb_ans_2, tv_ans_2, iv_ans_2, question.option2Type,
                question.option2Content, question.choiceType);
        bindOption(rb_ans_3, tv_ans_3, iv_ans_3, question.option3Type,
                question.option3Content, question.choiceType);
        bindOption(rb_ans_4, tv_ans_4, iv_ans_4, question.option4Type,
                question.option4Content, question.choiceType);

        // The option-5 check below runs after this block and decides row 5's visibility in every
        // branch, so in the Integer case row 5 can still be shown.
        if (answerType == 2) {
            //Multi
            llout_rb1.setVisibility(View.VISIBLE);
            llout_rb2.setVisibility(View.VISIBLE);
            llout_rb3.setVisibility(View.VISIBLE);
            llout_rb4.setVisibility(View.VISIBLE);

            rb_ans_1.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_box));
            rb_ans_2.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_box));
            rb_ans_3.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_box));
            rb_ans_4.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_box));
            rb_ans_5.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_box));

        } else if(answerType == 3) {
            //Integer
            llout_rb1.setVisibility(View.GONE);
            llout_rb2.setVisibility(View.GONE);
            llout_rb3.setVisibility(View.GONE);
            llout_rb4.setVisibility(View.GONE);
            llout_rb5.setVisibility(View.GONE);
        } else {
            //Single
            llout_rb1.setVisibility(View.VISIBLE);
            llout_rb2.setVisibility(View.VISIBLE);
            llout_rb3.setVisibility(View.VISIBLE);
            llout_rb4.setVisibility(View.VISIBLE);
        }

        // Option 5 is hidden when Logger.isEmpty reports its type or its content as empty.
        if (Logger.isEmpty(question.option5Type) || Logger.isEmpty(question.option5Content)) {
            llout_rb5.setVisibility(View.GONE);
        } else {
            llout_rb5.setVisibility(View.VISIBLE);

            bindOption(rb_ans_5, tv_ans_5, iv_ans_5, question.option5Type,
                    question.option5Content, question.choiceType);
        }

        // The row is appended only after all of its parts are filled, so it follows its own spacer
        // label row in the container.
        container.addView(someLayout);
    }

    /**
     * Fills one option row. "Image" content is a file name inside the question directory, and "Not
     * Available" is shown when that file is missing or doesn't decode. The icon is a check box for
     * "Multi" and a radio button otherwise.
     */
    public final void bindOption(
            ImageView optionIcon, TextView optionText, ImageView optionImage,
            String option_type, String option_content, String answer_type) {

        // Any option type other than "Image" is shown as plain text on a white background.
        if (TextUtils.equals(option_type, "Image")) {
            optionText.setVisibility(View.GONE);
            optionImage.setVisibility(View.VISIBLE);
            File file = new File(getQpDir(examId, userId), option_content);

            Bitmap imageOp = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
            if(imageOp != null) {
                // Option images are scaled relative to this question's image width, so at equal
                // resolution an option is as wide as the question image scaled by 95/90.
                scaleImageView(optionImage, imageOp, 95, imageWidth);
                optionText.setText("");
            } else {
                optionText.setText("Not Available");
                optionText.setVisibility(View.VISIBLE);
                optionImage.setVisibility(View.GONE);
            }
        } else {
            optionText.setText(option_content);
            optionText.setVisibility(View.VISIBLE);
            optionImage.setVisibility(View.GONE);
            optionText.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        // This compares the raw choice string, not the answerType field, so an unmatched choice
        // type gets a radio button here.
        if(TextUtils.equals(answer_type, "Multi")) {
            optionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_box));
        } else {
            optionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_radio_button));
        }
    }

    /**
     * Sizes the view to maxPer percent of the screen width, rescales that by src's width over
     * referenceWidth when referenceWidth is non-zero, then sets the height to keep src's aspect
     * ratio before showing the bitmap.
     */
    public final void scaleImageView(ImageView image, Bitmap src, int maxPer, int referenceWidth) {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        int actWidth, actHeight, imgWidth, imgHeight;
        display.getMetrics(outMetrics);
        actWidth = outMetrics.widthPixels;
        imgWidth = src.getWidth();
        imgHeight = src.getHeight();
        // For example, a 1080-pixel screen at 90% gives 972.
        float width = actWidth * maxPer / 100f;
        // referenceWidth is 0 when the question is text or its image failed to load, and each
        // option image then takes the full maxPer share of the screen width. Example: on a
        // 1080-pixel screen at 95 percent the width is 1026; with a question image 500 wide and an
        // option 250 wide, the option gets 1026 / 500 * 250 = 513.
        if (referenceWidth != 0) {
            width = (width / referenceWidth) * imgWidth;
        }
        // Continuing the example, a 250 by 100 option gets a height of 513 / 250 * 100 = 205.2,
        // which the int cast truncates to 205.
        float height = (width / imgWidth) * imgHeight;
        image.getLayoutParams().width = (int) width;
        // Both branches set the same height; only the 90-percent call, which is used for question
        // images, also sets FIT_START.
        if (maxPer == 90) {
            image.getLayoutParams().height = (int) height;
            image.setScaleType(ImageView.ScaleType.FIT_START);
        } else {
            image.getLayoutParams().height = (int) height;
        }

        image.setImageBitmap(src);
    }
}
