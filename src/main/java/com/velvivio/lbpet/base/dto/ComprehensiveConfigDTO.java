/*
 * Configures a questionnaire as a list of questions. Each question has a long id, a description
 * and a list of answer options, and each option has a long id and a name. Both nested types are
 * static, so they can be created without an outer instance, and all access goes through plain
 * getters and setters.
 */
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
        private String questionDescribe;
        /**
         * Options are held per question, and the outer and inner lists can each be null on their
         * own.
         */
        private List<DiseaseQuestionOptionsListBean> diseaseQuestionOptionsList;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getQuestionDescribe() {
            return questionDescribe;
        }

        public void setQuestionDescribe(String questionDescribe) {
            this.questionDescribe = questionDescribe;
        }

        public List<DiseaseQuestionOptionsListBean> getDiseaseQuestionOptionsList() {
            return diseaseQuestionOptionsList;
        }

        public void setDiseaseQuestionOptionsList(List<DiseaseQuestionOptionsListBean> diseaseQuestionOptionsList) {
            this.diseaseQuestionOptionsList = diseaseQuestionOptionsList;
        }
    }

    /**
     * Declared in the outer class rather than inside QuestionListBean, so it is referenced as
     * ComprehensiveConfigDTO.DiseaseQuestionOptionsListBean.
     */
    public static class DiseaseQuestionOptionsListBean {
        private long id;
        private String optionsName;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getOptionsName() {
            return optionsName;
        }

        public void setOptionsName(String optionsName) {
            this.optionsName = optionsName;
        }
    }
}
