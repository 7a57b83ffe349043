/*
 * Holds a detail response: one shared info bean of the type borrowed from NewArticeCollectDto,
 * plus a list of nested entries, each with an author, images, a title and a numeric id. Accessors
 * only store and return references, and both fields stay null until set.
 */
package com.velvivio.lbpet.base.bean;

import com.velvivio.lbpet.base.dto.NewArticeCollectDto;
import java.util.List;

/**
 * 喂养知识详情：推广文章列表与公众号信息
 */
public class BreedDetailListBean {
    private NewArticeCollectDto.PopularizeWechatInfoDTOBean popularizeWechatInfoDTO;
    /**
     * The list is stored by reference and is null until set, so a caller that iterates it has to
     * check it first.
     */
    private List<PetGuidePopularizeListBean> petGuidePopularizeList;

    public NewArticeCollectDto.PopularizeWechatInfoDTOBean getPopularizeWechatInfoDTO() {
        return popularizeWechatInfoDTO;
    }

    public void setPopularizeWechatInfoDTO(NewArticeCollectDto.PopularizeWechatInfoDTOBean popularizeWechatInfoDTO) {
        this.popularizeWechatInfoDTO = popularizeWechatInfoDTO;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this bean's
     * contents.
     */
    public List<PetGuidePopularizeListBean> getPetGuidePopularizeList() {
        return petGuidePopularizeList;
    }

    public void setPetGuidePopularizeList(List<PetGuidePopularizeListBean> petGuidePopularizeList) {
        this.petGuidePopularizeList = petGuidePopularizeList;
    }

    /**
     * A static nested class, so entries can be created without an outer BreedDetailListBean.
     */
    public static class PetGuidePopularizeListBean {
        private String author;
        private String authorImage;
        private String coverUrlSmall;
        private String title;
        /**
         * The id is a long and reads 0 until set.
         */
        private long businessId;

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

        public long getBusinessId() {
            return businessId;
        }

        /**
         * Stores the id unchecked; 0 is indistinguishable from an id that was never set.
         */
        public void setBusinessId(long businessId) {
            this.businessId = businessId;
        }
    }
}
