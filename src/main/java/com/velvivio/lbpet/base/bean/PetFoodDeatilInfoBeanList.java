/*
 * Wraps a list of food summaries. Each Content entry holds an id, a name, a cover id, and three
 * int eating grades named for puppy, adult and old. The grades are plain ints with no range
 * checks, and the wrapper carries no total or page number, so paging must be tracked elsewhere.
 */
package com.velvivio.lbpet.base.bean;

import java.util.List;

/**
 * 食物分页
 */
public class PetFoodDeatilInfoBeanList {
    /**
     * Null until setContent is called.
     */
    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public static class Content {
        /**
         * Any int is accepted, because nothing here limits the grade to a scale.
         */
        private int adultEatingGrade;
        private String coverId;
        private long id;
        private String name;
        private int oldEatingGrade;
        private int puppyEatingGrade;

        public int getAdultEatingGrade() {
            return adultEatingGrade;
        }

        public void setAdultEatingGrade(int adultEatingGrade) {
            this.adultEatingGrade = adultEatingGrade;
        }

        public String getCoverId() {
            return coverId;
        }

        public void setCoverId(String coverId) {
            this.coverId = coverId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOldEatingGrade() {
            return oldEatingGrade;
        }

        public void setOldEatingGrade(int oldEatingGrade) {
            this.oldEatingGrade = oldEatingGrade;
        }

        public int getPuppyEatingGrade() {
            return puppyEatingGrade;
        }

        public void setPuppyEatingGrade(int puppyEatingGrade) {
            this.puppyEatingGrade = puppyEatingGrade;
        }
    }
}
