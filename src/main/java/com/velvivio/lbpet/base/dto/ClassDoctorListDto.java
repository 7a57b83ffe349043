/*
 * Holds one page of class doctors as a list of records. Each record has an int id, a doctor name,
 * a hospital name, a photo and a title.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 课堂医生分页
 */
public class ClassDoctorListDto {
    /**
     * Null until setRecords is called or the field is filled directly.
     */
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public static class RecordsBean {
        /**
         * Has a getter only, so it stays 0 unless code writes the field directly.
         */
        private int id;
        private String doctorName;
        private String hospitalName;
        private String photo;
        private String title;

        public int getId() {
            return id;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
