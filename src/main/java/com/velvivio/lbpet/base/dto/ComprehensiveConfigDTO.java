package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 自诊问题配置
 */
public class ComprehensiveConfigDTO {
    private List<QuestionListBean> questionList;

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public static class QuestionListBean {
        private long id;
        private String questionContent;
        private List<String> optionList;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getQuestionContent() {
            return questionContent;
        }

        public void setQuestionContent(String questionContent) {
            this.questionContent = questionContent;
        }

        public List<String> getOptionList() {
            return optionList;
        }

        public void setOptionList(List<String> optionList) {
            this.optionList = optionList;
        }
    }
}
