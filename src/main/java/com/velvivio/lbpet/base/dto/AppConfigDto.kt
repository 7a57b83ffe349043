package com.velvivio.lbpet.base.dto

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.HashMap

/**
 * Every field is a mutable var with a non-null default, so a freshly built instance is usable
 * before any value is assigned; the text fields end in newline-separated numbered items.
 */
class AppConfigDto {

    /**
     * 办证流程引导说明
     */
    var registReadyTxt = "请准备以下材料：\n     1、申请人的身份证\n" +
            "     2、若您未在长沙三实平台登记住房信息，请准备好以下有效居住证件之一：\n" +
            "     （1）有效期内的居住证\n" +
            "     （2）居住地址所属社区开具的居住证明\n" +
            "     （3）房产证\n" +
            "     （4）购房合同（上传首页和详细地址页）\n" +
            "     （5）有效期内的租房合同+物业盖章的入住证明\n" +
            "     3、您要申请养犬许可证的犬只照片（宠物的左侧、正面、右侧照片各一张）\n" +
            "     4、您要申请养犬许可证的犬只制式免疫证"
    /**
     * 济宁办证流程引导说明
     */
    var jnRegistReadyTxt = "请准备以下材料：\n" +
            "1、申请人身份证（济宁市户籍人口、年满18周岁）或本市居住证。\n" +
            "2、房产证（不动产证）、购房合同、房屋租赁证明、住所地所属社区（村委会）或申请人工作单位开具的独户住所证明。\n" +
            "3、申请养犬许可证的犬只拍摄照片（宠物的左侧、正面、右侧照片各一张）。\n" +
            "4、有效期内的犬只免疫证明。"
    /**
     * 泰安办证流程引导说明
     */
    var taRegistReadyTxt = "请准备以下材料：\n" +
            "1、申请人身份证（泰安市户籍人口、年满18周岁）或本市居住证。\n" +
            "2、房产证（不动产证）、购房合同、房屋租赁证明、住所地所属社区（村委会）或申请人工作单位开具的独户住所证明。\n" +
            "3、申请养犬许可证的犬只拍摄照片（宠物的左侧、正面、右侧照片各一张）。\n" +
            "4、有效期内的犬只免疫证明。"
    /**
     * 淮南办证流程引导说明
     */
    var hnRegistReadyTxt = "请准备以下材料：\n" +
            "1、申请人身份证（淮南市户籍人口、年满18周岁）或本市居住证。\n" +
            "2、房产证（不动产证）、购房合同、房屋租赁证明、住所地所属社区（村委会）或申请人工作单位开具的独户住所证明。\n" +
            "3、申请养犬许可证的犬只拍摄照片（宠物的左侧、正面、右侧照片各一张）。\n" +
            "4、有效期内的犬只免疫证明。"
    /**
     * 威海办证流程引导说明
     */
    var whRegistReadyTxt = "请准备以下材料：\n" +
            "1、申请人身份证（威海市户籍人口、年满18周岁）或本市居住证。\n" +
            "2、房产证（不动产证）、购房合同、房屋租赁证明、住所地所属社区（村委会）或申请人工作单位开具的独户住所证明。\n" +
            "3、申请养犬许可证的犬只拍摄照片（宠物的左侧、正面、右侧照片各一张）。\n" +
            "4、有效期内的犬只免疫证明。"
    /**
     * 德州办证流程引导说明
     */
    var dzRegistReadyTxt = "请准备以下材料：\n" +
            "1.\u00a0 申请人身份证（德州市户籍人口、年满18周岁）或本市居住证。\n" +
            "2.\u00a0 房产证（不动产证）、购房合同、房屋租赁证明、住所地所属社区（村委会）或申请人工作单位开具的独户住所证明。\n" +
            "3.\u00a0 申请养犬许可证的犬只拍摄照片（宠物的左侧、正面、右侧照片各一张）\n" +
            "有效期内的犬只免疫证明。"
    /**
     * 衡水办证流程引导说明
     */
    var hsRegistReadyTxt = "请准备以下材料：\n" +
            "1、申请人需年满18周岁并提供本人身份证，外地人还需衡水市居住证。\n" +
            "2、房产证（不动产证）、购房合同、房屋租赁证明、住所地所属社区（村委会）或工作单位开具住所证明。\n" +
            "3、犬只照片（左侧、正面、右侧各一张）。\n" +
            "4、有效期内的犬只免疫证明或承诺接受免疫接种。《条例》实施之前饲养的许可大型犬只需要３月１日之前免疫证明。"
    /**
     * 北京办证流程引导说明
     */
    var bjRegistReadyTxt = "请准备以下材料：\n" +
            "1.申请人身份证明.\n" +
            "2.申请犬只备案的犬只拍摄照片(宠物的正面、左侧面、右侧面各一张).\n" +
            "3.有效期内的犬只免疫证明.\n" +
            "4.导盲犬/辅助犬须准备相关证件材料."
    /**
     * 北京单位办证流程引导说明
     */
    var bjRegistReadyTxtForUnit = "请准备以下材料：\n" +
            "1.申请人身份证明.\n" +
            "2.申请犬只备案的犬只拍摄照片(宠物的正面、左侧面、右侧面各一张).\n" +
            "3.有效期内的犬只免疫证明.\n" +
            "4.单位养犬需准备单位营业执照.\n" +
            "5.导盲犬/辅助犬须准备相关证件材料."

    /**
     * 运营办证流程引导说明
     */
    var yyRegistReadyTxt = "请准备以下材料：\n" +
            "1.申请人身份证明.\n" +
            "2.申请犬只备案的犬只拍摄照片(宠物的正面、左侧面、右侧面各一张).\n" +
            "3.有效期内的犬只免疫证明.\n" +
            "4.导盲犬/辅助犬须准备相关证件材料."

    /**
     * 运营单位办证流程引导说明
     */
    var yyRegistReadyTxtForUnit = "请准备以下材料：\n" +
            "1.申请人身份证明.\n" +
            "2.申请犬只备案的犬只拍摄照片(宠物的正面、左侧面、右侧面各一张).\n" +
            "3.有效期内的犬只免疫证明.\n" +
            "4.单位养犬需准备单位营业执照.\n" +
            "5.导盲犬/辅助犬须准备相关证件材料."

    /**
     * 实时定位请求频率
     */
    var realtimeLocateRequestFrequency = "";

    /**
     * 定位器证预售提示文本
     */
    var locatorCardPreSellTipText: String = "";


    /**
     * A plain Int flag that defaults to 0 until assigned; unlike cardUpgradeSwitchMapping it holds
     * no JSON.
     */
    var cardUpgradeSwitchForJiNing: Int = 0;

    /**
     * 卡号定位器校验正则
     */
    var cardNoLocatorVerifyRegex: String = "";


    /**
     * 证件升级开关映射配置（json）
     */
    var cardUpgradeSwitchMapping: String = "";

    /**
     * 我的宠物页 宠物描述信息
     */
    var myPetDescriptionInfo: String = "";

    //鼻纹采集禁用宠物品种的特殊映射配置
    var petBreedIdForbidSpecialMapping: String = "";

    var noseCityConfig: String = "[{\"cityId\":\"110100\",\"cityName\":\"北京\"},{\"cityId\":\"430100\",\"cityName\":\"长沙\"},{\"cityId\":\"370800\",\"cityName\":\"济宁\"},{\"cityId\":\"371000\",\"cityName\":\"威海\"},{\"cityId\":\"340400\",\"cityName\":\"淮南\"},{\"cityId\":\"440600\",\"cityName\":\"佛山\"},{\"cityId\":\"140800\",\"cityName\":\"运城\"},{\"cityId\":\"131100\",\"cityName\":\"衡水\"},{\"cityId\":\"210400\",\"cityName\":\"抚顺\"},{\"cityId\":\"360100\",\"cityName\":\"南昌\"},{\"cityId\":\"430900\",\"cityName\":\"益阳\"},{\"cityId\":\"410500\",\"cityName\":\"安阳\"},{\"cityId\":\"511400\",\"cityName\":\"眉山\"},{\"cityId\":\"620300\",\"cityName\":\"金昌\"},{\"cityId\":\"429021\",\"cityName\":\"神农架林区\"},{\"cityId\":\"370900\",\"cityName\":\"泰安\"},{\"cityId\":\"220300\",\"cityName\":\"四平\"},{\"cityId\":\"326000\",\"cityName\":\"如皋\"},{\"cityId\":\"378300\",\"cityName\":\"肥城\"},{\"cityId\":\"419100\",\"cityName\":\"汝州\"},{\"cityId\":\"431000\",\"cityName\":\"郴州\"},{\"cityId\":\"210100\",\"cityName\":\"沈阳\"},{\"cityId\":\"430400\",\"cityName\":\"衡阳\"},{\"cityId\":\"340300\",\"cityName\":\"蚌埠\"},{\"cityId\":\"511100\",\"cityName\":\"乐山\"},{\"cityId\":\"430600\",\"cityName\":\"岳阳\"},{\"cityId\":\"330600\",\"cityName\":\"诸暨\"},{\"cityId\":\"371400\",\"cityName\":\"德州\"},{\"cityId\":\"652300\",\"cityName\":\"昌吉\"},{\"cityId\":\"130900\",\"cityName\":\"沧州\"},{\"cityId\":\"140100\",\"cityName\":\"太原\"},{\"cityId\":\"341323\",\"cityName\":\"灵璧县\"},{\"cityId\":\"430200\",\"cityName\":\"株洲\"},{\"cityId\":\"371100\",\"cityName\":\"日照\"},{\"cityId\":\"152502\",\"cityName\":\"锡林浩特市\"},{\"cityId\":\"440100\",\"cityName\":\"广州\"},{\"cityId\":\"370100\",\"cityName\":\"济南\"},{\"cityId\":\"460100\",\"cityName\":\"海口\"},{\"cityId\":\"340700\",\"cityName\":\"铜陵\"},{\"cityId\":\"220600\",\"cityName\":\"白山\"},{\"cityId\":\"620500\",\"cityName\":\"天水\"},{\"cityId\":\"341122\",\"cityName\":\"来安\"},{\"cityId\":\"411481\",\"cityName\":\"永城\"}]"

    val noseCityList: List<CityDto>
        get() {
            var json = noseCityConfig
            // Only the empty string is replaced. Gson returns null for an empty document, so
            // without this an empty config would give null to callers who expect a non-null List.
            if (noseCityConfig.isEmpty()) {
                json = "[]"
            }
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds CityDto
            // elements instead of generic maps; malformed JSON throws JsonSyntaxException here, on
            // read.
            return Gson().fromJson(json, object : TypeToken<List<CityDto>>() {

            }.type)
        }

    /**
     * This and the next three fields default to remote asset addresses: a png cover image and an
     * mp4 video each for the collection process and for the attention items.
     */
    var noseCollectProcessCover: String =
        "https://assets.example/20210911/20210911b7f57bfe5fbc4883b7b5434d78346067.png"

    var noseCollectProcessOperationVideo: String =
        "https://assets.example/20210911/2021091149eb6f0d5ccb42609a8716461d804f51.mp4"

    var noseAttentionItemsCover: String =
        "https://assets.example/20210910/202109104d4c226971f2427cb1f97eced78be84c.png"

    var noseAttentionItemsVideo: String =
        "https://assets.example/20210910/20210910b74d3e6de1b6436f97d382a49c51d38d.mp4"

    //广告图片地址
    var lanJunAdvertImageUrl: String = ""

    /**
     * Stateless helpers that only parse the string they are given and keep nothing between calls.
     */
    companion object {

        /**
         * 根据给定json，获取城市开关Map
         * @param json json
         * @return 城市开关 Map，json 为空时返回空 Map
         */
        fun getCitySwitchMap(json: String?): Map<String, Int> {
            // TextUtils.isEmpty is true for both null and "", so either one returns a new empty
            // map instead of reaching Gson.
            if (TextUtils.isEmpty(json)) {
                return HashMap()
            }
            val gson = Gson()
            // The TypeToken keeps the String-to-Int generic shape, so JSON numbers come back as
            // Int values rather than Double.
            val type = object : TypeToken<Map<String, Int>>() {

            }.type
            // For example, {"a":1,"b":0} yields a map of a to 1 and b to 0; JSON that is not an
            // object, or an array in place of a number, throws JsonSyntaxException.
            return gson.fromJson(json, type)
        }

        /**
         * 根据给定json，获取城市品种映射Map
         * @param json json
         * @return 城市品种 Map，json 为空时返回空 Map
         */
        fun getCitySwitchBreedMap(json: String?): Map<String, List<BreedDto>> {
            // Same null-or-empty guard as getCitySwitchMap: a fresh empty HashMap comes back
            // instead of a parse.
            return if (TextUtils.isEmpty(json)) {
                // Gson builds mutable lists of BreedDto for each key, and they are returned
                // through the read-only List type; for example, {"k":[{}]} gives key k a
                // one-element list holding a BreedDto with default fields.
                HashMap()
            } else Gson().fromJson(json, object : TypeToken<Map<String, MutableList<BreedDto>>>() {

            }.type)
        }
    }
}
