/*
 * Data holder for the home page: a total count, one LatestEvaluationBean and a list of
 * ChosenInquiryListBean. Each inquiry in that list carries an InquiryCommentBean and a list of
 * InquiryFilesBean. Most String getters pass their field through StringUtils.nullToEmpty, but some
 * return the raw field, so check the getter before assuming a non-null String. Object and list
 * getters return the stored reference itself, with no copy or default.
 */
package com.velvivio.lbpet.base.bean;

import com.velvivio.lbpet.base.utils.StringUtils;

import java.util.List;

/**
 * 首页数据 model bean
 */

public class FirstPageBean {
    /**
     * Stays 0 until setEvaluationTotalNum is called; no range check is made.
     */
    private int evaluationTotalNum;//平台总评价条数
    private LatestEvaluationBean latestEvaluation;  //最新评测评价
    /**
     * Null until setChosenInquiryList is called, and the getter returns that null as is.
     */
    private List<ChosenInquiryListBean> chosenInquiryList;//精华问诊

    public int getEvaluationTotalNum() {
        return evaluationTotalNum;
    }

    public void setEvaluationTotalNum(int evaluationTotalNum) {
        this.evaluationTotalNum = evaluationTotalNum;
    }

    public LatestEvaluationBean getLatestEvaluation() {
        // May return null; unlike the String getters, no default object is supplied.
        return latestEvaluation;
    }

    public void setLatestEvaluation(LatestEvaluationBean latestEvaluation) {
        this.latestEvaluation = latestEvaluation;
    }

    public List<ChosenInquiryListBean> getChosenInquiryList() {
        // Returns the list held in the field, so adding or removing items through it changes this
        // bean's data.
        return chosenInquiryList;
    }

    public void setChosenInquiryList(List<ChosenInquiryListBean> chosenInquiryList) {
        // Keeps the caller's list itself, not a copy, so later changes made by the caller show
        // through here.
        this.chosenInquiryList = chosenInquiryList;
    }

    /**
     * Latest evaluation record; every String getter goes through nullToEmpty except getTagIds,
     * which returns its field raw.
     */
    public static class LatestEvaluationBean {

        /**
         * Explicitly 0, the same value an unset int field would have anyway.
         */
        private int id = 0;
        private String createTime;
        private String updateTime;
        private String publishTime;
        private String author;
        private int likeStatus;
        private int type;
        /**
         * Starts as "" rather than null, but setBriefDesc(null) can still store null, which is why
         * getBriefDesc is wrapped as well.
         */
        private String briefDesc = "";
        private String title;
        private String coverUrlBig;
        private String coverUrlSmall;
        private String content;
        private String tagIds;
        private String tagNames;
        private int readCount;
        private int likeCount;
        private int sort;
        private int status;
        /**
         * likeStatus, type, status and isChosen are int codes kept as given; this class does not
         * interpret or check them.
         */
        private int isChosen;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreateTime() {
            // Passes the field through StringUtils.nullToEmpty, like the other text getters of
            // this class except getTagIds.
            return StringUtils.nullToEmpty(createTime);
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return StringUtils.nullToEmpty(updateTime);
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getPublishTime() {
            return StringUtils.nullToEmpty(publishTime);
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getAuthor() {
            return StringUtils.nullToEmpty(author);
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public int getLikeStatus() {
            return likeStatus;
        }

        public void setLikeStatus(int likeStatus) {
            this.likeStatus = likeStatus;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getBriefDesc() {
            // Wrapped even though the field starts as "", because the setter accepts null.
            return StringUtils.nullToEmpty(briefDesc);
        }

        public void setBriefDesc(String briefDesc) {
            this.briefDesc = briefDesc;
        }

        public String getTitle() {
            return StringUtils.nullToEmpty(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoverUrlBig() {
            return StringUtils.nullToEmpty(coverUrlBig);
        }

        public void setCoverUrlBig(String coverUrlBig) {
            this.coverUrlBig = coverUrlBig;
        }

        public String getCoverUrlSmall() {
            return StringUtils.nullToEmpty(coverUrlSmall);
        }

        public void setCoverUrlSmall(String coverUrlSmall) {
            this.coverUrlSmall = coverUrlSmall;
        }

        public String getContent() {
            return StringUtils.nullToEmpty(content);
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTagIds() {
            // Returns the raw field, so this is null when tagIds was never set, while getTagNames
            // is wrapped.
            return tagIds;
        }

        public void setTagIds(String tagIds) {
            this.tagIds = tagIds;
        }

        public String getTagNames() {
            // Wrapped unlike getTagIds, so the two tag getters can behave differently for a null
            // field.
            return StringUtils.nullToEmpty(tagNames);
        }

        public void setTagNames(String tagNames) {
            this.tagNames = tagNames;
        }

        public int getReadCount() {
            // Plain int counter with no range check; negative values are stored and returned as
            // given.
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            // Stored unchecked, like readCount.
            this.likeCount = likeCount;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIsChosen() {
            return isChosen;
        }

        public void setIsChosen(int isChosen) {
            this.isChosen = isChosen;
        }
    }

    /**
     * One inquiry entry; its text getters are wrapped except getContent and getTagIds, which
     * return the raw field.
     */
    public static class ChosenInquiryListBean {

        private int id;
        private String createTime;
        private int type;
        private String exOrderNo;
        private int petId;
        private String title;
        /**
         * userHeadId, userNickname, replierHeadId and replierNickname start as "" rather than
         * null, though their setters can still store null.
         */
        private String userHeadId = "";
        private int userId;
        private String userNickname = "";
        private String content;
        private String replyContent;
        private String replyTime;
        private int replier;
        private String replierHeadId = "";
        private String replierNickname = "";
        private String tagIds;
        private int likeCount;
        private int likeStatus;
        private int readCount;
        private String tagNames;
        private int status;
        /**
         * Both nested values stay null until set, and their getters return them as stored.
         */
        private InquiryCommentBean inquiryComment;
        private List<InquiryFilesBean> inquiryFiles;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreateTime() {
            // Wrapped through nullToEmpty, like most text getters of this class.
            return StringUtils.nullToEmpty(createTime);
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getExOrderNo() {
            return StringUtils.nullToEmpty(exOrderNo);
        }

        public void setExOrderNo(String exOrderNo) {
            this.exOrderNo = exOrderNo;
        }

        public int getPetId() {
            return petId;
        }

        public void setPetId(int petId) {
            this.petId = petId;
        }

        public String getTitle() {
            return StringUtils.nullToEmpty(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUserHeadId() {
            // Wrapped even though the field starts as "", since setUserHeadId can store null.
            return StringUtils.nullToEmpty(userHeadId);
        }

        public void setUserHeadId(String userHeadId) {
            this.userHeadId = userHeadId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserNickname() {
            return StringUtils.nullToEmpty(userNickname);
        }

        public void setUserNickname(String userNickname) {
            this.userNickname = userNickname;
        }

        public String getContent() {
            // Returns the raw field, unlike getReplyContent, so a content that was never set comes
            // back as null.
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReplyContent() {
            // Goes through nullToEmpty, unlike getContent above.
            return StringUtils.nullToEmpty(replyContent);
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public String getReplyTime() {
            return StringUtils.nullToEmpty(replyTime);
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }

        public int getReplier() {
            // Plain int, separate from the replier name and head fields; nothing here links them.
            return replier;
        }

        public void setReplier(int replier) {
            this.replier = replier;
        }

        public String getReplierHeadId() {
            return StringUtils.nullToEmpty(replierHeadId);
        }

        public void setReplierHeadId(String replierHeadId) {
            this.replierHeadId = replierHeadId;
        }

        public String getReplierNickname() {
            return StringUtils.nullToEmpty(replierNickname);
        }

        public void setReplierNickname(String replierNickname) {
            this.replierNickname = replierNickname;
        }

        public String getTagIds() {
            // Raw field like getContent, so it may return null.
            return tagIds;
        }

        public void setTagIds(String tagIds) {
            this.tagIds = tagIds;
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

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public String getTagNames() {
            // Wrapped, unlike getTagIds of the same class.
            return StringUtils.nullToEmpty(tagNames);
        }

        public void setTagNames(String tagNames) {
            this.tagNames = tagNames;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public InquiryCommentBean getInquiryComment() {
            // May return null; callers reading comment fields must check it first.
            return inquiryComment;
        }

        public void setInquiryComment(InquiryCommentBean inquiryComment) {
            this.inquiryComment = inquiryComment;
        }

        public List<InquiryFilesBean> getInquiryFiles() {
            // Returns the stored list reference or null; lists are not defaulted the way text
            // fields are.
            return inquiryFiles;
        }

        public void setInquiryFiles(List<InquiryFilesBean> inquiryFiles) {
            // Stores the caller's list itself, without copying.
            this.inquiryFiles = inquiryFiles;
        }

        /**
         * Comment attached to an inquiry; inquiryId is a plain int that this class does not check
         * against the parent entry's id.
         */
        public static class InquiryCommentBean {

            private int id;
            private String commentTime;
            private int inquiryId;
            private String commentContent;
            private String commentTagIds;
            private String commentTagNames;
            private int status;
            private int isChosen;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCommentTime() {
                return StringUtils.nullToEmpty(commentTime);
            }

            public void setCommentTime(String commentTime) {
                this.commentTime = commentTime;
            }

            public int getInquiryId() {
                return inquiryId;
            }

            public void setInquiryId(int inquiryId) {
                this.inquiryId = inquiryId;
            }

            public String getCommentContent() {
                return StringUtils.nullToEmpty(commentContent);
            }

            public void setCommentContent(String commentContent) {
                this.commentContent = commentContent;
            }

            public String getCommentTagIds() {
                // Unlike getTagIds in the two other classes of this file, this tag id getter is
                // wrapped.
                return StringUtils.nullToEmpty(commentTagIds);
            }

            public void setCommentTagIds(String commentTagIds) {
                this.commentTagIds = commentTagIds;
            }

            public String getCommentTagNames() {
                return StringUtils.nullToEmpty(commentTagNames);
            }

            public void setCommentTagNames(String commentTagNames) {
                this.commentTagNames = commentTagNames;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getIsChosen() {
                return isChosen;
            }

            public void setIsChosen(int isChosen) {
                this.isChosen = isChosen;
            }
        }

        /**
         * File attached to an inquiry; only fileUrl is wrapped, while type and inquiryId are plain
         * ints.
         */
        public static class InquiryFilesBean {

            private int inquiryId;
            private int type;
            private String fileUrl;

            public int getInquiryId() {
                return inquiryId;
            }

            public void setInquiryId(int inquiryId) {
                this.inquiryId = inquiryId;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getFileUrl() {
                // Wrapped, so a missing URL reaches callers as whatever nullToEmpty gives for
                // null, not as a raw null.
                return StringUtils.nullToEmpty(fileUrl);
            }

            public void setFileUrl(String fileUrl) {
                this.fileUrl = fileUrl;
            }
        }
    }
}
