/*
 * Holds one insurance policy record for display: pet and breed names, the insurance name and
 * company id, start and end times as strings, effective days and a flag as ints, and a detail
 * link. No method checks or derives anything, so effectiveDays is not computed from startTime and
 * endTime and may disagree with them.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 保单记录
 */
public class InsurancePolicyRecordDto {
    private String breedName;
    private int effectiveDays;
    /**
     * An int code with no values defined or checked here, so what each value means is set by
     * whoever fills it in.
     */
    private int effectiveFlag;
    /**
     * Kept as text and not parsed, and nothing checks that it comes after startTime.
     */
    private String endTime;
    private long insuranceCompanyId;
    private String insuranceName;
    private String petName;
    private String policyDetailUrl;
    private String startTime;

    public String getBreedName() {
        return breedName;
    }

    public void setBreedName(String breedName) {
        this.breedName = breedName;
    }

    public int getEffectiveDays() {
        return effectiveDays;
    }

    public void setEffectiveDays(int effectiveDays) {
        this.effectiveDays = effectiveDays;
    }

    public int getEffectiveFlag() {
        return effectiveFlag;
    }

    public void setEffectiveFlag(int effectiveFlag) {
        this.effectiveFlag = effectiveFlag;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getInsuranceCompanyId() {
        return insuranceCompanyId;
    }

    public void setInsuranceCompanyId(long insuranceCompanyId) {
        this.insuranceCompanyId = insuranceCompanyId;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getPetName() {
        return petName;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }

    public String getPolicyDetailUrl() {
        return policyDetailUrl;
    }

    public void setPolicyDetailUrl(String policyDetailUrl) {
        this.policyDetailUrl = policyDetailUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
