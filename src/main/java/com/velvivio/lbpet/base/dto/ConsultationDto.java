/*
 * Holds one consultation: its text, creation time, id, reply text and reply status, plus a nested
 * pet bean. The nested PetAttributeDTO is also the pet type that ConsultationDetailDto and
 * ConsultationRecordDto use, so a change to its fields changes what all three carry. Every
 * accessor only stores or returns a field.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 问诊
 */
public class ConsultationDto {
    private String content;
    /**
     * Held as a raw long; no unit conversion or formatting happens here, and an unset value reads
     * 0.
     */
    private long createTime;
    private PetAttributeDTO petAttributeDTO;
    private String replyContent;
    /**
     * replyStatus and replyStatusStr are independent fields. Setting the int never updates the
     * String, or the reverse, so both must be set for the two to agree.
     */
    private int replyStatus;
    private String replyStatusStr;
    private long id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public PetAttributeDTO getPetAttributeDTO() {
        return petAttributeDTO;
    }

    public void setPetAttributeDTO(PetAttributeDTO petAttributeDTO) {
        this.petAttributeDTO = petAttributeDTO;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

    public String getReplyStatusStr() {
        return replyStatusStr;
    }

    public void setReplyStatusStr(String replyStatusStr) {
        this.replyStatusStr = replyStatusStr;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Static nested, so it can be built without a ConsultationDto instance. breed is an int code,
     * while breedOther is a separate free-text String, and the two are not linked here.
     */
    public static class PetAttributeDTO {
        private String headId;
        private String nickname;
        private int petType;
        private int breed;
        private String breedOther;
        private int sex;
        /**
         * A long, unlike the String birthday in DetectOneToManyDto; no conversion between the two
         * happens here.
         */
        private long birthday;

        public String getHeadId() {
            return headId;
        }

        public void setHeadId(String headId) {
            this.headId = headId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getPetType() {
            return petType;
        }

        public void setPetType(int petType) {
            this.petType = petType;
        }

        public int getBreed() {
            return breed;
        }

        public void setBreed(int breed) {
            this.breed = breed;
        }

        public String getBreedOther() {
            return breedOther;
        }

        public void setBreedOther(String breedOther) {
            this.breedOther = breedOther;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public long getBirthday() {
            return birthday;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }
    }
}
