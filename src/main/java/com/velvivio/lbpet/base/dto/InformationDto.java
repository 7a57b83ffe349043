/*
 * A serializable holder for one pet's registration record: identity numbers, breed and colour
 * codes, photos, owner, service-point details and several status codes. Values go in and out only
 * through the setters and getters, with no checks or conversions. Only three getters guard against
 * null: nickname, headId and petOwnerName. Every other reference field reads back as null when it
 * was never set.
 */
package com.velvivio.lbpet.base.dto;

import com.velvivio.lbpet.base.utils.StringUtils;

import java.io.Serializable;

public class InformationDto implements Serializable {

    private String cardNo;//证载
    /**
     * Preset to 1, so an instance whose setter is never called reports type 1 rather than the int
     * default 0.
     */
    private int petType = 1;//宠物类型 0:狗;1:猫;2:兔子
    /**
     * Like the other int fields without an initializer, this stays 0 until set.
     */
    private int cardVersion;// 证件版本

    private int cityId;//宠物当前城市

    //品种
    private int breed;//品种
    private String breedOther;//品种补充

    private int sex;
    /**
     * Stored as a raw long with no unit conversion in this class; it reads 0 when never set.
     */
    private long lastAnnualSurveyTime;//年检有效期
    private String sterilizationNo;//绝育证
    private String chipNo;//芯片号
    /**
     * Same handling as lastAnnualSurveyTime: an unset value reads back as 0.
     */
    private long lastQuarantineTime;//	检疫有效期
    private String quarantineNo;//免疫证
    private String headId;//头像id
    private String petNo;//宠物编号
    private String photoLeft;//左面照片

    private String petOwnerName;//主人姓名

    private String petOwnerId;//主人编号

    /**
     * The listed codes start at 1, so the default 0 matches none of them and marks a value that
     * was never filled in.
     */
    private int conveniencePointStatus;//便民点状态 1 获取不到便民点 2 可办 3 已暂停办理 4 已逾期3天不可办理
    private int conveniencePointId;//便民点编号
    private String conveniencePointName;//便民点名

    private int purpose;//宠物用途 1:警用；2：导引；3：护卫；4:竞赛表演；5：军用；6收缴；7科研；8：生产养殖；9：安全检查；11：其他
    private long birthday;//birthday
    private String petId;//宠物表主键
    private int aggressive;//攻击性 1有攻击性 2无攻击性
    private int color;//颜色
    private String colorOther;//颜色补充
    private String nickname;//名字

    private String photoFront;//正面照片
    private String photoRight;//右面照片
    /**
     * Codes start at 1 here too, so an unset instance carries 0, which is none of the listed
     * states.
     */
    private int petStatus; //宠物状态 1:待绑定,2:待接单,3:待上传,4:免疫检验中,5:待办理,6:待审核,7:待配送,8:已绑定,9:免疫检验未通过，10:办证未通过
    private int petCardStatus;//(1有卡免费，2有卡收费，3没卡)
    private int petLostStatus;//挂失状态 1未挂失 2挂失
    private int petChangeStatus;//换证状态 1 换证过 2 未换证

    public int getPetType() {
        return petType;
    }

    public void setPetType(int petType) {
        this.petType = petType;
    }

    public int getCardVersion() {
        return cardVersion;
    }

    public void setCardVersion(int cardVersion) {
        this.cardVersion = cardVersion;
    }

    public String getColorOther() {
        return colorOther;
    }

    public void setColorOther(String colorOther) {
        this.colorOther = colorOther;
    }

    public String getPetId() {
        return petId;
    }

    public void setPetId(String petId) {
        this.petId = petId;
    }

    public String getPetOwnerId() {
        return petOwnerId;
    }

    public void setPetOwnerId(String petOwnerId) {
        this.petOwnerId = petOwnerId;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    /**
     * Passes the field through StringUtils.nullToEmpty instead of returning it directly. The
     * stored field itself is not modified, unlike getPetOwnerName, which writes its substitute
     * back.
     */
    public String getNickname() {
        return StringUtils.nullToEmpty(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the raw field, so it is null when never set. The same holds for every plain String
     * getter in this class.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getBreed() {
        return breed;
    }

    public void setBreed(int breed) {
        this.breed = breed;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * The birthday is a long here, while LicenceInfoDto keeps a birthday as a String. Moving a
     * value between the two needs an explicit conversion.
     */
    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getAggressive() {
        return aggressive;
    }

    public void setAggressive(int aggressive) {
        this.aggressive = aggressive;
    }

    public int getPurpose() {
        return purpose;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public String getQuarantineNo() {
        return quarantineNo;
    }

    public void setQuarantineNo(String quarantineNo) {
        this.quarantineNo = quarantineNo;
    }

    public String getSterilizationNo() {
        return sterilizationNo;
    }

    public void setSterilizationNo(String sterilizationNo) {
        this.sterilizationNo = sterilizationNo;
    }

    public String getChipNo() {
        return chipNo;
    }

    public void setChipNo(String chipNo) {
        this.chipNo = chipNo;
    }

    public long getLastQuarantineTime() {
        return lastQuarantineTime;
    }

    public void setLastQuarantineTime(long lastQuarantineTime) {
        this.lastQuarantineTime = lastQuarantineTime;
    }

    public long getLastAnnualSurveyTime() {
        return lastAnnualSurveyTime;
    }

    public void setLastAnnualSurveyTime(long lastAnnualSurveyTime) {
        this.lastAnnualSurveyTime = lastAnnualSurveyTime;
    }

    /**
     * Uses the same StringUtils.nullToEmpty wrapping as getNickname and leaves the field itself
     * untouched.
     */
    public String getHeadId() {
        return StringUtils.nullToEmpty(headId);
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public int getPetStatus() {
        return petStatus;
    }

    public void setPetStatus(int petStatus) {
        this.petStatus = petStatus;
    }

    public int getPetCardStatus() {
        return petCardStatus;
    }

    public void setPetCardStatus(int petCardStatus) {
        this.petCardStatus = petCardStatus;
    }

    public int getPetLostStatus() {
        return petLostStatus;
    }

    public void setPetLostStatus(int petLostStatus) {
        this.petLostStatus = petLostStatus;
    }

    public int getPetChangeStatus() {
        return petChangeStatus;
    }

    public void setPetChangeStatus(int petChangeStatus) {
        this.petChangeStatus = petChangeStatus;
    }

    /**
     * Returned as stored. Nothing here links it to the breed code or checks the two against each
     * other.
     */
    public String getBreedOther() {
        return breedOther;
    }

    public void setBreedOther(String breedOther) {
        this.breedOther = breedOther;
    }

    public int getConveniencePointId() {
        return conveniencePointId;
    }

    public void setConveniencePointId(int conveniencePointId) {
        this.conveniencePointId = conveniencePointId;
    }

    public String getConveniencePointName() {
        return conveniencePointName;
    }

    public void setConveniencePointName(String conveniencePointName) {
        this.conveniencePointName = conveniencePointName;
    }

    public int getConveniencePointStatus() {
        return conveniencePointStatus;
    }

    public void setConveniencePointStatus(int conveniencePointStatus) {
        this.conveniencePointStatus = conveniencePointStatus;
    }

    /**
     * Replaces a null owner name with "" and stores that back into the field. After the first
     * read, the object therefore holds "" instead of null, which a later serialization will carry.
     * Calling setPetOwnerName(null) restores null until the next read.
     */
    public String getPetOwnerName() {
        if (petOwnerName == null) {
            petOwnerName = "";
        }
        return petOwnerName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setPetOwnerName(String petOwnerName) {
        this.petOwnerName = petOwnerName;
    }

    public String getPhotoLeft() {
        return photoLeft;
    }

    public void setPhotoLeft(String photoLeft) {
        this.photoLeft = photoLeft;
    }

    public String getPhotoFront() {
        return photoFront;
    }

    public void setPhotoFront(String photoFront) {
        this.photoFront = photoFront;
    }

    public String getPhotoRight() {
        return photoRight;
    }

    public void setPhotoRight(String photoRight) {
        this.photoRight = photoRight;
    }

}
