/*
 * Holds one frequently asked question with its answer text and a feedback flag, through plain
 * getter and setter pairs with no checks.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 常见问题详情
 */
public class CustomServiceProblemDetailBean {
    private String answer;
    private boolean isFeedbackFlag;
    private String question;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * The getter keeps the field's is prefix, so bean-style tools see a property named
     * isFeedbackFlag rather than feedbackFlag.
     */
    public boolean getIsFeedbackFlag() {
        return isFeedbackFlag;
    }

    public void setIsFeedbackFlag(boolean isFeedbackFlag) {
        this.isFeedbackFlag = isFeedbackFlag;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
