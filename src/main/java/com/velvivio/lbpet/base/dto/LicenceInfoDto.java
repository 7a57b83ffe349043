/*
 * A holder for a pet licence record: pet identity and photos, owner contact details, the service
 * point, and the people and times involved in issuing the licence. Every accessor stores or
 * returns its value unchanged, with no null substitution. Unset strings therefore read as null and
 * unset numbers as 0. Unlike InformationDto, this class is not Serializable, and it keeps the
 * birthday and expected time as Strings.
 */
package com.velvivio.lbpet.base.dto;

public class LicenceInfoDto {

    /**
     * The record's own id, kept apart from userId. Both are opaque strings that this class never
     * parses.
     */
    private String id;
    private String userId;
    private String petNo;
    private String headId;//头像id
    /**
     * An int code that is 0 when unset. Any free-text addition lives separately in breedOther.
     */
    private int breed;//品种
    private String quarantineNo;//免疫证
    private String realname;
    private String phone;
    private String conveniencePointName;//代办点
    private String bluetoothLabel;
    private String cardNo;//证载
    private String chipNo;//芯片号
    private String nickname;//名字
    private String photoLeft;//左面照片
    private String photoFront;//正面照片
    private String photoRight;//右面照片
    /**
     * A raw long that reads 0 when the licence time was never supplied.
     */
    private long licenceOperatorTime;//	发证时间
    /**
     * Same handling as licenceOperatorTime: unset reads as 0.
     */
    private long checkFirstTime;//首检员开始检验的时间
    private String licenceOperatorName;
    private String operatorFirstName;//首检员
    /**
     * Kept as a String, so no time arithmetic or parsing is done on it here.
     */
    private String expectedTime;//预计到达时间
    private String addressDetailFull;//详细地址

    private String breedOther;//品种
    /**
     * A String, unlike the long birthday in InformationDto. Any formatting is left to whoever sets
     * it.
     */
    private String birthday;//出生日期

    public String getAddressDetailFull() {
        return addressDetailFull;
    }

    public void setAddressDetailFull(String addressDetailFull) {
        this.addressDetailFull = addressDetailFull;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    /**
     * Returns null when unset, unlike InformationDto.getHeadId, which substitutes through
     * StringUtils.nullToEmpty.
     */
    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the raw value, so callers must handle null themselves.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotoFront() {
        return photoFront;
    }

    public void setPhotoFront(String photoFront) {
        this.photoFront = photoFront;
    }

    public String getPhotoLeft() {
        return photoLeft;
    }

    public void setPhotoLeft(String photoLeft) {
        this.photoLeft = photoLeft;
    }

    public String getPhotoRight() {
        return photoRight;
    }

    public void setPhotoRight(String photoRight) {
        this.photoRight = photoRight;
    }

    public int getBreed() {
        return breed;
    }

    public void setBreed(int breed) {
        this.breed = breed;
    }

    public String getQuarantineNo() {
        return quarantineNo;
    }

    public void setQuarantineNo(String quarantineNo) {
        this.quarantineNo = quarantineNo;
    }

    public String getExpectedTime() {
        return expectedTime;
    }

    public void setExpectedTime(String expectedTime) {
        this.expectedTime = expectedTime;
    }

    public String getChipNo() {
        return chipNo;
    }

    public void setChipNo(String chipNo) {
        this.chipNo = chipNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getConveniencePointName() {
        return conveniencePointName;
    }

    public void setConveniencePointName(String conveniencePointName) {
        this.conveniencePointName = conveniencePointName;
    }

    public String getLicenceOperatorName() {
        return licenceOperatorName;
    }

    public void setLicenceOperatorName(String licenceOperatorName) {
        this.licenceOperatorName = licenceOperatorName;
    }

    /**
     * Callers get 0 rather than null when the time is missing, so 0 has to be treated as "not
     * set".
     */
    public long getLicenceOperatorTime() {
        return licenceOperatorTime;
    }

    public void setLicenceOperatorTime(long licenceOperatorTime) {
        this.licenceOperatorTime = licenceOperatorTime;
    }

    public String getBluetoothLabel() {
        return bluetoothLabel;
    }

    public void setBluetoothLabel(String bluetoothLabel) {
        this.bluetoothLabel = bluetoothLabel;
    }

    public long getCheckFirstTime() {
        return checkFirstTime;
    }

    public void setCheckFirstTime(long checkFirstTime) {
        this.checkFirstTime = checkFirstTime;
    }

    public String getOperatorFirstName() {
        return operatorFirstName;
    }

    public void setOperatorFirstName(String operatorFirstName) {
        this.operatorFirstName = operatorFirstName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBreedOther() {
        return breedOther;
    }

    public void setBreedOther(String breedOther) {
        this.breedOther = breedOther;
    }
}
