/*
 * Holds the app's web and service endpoints as public static fields that other code reads by name.
 * None is final, so any caller can reassign one at runtime, and every later reader sees the new
 * value. The fields group into per-region development and test hosts, share-page prefixes, privacy
 * pages and download pages, plus one shared load counter.
 */
package com.velvivio.lbpet.base;

public class BaseUrls {

    public static String ncovTestUrl="http://ncov-test.petcare.example/#/infectiontest?from_type=2";

    public static String mDevUrl = "http://m-dev2.petcare.example";

    //商城商品详情 web
    public static String storeGoodsDetailUrl = "http://shop.petmall.example/app/index.php?i=1&c=entry&m=ewei_shopv2&do=mobile&r=mystore.hgoods_detail&id=1&uid=4";

    public static String buyInfoUrl = "https://www.petinfo.example/functionalpage/buy_info.html";

    //app uuid
    public static String appUuid = "b90400a0-5720-11ec-892a-8bf3fd66c81a";

    /**
     * The two download links share host, path and id, and differ only in their downloadType and
     * pageName query values.
     */
    public static String petCardDownloadUrl = "http://ydm-demo.petcare.example/#/share/download?id=5&downloadType=petCardDownload&pageName=pet_card_download";
    public static String stepCountDownloadUrl = "http://ydm-demo.petcare.example/#/share/download?id=5&downloadType=stepCountDownload&pageName=step_count_download";

    public static String ydmDemoUrl = "http://ydm-demo.petcare.example";

    /**
     * Some hosts end with a slash and some don't, so code that joins a path must know which form
     * each field uses: petDevUrl + "api" works, but apppetDevUrl needs "/api".
     */
    public static String apppetDevUrl= "http://apppet-dev.petcare.example";
    public static String petDevUrl="http://pet-dev.petcare.example/";
    public static String zcbDevUrl="http://zcb-dev.petcare.example/";

    /**
     * A host given by number, with a port and a trailing slash, so a path is appended straight
     * after it.
     */
    public static String devServerUrl="http://10.2.70.9:9099/";

    public static String h5Url = "http://h5.petcare.example/";

    public static String jnpetDevUrl="http://jnpet-dev.petcare.example";
    public static String whpetDevUrl = "http://whpet-dev.petcare.example";
    public static String hspetDevUrl = "http://hspet-dev.petcare.example";
    public static String hnpetDevUrl = "http://hnpet-dev.petcare.example";
    public static String bjpetDevUrl = "http://bjpet-dev.petcare.example";
    public static String yiypetDevUrl = "http://yiypet-dev.petcare.example";
    public static String tapetDevUrl = "http://tapet-dev.petcare.example";
    public static String rizhaopetDevUrl = "http://rizhaopet-dev.petcare.example";
    public static String dezhoupetTestUrl = "http://dezhoupet-test.petcare.example";

    public static String zhuzhouTestUrl="http://zhuzhou-test.petcare.example:7011/";

    public static String blankUrl = "";
    /**
     * Each share prefix ends with its query key and an equals sign, so the caller appends the item
     * id: videoShareUrl + 15 gives the prefix followed by 15.
     */
    public static String videoShareUrl= "http://h5-dev.petcare.example/share/video?id=";
    public static String activeShareUrl = "http://h5-dev.petcare.example/share/active?activeId=";
    public static String courseShareUrl= "http://h5-dev.petcare.example/share/course?id=";
    public static String dynamicShareUrl= "http://h5-dev.petcare.example/share/dynamic?id=";
    public static String merchantShareUrl= "http://h5-dev.petcare.example/share/merchantDetail?id=";
    public static String articleShareUrl="http://h5-dev.petcare.example/v9article?id=";
    public static String articleAppUrl="http://ydm-demo.petcare.example/app#/info/article?articleType=xka&id=";
    public static String ymdPrivacyUrl="http://h5-dev.petcare.example/privacy/ymd-pet";

    public static String uzydmPrivacyUrl="http://h5-dev.petcare.example/privacy/uzydm";

    public static String ncovDevUrl="http://ncov-dev.petcare.example/";

    //h5 详情页加载次数
    public static int pageLoadCount = 0;
}
