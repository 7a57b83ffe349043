/*
 * Plain data holder for a license key's device quota, device type and deadline. It is filled
 * either through the five-argument constructor or through setters after the no-argument one.
 */
package com.garvinex.licenseclient.pojo;

/**
 * license key信息的实体类，包含设备类型和设备次数
 */
public class LicenseKeyInfo {

    /**
     * license key
     * */
    private String licenseKey;

    /**
     * 设备总次数
     * */
    private int deviceCount;

    /**
     * 设备剩余次数
     * */
    private int deviceLeftCount;

    /**
     * 设备类型
     * */
    private String deviceType;


    /**
     * 截止日期
     * */
    private String deadline;

    /**
     * Leaves the strings null and both counts 0 until the setters run.
     */
    public LicenseKeyInfo() {

    }

    /**
     * Parameter order differs from field order: device type comes second and the two counts follow
     * it. Callers must match this order, not the field layout.
     */
    public LicenseKeyInfo(String licenseKey, String deviceType, int deviceCount, int deviceLeftCount, String deadline) {
        this.licenseKey = licenseKey;
        this.deviceType = deviceType;
        this.deviceCount = deviceCount;
        this.deviceLeftCount = deviceLeftCount;
        this.deadline = deadline;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public int getDeviceLeftCount() {
        return deviceLeftCount;
    }

    /**
     * Nothing ties the left count to the total, so any int is stored, including negatives or
     * values above deviceCount.
     */
    public void setDeviceLeftCount(int deviceLeftCount) {
        this.deviceLeftCount = deviceLeftCount;
    }

    public String getDeadline() {
        return deadline;
    }

    /**
     * The deadline is kept as the given text; nothing here parses it or compares it with the
     * current date.
     */
    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
}
