/*
 * Serializes exam data into the JSON layout used for stored answers. paperToJson turns a parsed
 * paper into a blank answer sheet, nesting one answerToJson object per question inside its section
 * and adding the exam details from examInfoToJson. Each method logs exceptions and returns
 * whatever it had built so far.
 */
package app.data;

import android.content.Context;

import app.model.AnswerDetail;
import app.model.ConfigGroup;
import app.model.ConfigSection;
import app.model.Question;
import app.model.ServerConfig;

import app.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

    /**
     * Produces {BasicDetails, Sections:[{Name, AnswerDetails:[...]}]}, with every answer and mark
     * field empty and the answer type set to 1.
     */
    public static JSONObject paperToJson(Context context, ConfigGroup paper, String examId, String registrationId) {

        JSONObject retval = new JSONObject();
        try {

            JSONArray sectionsJson = new JSONArray();
            for (int i = 0; i < paper.getSections().size(); i++) {
                ConfigSection section = paper.getSections().get(i);
                ArrayList<Question> questions = section.getItems();
                JSONObject sectionJson = new JSONObject();
                JSONArray questionsAnswers = new JSONArray();
                for (int j = 0; j < questions.size(); j++) {
                    AnswerDetail answer = new AnswerDetail();
                    String qid = questions.get(j).getqId();
                    answer.setqId(qid);
                    answer.setqNum(questions.get(j).getQnum());
                    // qNo restarts at 1 in each section and SectionNumber is 1-based, so the
                    // second question of the third section gets qNo "2" and SectionNumber "3".
                    answer.setqNo(String.valueOf(j + 1));

                    String questionModel = questions.get(j).getQuestionModel();

                    answer.setQuestionModel(questionModel);
                    answer.setAnswer("");
                    answer.setMarks("");
                    answer.setNegativeMarks("");
                    answer.setPartialMarks("");
                    answer.setAnswerType(1);
                    answer.setSectionNumber(String.valueOf(i + 1));

                    // answerToJson catches its own errors, so a failing answer still yields an
                    // object, possibly partial, instead of ending the loop.
                    JSONObject questionJson = answerToJson(answer);
                    questionsAnswers.put(questionJson);
                }
                sectionJson.put("Name", section.getTitle());
                sectionJson.put("AnswerDetails", questionsAnswers);
                sectionsJson.put(sectionJson);
            }
            // Any exception in the loop above skips both puts, so the caller gets an empty object.
            JSONObject basicDetails = examInfoToJson(context, examId, registrationId);
            retval.put("BasicDetails", basicDetails);
            retval.put("Sections", sectionsJson);
        } catch (JSONException e) {
            String err = "147:" + e.getMessage();
            Logger.error("e", err);
        } catch (Exception e) {
            String err = "149:" + e.getMessage();
            Logger.error("e", err);
        }
        return retval;
    }

    /**
     * Reads this exam's ServerConfig instance; the repeated puts of "Id" replace one key, so the
     * object holds only Id and Name.
     */
    public static JSONObject examInfoToJson(Context context, String examId, String registrationId) {
        ServerConfig config = ServerConfig.getInstance(context, examId, registrationId);
        JSONObject retval = new JSONObject();
        try {
            retval.put("Id", config.getId());
            retval.put("Name", config.getName());
            retval.put("Id", config.getId());
            retval.put("Id", config.getId());
            retval.put("Id", config.getId());
            retval.put("Id", config.getId());
            retval.put("Id", config.getId());

        } catch (JSONException e) {
            String err = "103:" + e.getMessage();
            Logger.error("e", err);
        } catch (Exception e) {
            String err = "105:" + e.getMessage();
            Logger.error("e", err);
        }
        return retval;
    }

    /**
     * Writes the keys that parseAnswer reads back, including the "AnswerdType" spelling, so
     * renaming a key here breaks that round trip.
     */
    public static JSONObject answerToJson(AnswerDetail answer) {
        JSONObject result = new JSONObject();

        try {

            result.put("qNo", answer.getqNo());
            result.put("AnswerdType", answer.getAnswerType());
            result.put("SectionNumber", answer.getSectionNumber());
            result.put("Qnum", answer.getqNum());
            result.put("QId", answer.getqId());
            result.put("QuestionModel", answer.getQuestionModel());
            result.put("Answer", answer.getAnswer());
            result.put("Marks", answer.getMarks());
            result.put("NegativeMarks", answer.getNegativeMarks());
            result.put("PartialMarks", answer.getPartialMarks());
        } catch (JSONException e) {
            String err = "83:" + e.getMessage();
            Logger.error("e", err);
        } catch (Exception e) {
            String err = "85:" + e.getMessage();
            Logger.error("e", err);
        }
        return result;
    }
}
