/*
 * Describes one food in detail: its name, a short description, a cover id, three eating grades,
 * and a list of related articles. Each article in PetFoodDetailPopularizeBean has a title, an
 * author name and image, a small cover url and a business id. All members are plain getters and
 * setters with no checks or derived values.
 */
package com.velvivio.lbpet.base.bean;

import java.util.List;

/**
 * 食物详情
 */
public class PetFoodDetailInfoBean {
    /**
     * These three grade fields mirror those in PetFoodDeatilInfoBeanList.Content, but the two
     * classes share no type. A change to the grades must therefore be made in both places.
     */
    private int adultEatingGrade;
    private String briefDesc;
    private String coverId;
    private String name;
    private int oldEatingGrade;
    private int puppyEatingGrade;
    /**
     * Null until set. An empty list and null are different states, and readers may need to treat
     * them alike.
     */
    private List<PetFoodDetailPopularizeBean> petFoodDetailPopularize;

    public int getAdultEatingGrade() {
        return adultEatingGrade;
    }

    public void setAdultEatingGrade(int adultEatingGrade) {
        this.adultEatingGrade = adultEatingGrade;
    }

    public String getBriefDesc() {
        return briefDesc;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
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

    public List<PetFoodDetailPopularizeBean> getPetFoodDetailPopularize() {
        return petFoodDetailPopularize;
    }

    public void setPetFoodDetailPopularize(List<PetFoodDetailPopularizeBean> petFoodDetailPopularize) {
        this.petFoodDetailPopularize = petFoodDetailPopularize;
    }

    public static class PetFoodDetailPopularizeBean {
        private String author;
        private String authorImage;
        /**
         * A long id kept apart from the title and cover; nothing in this class links it to any
         * other bean.
         */
        private long businessId;
        /**
         * Stored as given, and only this small cover is carried, with no other size.
         */
        private String coverUrlSmall;
        private String title;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthorImage() {
            return authorImage;
        }

        public void setAuthorImage(String authorImage) {
            this.authorImage = authorImage;
        }

        public long getBusinessId() {
            return businessId;
        }

        public void setBusinessId(long businessId) {
            this.businessId = businessId;
        }

        public String getCoverUrlSmall() {
            return coverUrlSmall;
        }

        public void setCoverUrlSmall(String coverUrlSmall) {
            this.coverUrlSmall = coverUrlSmall;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
