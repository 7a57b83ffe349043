/*
 * Summarizes one month of ivy records: counts of days, feeds, baths, exercise sessions and insect
 * expelling, plus the month label, a nickname and a breed name.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 常春藤月报
 */
public class IvyMonthlyRecordDTO {
    /**
     * All five counts are int fields that read 0 until set, so a missing count looks the same as a
     * real zero.
     */
    private int bathCount;
    private int dayCount;
    private int exerciseCount;
    private int expelInsectCount;
    private int feedCount;
    /**
     * monthTime is a String, not a number, so whatever month format is set passes through
     * unchanged.
     */
    private String monthTime;
    private String nickname;
    private String breedName;

    public int getBathCount() {
        return bathCount;
    }

    public void setBathCount(int bathCount) {
        this.bathCount = bathCount;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public int getExerciseCount() {
        return exerciseCount;
    }

    public void setExerciseCount(int exerciseCount) {
        this.exerciseCount = exerciseCount;
    }

    public int getExpelInsectCount() {
        return expelInsectCount;
    }

    public void setExpelInsectCount(int expelInsectCount) {
        this.expelInsectCount = expelInsectCount;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public String getMonthTime() {
        return monthTime;
    }

    public void setMonthTime(String monthTime) {
        this.monthTime = monthTime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBreedName() {
        return breedName;
    }

    public void setBreedName(String breedName) {
        this.breedName = breedName;
    }
}
