package app.model;

/**
 * One question of a paper as read from the paper file. contentType says whether content is text
 * or an image file name ("Text"/"Image"), questionType is the question model ("MCQ",
 * "Comprehension", "Integer") and choiceType the option model ("Single", "Multi", "Integer").
 */
public class Question {
    /**
     * getQnum and setQnum read and write number, and getqId and setqId read and write questionId.
     */
    public String number;
    public String questionId;
    /**
     * setQuestion fills content, and setOptionModel fills choiceType.
     */
    public String content;
    public String contentType;
    public String questionType;
    public String choiceType;
    /**
     * The options have setters only and are read through the fields. Each option's content pairs
     * with the option type of the same index.
     */
    public String option1Content, option2Content, option3Content, option4Content, option5Content;
    public String option1Type, option2Type, option3Type, option4Type, option5Type;

    public String getQnum() { return number; }
    public void setQnum(String value) { number = value; }
    public String getqId() { return questionId; }
    public void setqId(String value) { questionId = value; }
    public void setQuestion(String value) { content = value; }
    public void setContentType(String value) { contentType = value; }
    public String getQuestionModel() { return questionType; }
    public void setQuestionModel(String value) { questionType = value; }
    public void setOptionModel(String value) { choiceType = value; }
    public void setOption1(String value) { option1Content = value; }
    public void setOption2(String value) { option2Content = value; }
    public void setOption3(String value) { option3Content = value; }
    public void setOption4(String value) { option4Content = value; }
    public void setOption5(String value) { option5Content = value; }
    public void setOption1Type(String value) { option1Type = value; }
    public void setOption2Type(String value) { option2Type = value; }
    public void setOption3Type(String value) { option3Type = value; }
    public void setOption4Type(String value) { option4Type = value; }
    public void setOption5Type(String value) { option5Type = value; }
}
