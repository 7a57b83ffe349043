/*
 * Holds the detail of one consultation as a tree of plain beans: a top-level status and comment
 * status, a pet record of the shared ConsultationDto.PetAttributeDTO type, and three lists of
 * nested beans for supplements, guide answers and comments. Each supplement carries its own guide
 * list and pet, so the same two shapes appear both at the top level and inside each supplement. No
 * method computes anything. Every getter hands back exactly the reference or value its setter last
 * stored, and unset fields stay null or 0.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 问诊详情：补充记录、宠物、问诊引导与评价
 */
public class ConsultationDetailDto {
    /**
     * Raw int code with no range check here; a detail that was never given a status reads 0.
     */
    private int status;
    /**
     * Kept apart from status: setting one never changes the other.
     */
    private int commentStatus;
    private ConsultationDto.PetAttributeDTO petAttributeDTO;
    /**
     * The list passed to the setter is stored and returned as the same reference, so a change made
     * through either side shows in the other; a list that was never set is null, not empty.
     */
    private List<ConsultationSupplementsBean> consultationSupplements;
    private List<ConsultationGuideBean> consultationGuideList;
    private List<ConsultationCommentsBean> consultationComments;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    public ConsultationDto.PetAttributeDTO getPetAttributeDTO() {
        return petAttributeDTO;
    }

    public void setPetAttributeDTO(ConsultationDto.PetAttributeDTO petAttributeDTO) {
        this.petAttributeDTO = petAttributeDTO;
    }

    public List<ConsultationSupplementsBean> getConsultationSupplements() {
        return consultationSupplements;
    }

    public void setConsultationSupplements(List<ConsultationSupplementsBean> consultationSupplements) {
        this.consultationSupplements = consultationSupplements;
    }

    public List<ConsultationGuideBean> getConsultationGuideList() {
        return consultationGuideList;
    }

    public void setConsultationGuideList(List<ConsultationGuideBean> consultationGuideList) {
        this.consultationGuideList = consultationGuideList;
    }

    public List<ConsultationCommentsBean> getConsultationComments() {
        return consultationComments;
    }

    public void setConsultationComments(List<ConsultationCommentsBean> consultationComments) {
        this.consultationComments = consultationComments;
    }

    /**
     * One supplement entry. Its guide list and pet are separate from the top-level ones, and
     * nothing here keeps them in step.
     */
    public static class ConsultationSupplementsBean {
        private List<ConsultationGuideBean> consultationGuideList;
        private ConsultationDto.PetAttributeDTO pet;
        private String supplementContent;
        /**
         * Held as one String rather than a list; no splitting or parsing happens in this class.
         */
        private String supplementFiles;
        /**
         * A long held as given; no unit or conversion is applied here.
         */
        private long supplementTime;
        /**
         * Raw int with no range check; an entry that was never set reads 0.
         */
        private int roleType;

        public List<ConsultationGuideBean> getConsultationGuideList() {
            return consultationGuideList;
        }

        public void setConsultationGuideList(List<ConsultationGuideBean> consultationGuideList) {
            this.consultationGuideList = consultationGuideList;
        }

        public ConsultationDto.PetAttributeDTO getPet() {
            return pet;
        }

        public void setPet(ConsultationDto.PetAttributeDTO pet) {
            this.pet = pet;
        }

        public String getSupplementContent() {
            return supplementContent;
        }

        public void setSupplementContent(String supplementContent) {
            this.supplementContent = supplementContent;
        }

        public String getSupplementFiles() {
            return supplementFiles;
        }

        public void setSupplementFiles(String supplementFiles) {
            this.supplementFiles = supplementFiles;
        }

        public long getSupplementTime() {
            return supplementTime;
        }

        public void setSupplementTime(long supplementTime) {
            this.supplementTime = supplementTime;
        }

        public int getRoleType() {
            return roleType;
        }

        public void setRoleType(int roleType) {
            this.roleType = roleType;
        }
    }

    /**
     * One question title paired with the chosen option's name, both plain Strings.
     */
    public static class ConsultationGuideBean {
        private String questionTitle;
        private String optionName;

        public String getQuestionTitle() {
            return questionTitle;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }

        public String getOptionName() {
            return optionName;
        }

        public void setOptionName(String optionName) {
            this.optionName = optionName;
        }
    }

    /**
     * A comment question with its option texts. optionName is stored on its own, and nothing here
     * checks that it matches an entry of optionList.
     */
    public static class ConsultationCommentsBean {
        private long id;
        private String questionContent;
        private List<String> optionList;
        private String optionName;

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

        public String getOptionName() {
            return optionName;
        }

        public void setOptionName(String optionName) {
            this.optionName = optionName;
        }
    }
}
