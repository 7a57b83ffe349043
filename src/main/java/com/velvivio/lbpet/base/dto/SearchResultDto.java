/*
 * Models one page of search results: a list of ContentBean rows plus a PageableBean that carries a
 * page number. ContentBean is flat, with string, int and long fields side by side, and any it
 * doesn't fill stay null or 0. PageableBean has only a getter, so its value can arrive only
 * through field-level deserialization, not through a setter call.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 搜索结果分页
 */
public class SearchResultDto {
    /**
     * Starts as null, and nothing here swaps in an empty list, so callers should check before
     * iterating.
     */
    private List<ContentBean> content;
    private PageableBean pageable;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public PageableBean getPageable() {
        return pageable;
    }

    public void setPageable(PageableBean pageable) {
        this.pageable = pageable;
    }

    /** The page index of the answer, counted from 0. */
    public static class PageableBean {
        /**
         * With no setter, only field-level deserialization or code inside this class can set it,
         * and a new instance reads 0.
         */
        private int pageNumber;

        public int getPageNumber() {
            return pageNumber;
        }
    }

    /**
     * One result row. Its fields are independent and none is validated, so a row may fill only the
     * subset that applies to it.
     */
    public static class ContentBean {
        /**
         * The adult, old and puppy eating grades are primitive ints, so an absent grade reads 0
         * and can't be told apart from a real 0.
         */
        private int adultEatingGrade;
        private String authorName;
        private String content;
        /**
         * Three identifiers with different types sit here: doctorId is a long, id is a String and
         * intId is an int. They are separate fields, so setting one never updates the others.
         */
        private long doctorId;
        private String id;
        private String index;
        private int intId;
        private String name;
        private int oldEatingGrade;
        /**
         * pic1 to pic3 are separate nullable strings rather than a list, so a row with fewer
         * pictures leaves the later ones null.
         */
        private String pic1;
        private String pic2;
        private String pic3;
        private int puppyEatingGrade;
        private String title;

        public int getAdultEatingGrade() {
            return adultEatingGrade;
        }

        public void setAdultEatingGrade(int adultEatingGrade) {
            this.adultEatingGrade = adultEatingGrade;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(long doctorId) {
            this.doctorId = doctorId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public int getIntId() {
            return intId;
        }

        public void setIntId(int intId) {
            this.intId = intId;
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

        public String getPic1() {
            return pic1;
        }

        public void setPic1(String pic1) {
            this.pic1 = pic1;
        }

        public String getPic2() {
            return pic2;
        }

        public void setPic2(String pic2) {
            this.pic2 = pic2;
        }

        public String getPic3() {
            return pic3;
        }

        public void setPic3(String pic3) {
            this.pic3 = pic3;
        }

        public int getPuppyEatingGrade() {
            return puppyEatingGrade;
        }

        public void setPuppyEatingGrade(int puppyEatingGrade) {
            this.puppyEatingGrade = puppyEatingGrade;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
