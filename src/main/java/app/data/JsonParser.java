/*
 * Turns server JSON into model objects: user details, app settings, exam information, the question
 * paper with its questions, and saved answers. The methods read keys with getString or getInt,
 * which throw on a missing key. They then log the error and return the object filled up to that
 * point, so the caller is never told a result is partial. parseExamPaper also saves the raw paper
 * to disk and builds each Question through parseQuestion.
 */
package app.data;

import android.content.Context;

import app.exam.ExamListAdapter;
import app.model.AnswerDetail;
import app.model.AppConfig;
import app.model.ConfigGroup;
import app.model.ConfigSection;
import app.model.Placeholder;
import app.model.Question;
import app.model.ServerConfig;
import app.model.UserDetails;
import app.storage.StorageActivity;

import app.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * The status is set before any key is read, so even a partly parsed result carries it.
     */
    public static UserDetails parseUserDetails(JSONObject jObj) {
        UserDetails userDetails = new UserDetails();
        try {
            userDetails.setStatus(ExamListAdapter.statusNotDownloaded);
            userDetails.setSlNum(jObj.getString("SlNum"));
            userDetails.setIpAddress(jObj.getString("IPAddress"));
            userDetails.setRegistrationId(jObj.getString("RegistrationId"));
            userDetails.setPassword(jObj.getString("Password"));
            userDetails.setExamId(jObj.getString("ExamId"));
            userDetails.setExamName(jObj.getString("ExamName"));
            userDetails.setSetNum(jObj.getString("SetNum"));
            userDetails.setExamLocation(jObj.getString("ExamLocation"));
            userDetails.setSection(jObj.getString("Section"));
            userDetails.setFatherName(jObj.getString("FatherName"));
            userDetails.setDob(jObj.getString("Dob"));
            userDetails.setEmail(jObj.getString("Email"));
            userDetails.setMobile(jObj.getString("Mobile"));
            userDetails.setExamDate(jObj.getString("ExamDate"));
            userDetails.setExamFromTime(jObj.getString("ExamFromTime"));
            userDetails.setExamToTime(jObj.getString("ExamToTime"));
            userDetails.setExamPrice(jObj.getString("ExamPrice"));
        } catch (JSONException e) {
            String err = "69:" + e.getMessage();
            Logger.error("c", err);
        } catch (Exception e) {
            String err = "71:" + e.getMessage();
            Logger.error("c", err);
        }
        return userDetails;
    }

    /**
     * Updates and returns the given appConfig. Values read into locals are not stored, but their
     * getString calls still throw when a key is absent; ClientName is read first, so without it no
     * setter runs.
     */
    public static AppConfig parseAppConfig(AppConfig appConfig, JSONObject jObj) {
        try {
            String clientName = jObj.getString("ClientName");
            appConfig.setGenericError(jObj.getString("ErrorMessage404"));
            appConfig.setMaintenanceMessage(jObj.getString("ErrorMessage503"));
            appConfig.setErrorMessage(jObj.getString("ErrorMessage"));
            String examExpiryDuration = jObj.getString("ExamExpiryDuration");
            appConfig.setMaxAttempts(jObj.getString("MaxAttempts"));
            appConfig.setReAttemptDuration(jObj.getString("ReAttemptDuration"));
            String clientLogoPath = jObj.getString("ClientLogoPath");
            String allowReAttempt = jObj.getString("AllowReAttempt");
            String showDetailedReport = jObj.getString("ShowDetailedReport");
            String showInstantResult = jObj.getString("ShowInstantResult");
            String clientAPIUrl = jObj.getString("ClientAPIUrl");
            String helpLink = jObj.getString("HelpLink");
            String websiteLink = jObj.getString("WebsiteLink");
            String tokenExpiryDuration = jObj.getString("TokenExpiryDuration");

        } catch (JSONException e) {
            String err = "96:" + e.getMessage();
            Logger.error("c", err);
        } catch (Exception e) {
            String err = "98:" + e.getMessage();
            Logger.error("c", err);
        }
        return appConfig;
    }

    /**
     * Fills and returns the given config, keeping Id, Name, SetNum, Duration, PassCode,
     * SubmitButtonEnableBefore and EndPoint. The other keys must still be present, because a
     * missing one ends parsing at that point.
     */
    public static ServerConfig parseExamInfo(ServerConfig config, JSONObject jObj) {
        try {
            config.setId(jObj.getString("Id"));
            config.setName(jObj.getString("Name"));
            String examType = jObj.getString("ExamType");
            config.setSetNum(jObj.getString("SetNum"));
            String displaySetNum = jObj.getString("DisplaySetNum");

            String openDateTime = jObj.getString("Date");
            String startDateTime = jObj.getString("FromTime");
            config.setDuration(jObj.getString("Duration"));
            String noOfSections = jObj.getString("SectionCount");
            config.setPassCode(jObj.getString("PassCode"));
            config.setSubmitButtonEnableBefore(jObj.getString("SubmitButtonEnableBefore"));

            String allowAddQuestions = jObj.getString("DefaultLanguage");

            config.setEndPoint(jObj.getString("EndPoint"));
            String examValidTill = jObj.getString("DisplayDurationInMins");
            String subjects = jObj.getString("ConsolidatedSubjects");

        } catch (JSONException e) {
            String err = "253:" + e.getMessage();
            Logger.error("c", err);
        } catch (Exception e) {
            String err = "255;" + e.getMessage();
            Logger.error("c", err);
        }
        return config;
    }

    /**
     * Writes the raw paper JSON to the question-answer file before parsing, so it is saved even if
     * parsing then fails; context must be a StorageActivity or the cast throws.
     */
    public static ConfigGroup parseExamPaper(Context context, JSONObject jObj, String examId, String registrationId) {
        ConfigGroup configGroup = new ConfigGroup();

        FileStorage.writeFile(context, ((StorageActivity)context).getQpParentDir(examId, registrationId), FileStorage.questionAnswerFileName, jObj.toString());

        // The paper takes its config from the ServerConfig instance for this exam, not from jObj.
        ServerConfig serverConfig = ServerConfig.getInstance(context, examId, registrationId);

        try {
            configGroup.setConfig(serverConfig);

            // SubjectDetails is read before Sections, so a subject entry missing SubjectName,
            // Syllabus or SubModules stops parsing and the group gets no sections.
            JSONArray subDetails = jObj.getJSONArray("SubjectDetails");
            ArrayList<Placeholder> basicList = new ArrayList<Placeholder>();
            for (int k = 0; k < subDetails.length();k++) {
                JSONObject subObj = subDetails.getJSONObject(k);
                String subName = subObj.getString("SubjectName");
                String syllabus = subObj.getString("Syllabus");
                String subModules = subObj.getString("SubModules");

                Placeholder placeholder = new Placeholder();
                basicList.add(placeholder);
            }
            JSONArray sectionsArray = jObj.getJSONArray("Sections");
            ArrayList<ConfigSection> sections = new ArrayList<>();
            // Sections and their questions keep the server's order, and JsonBuilder.paperToJson
            // numbers them by position in these lists.
            for(int i = 0; i < sectionsArray.length(); i++) {
                JSONObject sectionObject = sectionsArray.getJSONObject(i);
                ConfigSection section = new ConfigSection();
                String sectionTitle = sectionObject.getString("Name");
                section.setTitle(sectionTitle);
                JSONArray questionArray = sectionObject.getJSONArray("QuestionsDetails");
                ArrayList<Question> questions = new ArrayList<>();
                for (int j = 0; j < questionArray.length(); j++) {
                    JSONObject questionObject = questionArray.getJSONObject(j);
                    // The section title is passed along for the optString lookup in parseQuestion.
                    Question question = JsonParser.parseQuestion(questionObject, sectionTitle);
                    questions.add(question);
                }
                section.setItems(questions);
                sections.add(section);
            }
            // This is set only after every section parses; an error in any section leaves the
            // group without sections.
            configGroup.setSections(sections);

        } catch (JSONException e) {
            String err = "253:" + e.getMessage();
            Logger.error("c", err);
        } catch (Exception e) {
            String err = "255;" + e.getMessage();
            Logger.error("c", err);
        }
        return configGroup;
    }

    /**
     * Reads the question text, five options with their types, and the question and option models;
     * a missing key stops at that field and the rest stay unset.
     */
    public static Question parseQuestion(JSONObject jObj, String sectionTitle) {

        Question question = new Question();

        try {
            question.setQnum(jObj.getString("Qnum"));
            question.setqId(jObj.getString("QId"));
            question.setQuestion(jObj.getString("Question"));
            question.setContentType(jObj.getString("Question_Type"));
            question.setOption1(jObj.getString("Option1"));
            question.setOption1Type(jObj.getString("Option1_Type"));
            question.setOption2(jObj.getString("Option2"));
            question.setOption2Type(jObj.getString("Option2_Type"));
            question.setOption3(jObj.getString("Option3"));
            question.setOption3Type(jObj.getString("Option3_Type"));
            question.setOption4(jObj.getString("Option4"));
            question.setOption4Type(jObj.getString("Option4_Type"));
            question.setOption5(jObj.getString("Option5"));
            question.setOption5Type(jObj.getString("Option5_Type"));
            question.setQuestionModel(jObj.getString("QuestionModel"));
            question.setOptionModel(jObj.getString("OptionModel"));
            // optString looks up a key named after the section title and returns "" instead of
            // throwing when that key is absent.
            String subject = jObj.optString(sectionTitle);

        } catch (JSONException e) {
            String err = "126:" + e.getMessage();
            Logger.error("c", err);
        } catch (Exception e) {
            String err = "128:" + e.getMessage();
            Logger.error("c", err);
        }

        return question;
    }

    /**
     * Reads the same keys that JsonBuilder.answerToJson writes; getInt also accepts a numeric
     * string for "AnswerdType".
     */
    public static AnswerDetail parseAnswer(JSONObject jObj) {
        AnswerDetail answerDetail = new AnswerDetail();
        try {
            answerDetail.setqNo(jObj.getString("qNo"));
            answerDetail.setSectionNumber(jObj.getString("SectionNumber"));
            answerDetail.setqNum(jObj.getString("Qnum"));
            answerDetail.setqId(jObj.getString("QId"));
            answerDetail.setQuestionModel(jObj.getString("QuestionModel"));
            answerDetail.setAnswer(jObj.getString("Answer"));
            answerDetail.setMarks(jObj.getString("Marks"));
            answerDetail.setNegativeMarks(jObj.getString("NegativeMarks"));
            answerDetail.setPartialMarks(jObj.getString("PartialMarks"));
            // This is read last, so any earlier missing key leaves the answer type unset.
            answerDetail.setAnswerType(jObj.getInt("AnswerdType"));

        } catch (JSONException e) {
            String err = "178" + e.getMessage();
            Logger.error("c", err);
        } catch (Exception e) {
            String err = "180" + e.getMessage();
            Logger.error("c", err);
        }
        return answerDetail;
    }
}
