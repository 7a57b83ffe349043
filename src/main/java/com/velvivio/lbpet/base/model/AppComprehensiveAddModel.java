/*
 * Builds a submission of answers: an int category id plus a list of questions, each holding its id
 * and the chosen options given by option id. The top-level list starts as an empty ArrayList, so
 * callers can add to getQuestions() at once. Each QuestionsBean's option list starts null, though,
 * and must be set before anything is added to it.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交自诊答案
 */
public class AppComprehensiveAddModel extends BaseReq {
    private int categoryId;
    private List<QuestionsBean> questions = new ArrayList<>();

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }

    public static class QuestionsBean {
        private List<DiseaseQuestionOptionsListBean> diseaseQuestionOptionsList;
        private long id;

        public List<DiseaseQuestionOptionsListBean> getDiseaseQuestionOptionsList() {
            return diseaseQuestionOptionsList;
        }

        public void setDiseaseQuestionOptionsList(List<DiseaseQuestionOptionsListBean> diseaseQuestionOptionsList) {
            this.diseaseQuestionOptionsList = diseaseQuestionOptionsList;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public static class DiseaseQuestionOptionsListBean {
            private long id;

            /**
             * The empty constructor keeps a no-argument form available, because Java drops the
             * default constructor once the long-id constructor is declared.
             */
            public DiseaseQuestionOptionsListBean() {
            }

            public DiseaseQuestionOptionsListBean(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }
        }
    }
}
