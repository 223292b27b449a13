package app.model;

/**
 * One entry of the answer file: label is the question's number within its section and status the
 * answer status (1 not visited, 2 not answered, 3 answered, 4 marked for review, 5 answered and
 * marked for review).
 */
public class AnswerDetail {
    /**
     * getqNo and setqNo read and write label, so the accessor name differs from the field name.
     */
    public String label;
    public String sectionNumber;
    public String qNum;
    public String qId;
    public String questionModel;
    public String answer;
    public String marks;
    public String negativeMarks;
    public String partialMarks;
    /**
     * getAnswerType and setAnswerType read and write status; the accessor name differs from the
     * field.
     */
    public int status;

    public String getqNo() { return label; }
    public void setqNo(String value) { label = value; }
    public String getSectionNumber() { return sectionNumber; }
    public void setSectionNumber(String value) { sectionNumber = value; }
    public String getqNum() { return qNum; }
    public void setqNum(String value) { qNum = value; }
    public String getqId() { return qId; }
    public void setqId(String value) { qId = value; }
    public String getQuestionModel() { return questionModel; }
    public void setQuestionModel(String value) { questionModel = value; }
    public String getAnswer() { return answer; }
    public void setAnswer(String value) { answer = value; }
    public String getMarks() { return marks; }
    public void setMarks(String value) { marks = value; }
    public String getNegativeMarks() { return negativeMarks; }
    public void setNegativeMarks(String value) { negativeMarks = value; }
    public String getPartialMarks() { return partialMarks; }
    public void setPartialMarks(String value) { partialMarks = value; }
    public int getAnswerType() { return status; }
    public void setAnswerType(int value) { status = value; }
}
