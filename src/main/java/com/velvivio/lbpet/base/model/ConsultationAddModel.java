/*
 * Collects the data for starting a consultation: a pet id, an optional city, free text, an
 * attachment string and a list of answered guide questions, one ConsultationGuideModel per
 * question. Callers fill it through setters and it is sent as a BaseReq subclass. The nested class
 * is a plain holder with no link back to the outer object, and no field is validated here.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;
import java.util.List;

/**
 * 发起问诊
 */
public class ConsultationAddModel extends BaseReq {
    /**
     * Boxed Integer, so it stays null until set, unlike petId, which is a primitive long and reads
     * 0.
     */
    private Integer cityId;
    /**
     * The setter keeps the caller's list reference rather than a copy, so later edits to that list
     * show up here; it is null until set.
     */
    private List<ConsultationGuideModel> consultationGuideModelList;
    private String content;
    /**
     * Held as one String rather than a list, and this class imposes no format on it.
     */
    private String files;
    private long petId;

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public List<ConsultationGuideModel> getConsultationGuideModelList() {
        return consultationGuideModelList;
    }

    public void setConsultationGuideModelList(List<ConsultationGuideModel> consultationGuideModelList) {
        this.consultationGuideModelList = consultationGuideModelList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public long getPetId() {
        return petId;
    }

    public void setPetId(long petId) {
        this.petId = petId;
    }

    /**
     * Static nested class, so instances can be built without an outer ConsultationAddModel.
     */
    public static class ConsultationGuideModel {
        /**
         * Option ids are kept together in a single String, while questionId and questionSort are
         * numbers that read 0 when unset.
         */
        private String optionIds;
        private String optionName;
        private long questionId;
        private int questionSort;
        private String questionTitle;

        public String getOptionIds() {
            return optionIds;
        }

        public void setOptionIds(String optionIds) {
            this.optionIds = optionIds;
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

        public int getQuestionSort() {
            return questionSort;
        }

        public void setQuestionSort(int questionSort) {
            this.questionSort = questionSort;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }
    }
}
