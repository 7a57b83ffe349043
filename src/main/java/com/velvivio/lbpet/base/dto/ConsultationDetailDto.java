package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 问诊详情
 */
public class ConsultationDetailDto {
    private List<ConsultationSupplementsBean> consultationSupplements;

    public List<ConsultationSupplementsBean> getConsultationSupplements() {
        return consultationSupplements;
    }

    public void setConsultationSupplements(List<ConsultationSupplementsBean> consultationSupplements) {
        this.consultationSupplements = consultationSupplements;
    }

    public static class ConsultationSupplementsBean {
        private List<Object> consultationGuideList;
        private Object pet;
        private String supplementContent;
        private List<String> supplementFiles;
        private long supplementTime;

        public List<Object> getConsultationGuideList() {
            return consultationGuideList;
        }

        public void setConsultationGuideList(List<Object> consultationGuideList) {
            this.consultationGuideList = consultationGuideList;
        }

        public Object getPet() {
            return pet;
        }

        public void setPet(Object pet) {
            this.pet = pet;
        }

        public String getSupplementContent() {
            return supplementContent;
        }

        public void setSupplementContent(String supplementContent) {
            this.supplementContent = supplementContent;
        }

        public List<String> getSupplementFiles() {
            return supplementFiles;
        }

        public void setSupplementFiles(List<String> supplementFiles) {
            this.supplementFiles = supplementFiles;
        }

        public long getSupplementTime() {
            return supplementTime;
        }

        public void setSupplementTime(long supplementTime) {
            this.supplementTime = supplementTime;
        }
    }
}
