/*
 * Holds one pet's walking statistics for transfer. It carries identity fields, the current count
 * and duration against a target, seven-day averages, lifetime totals, and four lists whose rows
 * are the nested static classes below. Every member is a plain field with a getter and setter,
 * except getMotionCount, which turns a null count into 0 and stores it. The outer class and each
 * nested row type implement Serializable, so an instance and its lists can be written by Java
 * serialization when the List implementations used are serializable too. No serialVersionUID is
 * declared, so Java derives one from each class's fields and methods.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Boxed types let each numeric field stay null to mean no value. Only petType is a primitive, and
 * motionCount reads as 0 through its getter.
 */
public class WalkPetDetailDto implements Serializable {
    /**
     * Kept as a String, as petNo is in PetMotionCountListDTO, so both can hold the same value
     * without conversion.
     */
    private String petNo;

    private String petHeadId;

    private String petNickname;

    /**
     * Held as a Long, like statisticsCreateDate and the motionDate fields in the rows, while
     * MotionStatisticsDayListDTO keeps its date as a String; nothing here converts between the two
     * forms.
     */
    private Long birthday;

    /**
     * An Integer code with a separate free-text breedOther field; the two are set independently
     * and nothing here keeps them consistent.
     */
    private Integer breed;

    /**
     * 达成步数
     */
    private Integer achieveMotionCount;

    /**
     * 达成时间
     */
    private Integer achieveMotionMillisecond;

    /**
     * 运动步数
     */
    private Integer motionCount;

    /**
     * 运动时长
     */
    private Integer motionMillisecond;

    /**
     * 7天平均步数
     */
    private Integer sevenDaysAvgMotionCount;

    /**
     * 总步数
     */
    private Integer totalMotionCount;

    private String breedOther;
    /**
     * 等级
     */
    private String grades;
    /**
     * 卡路里
     */
    private Double kilocalorie;

    /**
     * 距离
     */
    private Double mileage;

    /**
     * 7天平均卡路里
     */
    private Double sevenDaysAvgKilocalorie;
    /**
     * 7天平均距离
     */
    private Double sevenDaysAvgMileage;

    /**
     * 累计全部卡路里
     */
    private Double totalKilocalorie;

    /**
     * 累计全部距离
     */
    private Double totalMileage;
    /**
     * 卡剩余电量
     */
    private Double electricQuantity;
    /**
     * 开启运动模式时间
     */
    private Long statisticsCreateDate;

    /**
     * 开启运动模式总天数
     */
    private Integer totalDays;


    /**
     * 提示
     */
    private String tips;

    /**
     * 一周运动统计
     */
    private List<DaysMotionDataListDTO> daysMotionDataList;

    /**
     * 运动周统计
     */
    private List<MotionRankingListDTO> motionRankingList;

    /**
     * 当天少于正常值统计
     */
    private List<MotionStatisticsDayListDTO> motionStatisticsDayList;


    /**
     * 当前没达标用户列表
     */
    private List<PetMotionCountListDTO> petMotionCountList;

    /**
     * Primitive int starting at 1, so a fresh instance reports 1 from getPetType until setPetType
     * runs, unlike the boxed fields, which start null.
     */
    private int petType = 1;

    public int getPetType() {
        return petType;
    }

    public void setPetType(int petType) {
        this.petType = petType;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public String getPetHeadId() {
        return petHeadId;
    }

    public void setPetHeadId(String petHeadId) {
        this.petHeadId = petHeadId;
    }

    public String getPetNickname() {
        return petNickname;
    }

    public void setPetNickname(String petNickname) {
        this.petNickname = petNickname;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public Integer getBreed() {
        return breed;
    }

    public void setBreed(Integer breed) {
        this.breed = breed;
    }

    public Integer getAchieveMotionCount() {
        return achieveMotionCount;
    }

    public void setAchieveMotionCount(Integer achieveMotionCount) {
        this.achieveMotionCount = achieveMotionCount;
    }

    /**
     * As an Integer this duration is capped at 2,147,483,647; the same range applies to
     * motionMillisecond and the row type's millisecond fields.
     */
    public Integer getAchieveMotionMillisecond() {
        return achieveMotionMillisecond;
    }

    public void setAchieveMotionMillisecond(Integer achieveMotionMillisecond) {
        this.achieveMotionMillisecond = achieveMotionMillisecond;
    }

    /**
     * Unlike the other getters, this one writes to the object: a null motionCount is replaced by 0
     * in the field before it is returned. For example, on a new instance the first call returns 0
     * and leaves motionCount at 0, so a later serialization carries 0 rather than null.
     * setMotionCount(null) restores null, and the next call turns it back into 0.
     */
    public Integer getMotionCount() {
        if (motionCount == null) {
            motionCount = 0;
        }
        return motionCount;
    }

    public void setMotionCount(Integer motionCount) {
        this.motionCount = motionCount;
    }

    public Integer getMotionMillisecond() {
        return motionMillisecond;
    }

    public void setMotionMillisecond(Integer motionMillisecond) {

        this.motionMillisecond = motionMillisecond;
    }

    public Integer getSevenDaysAvgMotionCount() {
        return sevenDaysAvgMotionCount;
    }

    public void setSevenDaysAvgMotionCount(Integer sevenDaysAvgMotionCount) {
        this.sevenDaysAvgMotionCount = sevenDaysAvgMotionCount;
    }

    public Integer getTotalMotionCount() {
        return totalMotionCount;
    }

    public void setTotalMotionCount(Integer totalMotionCount) {
        this.totalMotionCount = totalMotionCount;
    }

    public String getBreedOther() {
        return breedOther;
    }

    public void setBreedOther(String breedOther) {
        this.breedOther = breedOther;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    /**
     * Calories and distances are Double, so sums and averages keep fractions; this getter returns
     * null when nothing was set, with no defaulting like getMotionCount.
     */
    public Double getKilocalorie() {
        return kilocalorie;
    }

    public void setKilocalorie(Double kilocalorie) {
        this.kilocalorie = kilocalorie;
    }

    public Double getMileage() {
        return mileage;
    }

    public void setMileage(Double mileage) {
        this.mileage = mileage;
    }

    public Double getSevenDaysAvgKilocalorie() {
        return sevenDaysAvgKilocalorie;
    }

    public void setSevenDaysAvgKilocalorie(Double sevenDaysAvgKilocalorie) {
        this.sevenDaysAvgKilocalorie = sevenDaysAvgKilocalorie;
    }

    public Double getSevenDaysAvgMileage() {
        return sevenDaysAvgMileage;
    }

    public void setSevenDaysAvgMileage(Double sevenDaysAvgMileage) {
        this.sevenDaysAvgMileage = sevenDaysAvgMileage;
    }

    public Double getTotalKilocalorie() {
        return totalKilocalorie;
    }

    public void setTotalKilocalorie(Double totalKilocalorie) {
        this.totalKilocalorie = totalKilocalorie;
    }

    public Double getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(Double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public Double getElectricQuantity() {
        return electricQuantity;
    }

    public void setElectricQuantity(Double electricQuantity) {
        this.electricQuantity = electricQuantity;
    }

    public Long getStatisticsCreateDate() {
        return statisticsCreateDate;
    }

    public void setStatisticsCreateDate(Long statisticsCreateDate) {
        this.statisticsCreateDate = statisticsCreateDate;
    }

    /**
     * Set independently of statisticsCreateDate; nothing here computes the day count from that
     * start time.
     */
    public Integer getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(Integer totalDays) {
        this.totalDays = totalDays;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object; null until setDaysMotionDataList is called.
     */
    public List<DaysMotionDataListDTO> getDaysMotionDataList() {
        return daysMotionDataList;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list are visible
     * through the getter.
     */
    public void setDaysMotionDataList(List<DaysMotionDataListDTO> daysMotionDataList) {
        this.daysMotionDataList = daysMotionDataList;
    }

    public List<MotionRankingListDTO> getMotionRankingList() {
        return motionRankingList;
    }

    public void setMotionRankingList(List<MotionRankingListDTO> motionRankingList) {
        this.motionRankingList = motionRankingList;
    }

    public List<MotionStatisticsDayListDTO> getMotionStatisticsDayList() {
        return motionStatisticsDayList;
    }

    public void setMotionStatisticsDayList(List<MotionStatisticsDayListDTO> motionStatisticsDayList) {
        this.motionStatisticsDayList = motionStatisticsDayList;
    }

    /**
     * Like the other list getters, returns null rather than an empty list when nothing was set, so
     * callers iterating it must check first.
     */
    public List<PetMotionCountListDTO> getPetMotionCountList() {
        return petMotionCountList;
    }

    public void setPetMotionCountList(List<PetMotionCountListDTO> petMotionCountList) {
        this.petMotionCountList = petMotionCountList;
    }

    /**
     * Row type for petMotionCountList: pairs one pet and card with a user id, a step count, the
     * target count, a timestamp and a tip.
     */
    public static class PetMotionCountListDTO implements Serializable {
        /**
         * 运动步数
         */
        private Integer motionCount;

        /**
         * 时间
         */
        private Long writeTime;

        /**
         * 用户id
         */
        private Integer userId;

        /**
         * 宠物编号
         */
        private String petNo;

        /**
         * 卡编号
         */
        private String cardNo;

        /**
         * 达成步数
         */
        private Integer achieveMotionCount;

        /**
         * 提示
         */
        private String tips;

        public Long getWriteTime() {
            return writeTime;
        }

        public void setWriteTime(Long writeTime) {
            this.writeTime = writeTime;
        }

        /**
         * Plain read: a null count stays null here, unlike the outer class's getMotionCount.
         */
        public Integer getMotionCount() {
            return motionCount;
        }

        public void setMotionCount(Integer motionCount) {
            this.motionCount = motionCount;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public String getPetNo() {
            return petNo;
        }

        public void setPetNo(String petNo) {
            this.petNo = petNo;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public Integer getAchieveMotionCount() {
            return achieveMotionCount;
        }

        public void setAchieveMotionCount(Integer achieveMotionCount) {
            this.achieveMotionCount = achieveMotionCount;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    /**
     * Row type for motionStatisticsDayList, holding one day's duration and target duration with a
     * note; the day is a String, so its format is whatever the producer wrote.
     */
    public static class MotionStatisticsDayListDTO implements Serializable {
        /**
         * 达成时间
         */
        private Integer achieveMotionMillisecond;

        /**
         * 运动时长
         */
        private Integer motionMillisecond;

        /**
         * 注
         */
        private String tips;
        /**
         *日期
         */
        private String date;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public Integer getAchieveMotionMillisecond() {
            return achieveMotionMillisecond;
        }

        public void setAchieveMotionMillisecond(Integer achieveMotionMillisecond) {
            this.achieveMotionMillisecond = achieveMotionMillisecond;
        }

        public Integer getMotionMillisecond() {
            return motionMillisecond;
        }

        public void setMotionMillisecond(Integer motionMillisecond) {
            this.motionMillisecond = motionMillisecond;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    /**
     * Row type for motionRankingList: a step count with a Long date and a String week label, each
     * set separately, so nothing ensures the label matches the date.
     */
    public static class MotionRankingListDTO implements Serializable {
        private Integer motionCount;

        private Long motionDate;

        private String week;

        public Integer getMotionCount() {
            return motionCount;
        }

        public void setMotionCount(Integer motionCount) {
            this.motionCount = motionCount;
        }

        public Long getMotionDate() {
            return motionDate;
        }

        public void setMotionDate(Long motionDate) {
            this.motionDate = motionDate;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }
    }

    /**
     * Row type for daysMotionDataList; it repeats the three MotionRankingListDTO fields and adds
     * calories, distance and target steps. The two classes share no base type, so one cannot be
     * passed where the other is expected and values must be copied field by field.
     */
    public static class DaysMotionDataListDTO implements Serializable {

        private Integer motionCount;

        private Long motionDate;

        private String week;

        /**
         * 卡路里
         */
        private Double kilocalorie;

        /**
         * 距离
         */
        private Double mileage;

        /**
         * 达成步数
         */
        private Integer achieveMotionCount;


        public Integer getMotionCount() {
            return motionCount;
        }

        public void setMotionCount(Integer motionCount) {
            this.motionCount = motionCount;
        }

        public Long getMotionDate() {
            return motionDate;
        }

        public void setMotionDate(Long motionDate) {
            this.motionDate = motionDate;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public Double getKilocalorie() {
            return kilocalorie;
        }

        public void setKilocalorie(Double kilocalorie) {
            this.kilocalorie = kilocalorie;
        }

        public Double getMileage() {
            return mileage;
        }

        public void setMileage(Double mileage) {
            this.mileage = mileage;
        }

        /**
         * Per-day target, so each row carries its own value apart from the outer
         * achieveMotionCount.
         */
        public Integer getAchieveMotionCount() {
            return achieveMotionCount;
        }

        public void setAchieveMotionCount(Integer achieveMotionCount) {
            this.achieveMotionCount = achieveMotionCount;
        }
    }
}
