/*
 * Holds a consultation rating request: the consultation's long id plus a list of chosen answers,
 * one QuestionOptionListBean each, pairing option and question ids with their display names. It
 * extends BaseReq and only stores what callers set.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;
import java.util.List;

/**
 * 问诊评价
 */
public class ConsultationCommentAddModel extends BaseReq {
    private long consultationId;
    /**
     * Stored by reference without copying; null until set, and nothing here rejects an empty list
     * or repeated questionIds.
     */
    private List<QuestionOptionListBean> questionOptionList;

    public long getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(long consultationId) {
        this.consultationId = consultationId;
    }

    public List<QuestionOptionListBean> getQuestionOptionList() {
        return questionOptionList;
    }

    public void setQuestionOptionList(List<QuestionOptionListBean> questionOptionList) {
        this.questionOptionList = questionOptionList;
    }

    /**
     * Static nested holder that needs no outer instance; its ids are primitive longs that read 0
     * when unset, while the names read null.
     */
    public static class QuestionOptionListBean {
        private long optionId;
        private String optionName;
        private long questionId;
        private String questionName;

        public long getOptionId() {
            return optionId;
        }

        public void setOptionId(long optionId) {
            this.optionId = optionId;
        }

        public String getOptionName() {
            return optionName;
        }

        public void setOptionName(String optionName) {
            this.optionName = optionName;
        }

        public long getQuestionId() {
            return questionId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public String getQuestionName() {
            return questionName;
        }

        public void setQuestionName(String questionName) {
            this.questionName = questionName;
        }
    }
}
