/*
 * Extends BaseUrls with more endpoints and shared app-wide values: list page size, category and
 * share-option tables, a city-code lookup, cache folder paths and per-user preference keys.
 * Several fields are computed once, when the class first loads, from stored preferences and the
 * application instance, so both must be ready before any code first touches RegionUrls. Most
 * fields are public static and mutable, so they act as global state shared by every screen.
 */
package com.velvivio.lbpet.base.config;

import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.lbpet.base.utils.PrefsStore;

import java.util.HashMap;
import java.util.Map;

public class RegionUrls extends BaseUrls {
    public static String instructionsClawUrl = "http://ydm.petcare.example/#/instructions-claw";  //说明书
    public static int articleLoadCount = 0;
    public static int pageSize = 20;    //列表每页条数
    public static String articleUrl = "http://h5-dev.petcare.example/article?id=";
    public static String cuteHelpUrl = "http://m-dev2.petcare.example/#/info/cutehelp";//萌宠互助
    public static String eatingDetailUrl = "http://h5-dev.petcare.example/eating/detail?id=";
    public static String shareArticleUrl = "http://h5-dev.petcare.example/share/app/article?id=";
    public static String shareEatingUrl = "http://h5-dev.petcare.example/share/app/eating?id=";
    /**
     * Read once at class load from the stored "Base_Url" preference, falling back to the built-in
     * default. Because it is final, a later change to that preference takes effect only in a new
     * process.
     */
    public static final String baseUrl = PrefsStore.getInstance().getStringOrDefault("Base_Url", "http://pet_test.petcare.example/");//养宠日记
    public static String blankUrl2 = "";
    // 鼻纹服务的商户编码（发布版本的编码不在源码中）
    public static final String APP_CODE = "YOUR_NOSEPRINT_APP_CODE";

    /**
     * Each region's policy link is its host followed by policyPath, so combining a host with
     * policyPath builds the same form.
     */
    public static String jnpetPolicyUrl = "http://jnpet-dev.petcare.example/police-manage/remote/policy/h5/";
    public static String whpetPolicyUrl = "http://whpet-dev.petcare.example/police-manage/remote/policy/h5/";
    public static String hspetPolicyUrl = "http://hspet-dev.petcare.example/police-manage/remote/policy/h5/";
    public static String hnpetPolicyUrl = "http://hnpet-dev.petcare.example/police-manage/remote/policy/h5/";
    public static String bjpetPolicyUrl = "http://bjpet-dev.petcare.example/police-manage/remote/policy/h5/";
    public static String yypetPolicyUrl = "http://yypet-dev.petcare.example/police-manage/remote/policy/h5/";
    public static String tapetPolicyUrl = "http://tapet-dev.petcare.example/police-manage/remote/policy/h5/";
    public static String dzpetPolicyUrl = "http://dzpet.petcare.example/police-manage/remote/policy/h5/";
    public static String rizhaopetPolicyUrl = "http://rizhaopet-dev.petcare.example/police-manage/remote/policy/h5/";
    public static String cspetPolicyUrl = "http://cspet-dev.petcare.example/police-manage/remote/policy/h5/";
    public static String policyPath = "/police-manage/remote/policy/h5/";

    /**
     * Both cache paths are fixed at class load: the application's external cache folder plus a
     * subfolder name.
     */
    public final static String putImgCacheDir = CommBaseApplication.getInstance().getExternalCacheDir() + "/putImg/";
    public final static String glideImgCacheDir = CommBaseApplication.getInstance().getExternalCacheDir() + "/glideImg/";

    //流程授权
    public static int maxCount = 20;
    public static int sortIds[] = {1, 2, 3, 4};


    //商品详情页面兼容判断
    public static String orderDetailKey = "orderdetail";
    public static String orderTypeKey = "ordertype";
    public static String productIdKey = "productId";
    public static String orderNoKey = "orderNo";

    /**
     * categoryNames and categoryIcons are parallel arrays, where index i gives a category's label
     * and its icon, so both must keep the same length (5) and order.
     */
    public static String[] categoryNames = new String[]{"五谷杂粮", "蔬菜菌类", "水果", "肉类/蛋类", "水产/海鲜"};
    public static int[] categoryIcons = new int[]{R.mipmap.icon_wgza, R.mipmap.icon_scjl, R.mipmap.icon_fruit, R.mipmap.icon_fruit, R.mipmap.icon_fish};

    public static int pageIndex = 0;
    /**
     * Maps six-digit region codes to city names; for example, 430100 gives 长沙. It is filled by the
     * static block below.
     */
    public static final Map<Integer, String> cityNames = new HashMap<>();


    static {
        cityNames.put(430100, "长沙");//长沙
        cityNames.put(370800, "济宁");//济宁
        cityNames.put(371000, "威海");//威海
        cityNames.put(140800, "运城");//运城
        cityNames.put(131100, "衡水");//衡水
        cityNames.put(340400, "淮南");//淮南
        cityNames.put(110100, "北京");//北京
        cityNames.put(430900, "益阳");//益阳
        cityNames.put(370900, "泰安");//泰安
        cityNames.put(371100, "日照");//日照
        cityNames.put(430200, "株洲");//株洲
    }

    public static int[] cityCodes = {13, 14, 43};


    /**
     * 分享弹窗选项
     */
    public static String[] shareNames = {"微信好友", "朋友圈", "微博", "QQ", "QQ空间", "删除"};
    /**
     * shareIcons lines up with shareNames by index, six entries each, so index 5 pairs the delete
     * label with the delete icon.
     */
    public static int[] shareIcons = {R.mipmap.common_share_wechat, R.mipmap.common_share_friends, R.mipmap.common_share_weibo,
            R.mipmap.common_share_qq, R.mipmap.common_share_qqzeon, R.mipmap.common_share_delete};
    public static int shareTypeIndex = 0;

    //添加标签
    public static String pendingTag = "";
    public static String pendingValue = "";

    /**
     * 是否需要弹窗提醒去实现认证按钮
     */
    public static String urgeButtonKey() {
        // Appends the logged-in user's id so each user gets a separate flag; for example, id 42
        // gives key_cert_uge_button42. It dereferences getLoginUser() directly, so a logged-in
        // user must exist, and the two keys below work the same way.
        return "key_cert_uge_button" + LocalData.INSTANCE.getLoginUser().getUserId();
    }
    /**
     * 是否需要弹窗提醒去提交认证
     */
    public static String submitKey() {
        return "key_cert_submit" + LocalData.INSTANCE.getLoginUser().getUserId();
    }
    /**
     * 重新提醒时间
     */
    public static String urgeTimeKey() {
        return "key_cert_urge_time" + LocalData.INSTANCE.getLoginUser().getUserId();
    }

    public static String defaultKey = "YOUR_KEY_HERE";

    /**
     * rsa公钥
     */
    public static String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCMwn0QSf8IYMZ+spH1+vtFgThILpIeqdjlTKg3UNQAFZcFcjriaKx/OOA2lNPcqoYwqDBFZnyzlPV6litYbCZ28xE4w5dO0oYkIsGB3QyG2+HyPtjCMKrq6lWcGTLSg9ol6hQqKTd9GQ8JbR6JxFuZUnhWLseFIUJV7wfNCqbPkwIDAQAB";
}
