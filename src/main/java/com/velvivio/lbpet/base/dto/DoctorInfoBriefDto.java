/*
 * Holds a short doctor profile as five Strings: name, good-at text, hospital name, photo and
 * title. Each accessor only stores or returns one field, and any field that was never set reads
 * null.
 */
package com.velvivio.lbpet.base.dto;

public class DoctorInfoBriefDto {
    private String doctorName;
    /**
     * A single free-text String, not a list, and it is not split here.
     */
    private String goodat;
    private String hospitalName;
    private String photo;
    private String title;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getGoodat() {
        return goodat;
    }

    public void setGoodat(String goodat) {
        this.goodat = goodat;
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
