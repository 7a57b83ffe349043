/*
 * Carries the fields of one app version record as a mutable bean whose setters store values
 * unchanged. version, url, feature, lowMsg and coverUrlSmall are read back through
 * StringUtils.nullToEmpty, while verTag and lowVersion are returned exactly as stored.
 */
package com.velvivio.lbpet.base.dto;

import com.velvivio.lbpet.base.utils.StringUtils;

/**
 * app版本更新Dto
 */
public class AppVersionDto {

    /**
     * verTag has no description and, like lowVersion, its getter returns the raw field, so callers
     * can receive null from it.
     */
    private String verTag;
    private String version;     // 当前版本
    private int versionCode;    // 当前版本号
    private String url;         // 下载地址
    private String feature;     // 更新内容
    private String lowVersion;  // 最低支持的版本
    /**
     * lowVersionCode and versionCode are plain ints with no relation checked here. A lowest code
     * above the current code is stored without complaint, and both default to 0 when unset.
     */
    private int lowVersionCode; // 最低支持的code
    private String lowMsg;      // 当小于最低支持版本的描述

    private String coverUrlSmall;

    public String getVerTag() {
        return verTag;
    }

    public void setVerTag(String verTag) {
        this.verTag = verTag;
    }

    public String getVersion() {
        return StringUtils.nullToEmpty(version);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return StringUtils.nullToEmpty(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFeature() {
        return StringUtils.nullToEmpty(feature);
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getLowVersion() {
        return lowVersion;
    }

    public void setLowVersion(String lowVersion) {
        this.lowVersion = lowVersion;
    }

    public int getLowVersionCode() {
        return lowVersionCode;
    }

    public void setLowVersionCode(int lowVersionCode) {
        this.lowVersionCode = lowVersionCode;
    }

    public String getLowMsg() {
        return StringUtils.nullToEmpty(lowMsg);
    }

    public void setLowMsg(String lowMsg) {
        this.lowMsg = lowMsg;
    }

    public String getCoverUrlSmall() {
        return StringUtils.nullToEmpty(coverUrlSmall);
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }
}
