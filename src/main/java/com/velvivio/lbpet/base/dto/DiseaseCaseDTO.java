/*
 * Holds one disease case: the case text and images; the doctor's name, photo, reply and reply
 * images; the pet's nickname, breed, age, head image and sex; a list of drug details; and read,
 * like and collect counters with per-user like and collect statuses. All fields are plain, and
 * each accessor stores or returns one of them, with no derived values. Because it is Serializable,
 * Java serialization succeeds only when every list element it holds is serializable too.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 病例
 */
public class DiseaseCaseDTO implements Serializable {
    private String caseDescribe;
    /**
     * caseImages and replyImages are separate lists of Strings. Both are stored by reference, and
     * each is null, not empty, when never set.
     */
    private List<String> caseImages;
    private int collectCount;
    private int collectStatus;
    private String diseaseTagName;
    private String doctorHead;
    private String doctorName;
    private String doctorReply;
    /**
     * The list of DrugDetailBean entries is stored as given; this class neither orders nor checks
     * them.
     */
    private List<DrugDetailBean> drugDetail;
    private long id;
    /**
     * likeCount and likeStatus are independent; changing the status through setLikeStatus leaves
     * the count untouched.
     */
    private int likeCount;
    private int likeStatus;
    /**
     * Ready-made text held as a String, so no age is computed from a birthday here.
     */
    private String petAge;
    private String petBreed;
    private String petHead;
    private String petNickname;
    /**
     * An int counter held as given; nothing here increments it.
     */
    private int readCount;
    private List<String> replyImages;
    /**
     * A raw int code with no range check; it reads 0 when unset.
     */
    private int sex;

    public String getCaseDescribe() {
        return caseDescribe;
    }

    public void setCaseDescribe(String caseDescribe) {
        this.caseDescribe = caseDescribe;
    }

    public List<String> getCaseImages() {
        return caseImages;
    }

    public void setCaseImages(List<String> caseImages) {
        this.caseImages = caseImages;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public String getDiseaseTagName() {
        return diseaseTagName;
    }

    public void setDiseaseTagName(String diseaseTagName) {
        this.diseaseTagName = diseaseTagName;
    }

    public String getDoctorHead() {
        return doctorHead;
    }

    public void setDoctorHead(String doctorHead) {
        this.doctorHead = doctorHead;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorReply() {
        return doctorReply;
    }

    public void setDoctorReply(String doctorReply) {
        this.doctorReply = doctorReply;
    }

    public List<DrugDetailBean> getDrugDetail() {
        return drugDetail;
    }

    public void setDrugDetail(List<DrugDetailBean> drugDetail) {
        this.drugDetail = drugDetail;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getPetAge() {
        return petAge;
    }

    public void setPetAge(String petAge) {
        this.petAge = petAge;
    }

    public String getPetBreed() {
        return petBreed;
    }

    public void setPetBreed(String petBreed) {
        this.petBreed = petBreed;
    }

    public String getPetHead() {
        return petHead;
    }

    public void setPetHead(String petHead) {
        this.petHead = petHead;
    }

    public String getPetNickname() {
        return petNickname;
    }

    public void setPetNickname(String petNickname) {
        this.petNickname = petNickname;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public List<String> getReplyImages() {
        return replyImages;
    }

    public void setReplyImages(List<String> replyImages) {
        this.replyImages = replyImages;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
