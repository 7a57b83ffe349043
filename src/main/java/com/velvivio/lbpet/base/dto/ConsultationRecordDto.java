/*
 * Holds one consultation record as plain fields: content, creation time, id, reply text, and a pet
 * bean of the shared ConsultationDto.PetAttributeDTO type. Unlike ConsultationDto it has no reply
 * status fields, and each accessor only stores or returns its field.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 问诊记录
 */
public class ConsultationRecordDto {
    private String content;
    private long createTime;
    private long id;
    /**
     * Stored by reference, so after a setter call the same pet object may also be held by other
     * DTOs.
     */
    private ConsultationDto.PetAttributeDTO petAttributeDTO;
    private String replyContent;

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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ConsultationDto.PetAttributeDTO getPetAttributeDTO() {
        return petAttributeDTO;
    }

    public void setPetAttributeDTO(ConsultationDto.PetAttributeDTO petAttributeDTO) {
        this.petAttributeDTO = petAttributeDTO;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
