/*
 * Feedback request for one common question: a long question id and an int status, both 0 until
 * set, with whatever BaseReq adds.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 常见问题反馈
 */
public class CustomProblemFeekBackModel extends BaseReq {
    private long questionId;
    private int status;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
