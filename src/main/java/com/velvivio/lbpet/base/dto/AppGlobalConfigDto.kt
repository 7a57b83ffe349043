/*
 * Holds app-wide settings as raw strings, most of them JSON, and turns them into typed objects
 * with Gson when asked. Several getters write a built-in default JSON into the backing field when
 * it is empty, so the field stays filled for later calls and other readers. The open-city getter
 * picks one of five string fields by matching the running package name. The insurance-map and
 * claim-guide getters swallow parse failures and return empty collections, while the others let
 * exceptions reach the caller.
 */
package com.velvivio.lbpet.base.dto

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velvivio.lbpet.base.CommBaseApplication

class AppGlobalConfigDto {
    /**
     * JSON arrays of OpenCityListDto, one per build flavour; only getApiConfig reads them, and an
     * empty value there counts as an empty array.
     */
    var appOpenCities: String = ""

    var appOpenCitiesDev: String = ""
    var appOpenCitiesDev2: String = ""
    var appOpenCitiesTest: String = ""
    var appOpenCitiesDemo: String = ""
    var nbPetUrl: String = "https://m.petapp.example/#/info/instructions-brand" //产品说明书url
    var lingDangUrl: String = "http://m-test.petapp.example:7011/#/utils-pages/lingdang-dog"
    var flashCardColors: String = ""
    var openGoodsFixCites: String = ""
    var dogFilterData: String = ""
    var carFilterData: String = ""
    var bleFenceTest: String = "140100"
    var insureClaimGuideText: String = ""
    var insureDetailGuideText: String =
        "1. 有点萌保单查询功能开发中，敬请期待！<br />2. 您还可通过下载【平安好生活APP】，用办证手机号登陆， 在“我的保单”进行查询保单详情"
    var insuranceMapConfig: String = ""

    /**
     * Returns insurance settings keyed by the JSON object keys; for example, the default yields
     * one entry under key "1". An empty stored string is first replaced by that default. A
     * malformed string, or a null result tripping the !! check, is caught and an empty map is
     * returned.
     */
    fun getInsuranceMapConfig(): Map<String, InsuranceConfigDto> {
        var insuranceConfigDto = mapOf<String, InsuranceConfigDto>()
        if (insuranceMapConfig.isEmpty()) {
            insuranceMapConfig = "{\"1\":{\"insuranceCompanyId\":1," +
                    "\"claimGuideText\":\"方式一 <br />" +
                    "1.下载“平安好生活”app <br />" +
                    " 2.进入“办理赔”，轻松实现在线理赔 <br /> " +
                    "方式二 <br />" +
                    "1.微信搜索小程序“平安赔你行” <br />" +
                    "2.进入“我的-理赔-我要报案”在线报案查询理赔进度 <br /> " +
                    "方式三 <br />" +
                    "1.拨打95511 <br />" +
                    "2.根据人工坐席引导完成理赔\"," +
                    "\"detailDuideText\":\"1. 有点萌保单查询功能开发中，敬请期待！<br />" +
                    "2. 您还可通过下载【平安好生活APP】，用办证手机号登陆，" +
                    " 在“我的保单”进行查询保单详情" +
                    "\"}}"
        }
        try {
            val type = object : TypeToken<Map<String, InsuranceConfigDto>>() {}.type
            insuranceConfigDto = Gson().fromJson(insuranceMapConfig, type)!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return insuranceConfigDto
    }

    /**
     * 获取闪卡颜色对象
     */
    fun getFlashCardColorsDto(): FlashCardColorsDto {
        // An empty value yields a new default FlashCardColorsDto, but malformed non-empty JSON is
        // not caught here and throws to the caller.
        val flashCardColorsDto: FlashCardColorsDto? = if (!TextUtils.isEmpty(flashCardColors)) {
            Gson().fromJson(flashCardColors, FlashCardColorsDto::class.java)
        } else {
            null
        }

        return flashCardColorsDto ?: FlashCardColorsDto()
    }

    /**
     * A name containing "dev2" also contains "dev", so the dev2 branch must come first; for
     * example, a package ending in ".dev2" reads appOpenCitiesDev2. A name matching several words
     * takes the first listed branch, and an empty chosen field parses as "[]" to give an empty
     * list.
     */
    fun getApiConfig(): List<OpenCityListDto> {
        val packageName: String = CommBaseApplication.getInstance().packageName()
        return Gson().fromJson<List<OpenCityListDto>>(
            when {
                packageName.contains("dev2") -> appOpenCitiesDev2.ifEmpty { "[]" }
                packageName.contains("dev") -> appOpenCitiesDev.ifEmpty { "[]" }
                packageName.contains("test") -> appOpenCitiesTest.ifEmpty { "[]" }
                packageName.contains("demo") -> appOpenCitiesDemo.ifEmpty { "[]" }
                else -> appOpenCities.ifEmpty { "[]" }
            },
            object : TypeToken<List<OpenCityListDto>>() {}.type
        )!!
    }

    /**
     * The dog and cat defaults share the character, experience, deworming and vaccine lists and
     * differ only in their ageList entries; parse errors are not caught.
     */
    fun getIndexFliterDogInfoData(): IndexFilterAllDataDto {
        if (dogFilterData.isEmpty()) {
            dogFilterData =
                "{\"characterList\":[{\"type\":1,\"label\":\"温文尔雅\",\"id\":0},{\"type\":1,\"label\":\"活泼好动\",\"id\":1},{\"type\":1,\"label\":\"个性自主\",\"id\":2},{\"type\":1,\"label\":\"顿时温和\",\"id\":3},{\"type\":1,\"label\":\"神经质\",\"id\":4},{\"type\":1,\"label\":\"强壮忍耐\",\"id\":5}],\"experienceList\":[{\"type\":2,\"label\":\"无经验\",\"id\":0},{\"type\":2,\"label\":\"少量经验\",\"id\":1},{\"type\":2,\"label\":\"一定经验\",\"id\":2}],\"ageList\":[{\"type\":4,\"label\":\"0-6个月\",\"id\":11},{\"type\":4,\"label\":\"7个月-2岁\",\"id\":12},{\"type\":4,\"label\":\"2岁1个月-7岁\",\"id\":13},{\"type\":4,\"label\":\"7岁以上\",\"id\":14}],\"expellingPparasiteList\":[{\"type\":5,\"label\":\"已驱虫\",\"id\":1},{\"type\":5,\"label\":\"未驱虫\",\"id\":0}],\"vaccineList\":[{\"type\":6,\"label\":\"已免疫\",\"id\":1},{\"type\":6,\"label\":\"未免疫\",\"id\":0}]}"
        }
        return Gson().fromJson(dogFilterData, IndexFilterAllDataDto::class.java)
    }

    /**
     * Uses the same lazy-default pattern as the dog getter, but reads and fills carFilterData.
     */
    fun getIndexFliterCatInfoData(): IndexFilterAllDataDto {
        if (carFilterData.isEmpty()) {
            carFilterData =
                "{\"characterList\":[{\"type\":1,\"label\":\"温文尔雅\",\"id\":0},{\"type\":1,\"label\":\"活泼好动\",\"id\":1},{\"type\":1,\"label\":\"个性自主\",\"id\":2},{\"type\":1,\"label\":\"顿时温和\",\"id\":3},{\"type\":1,\"label\":\"神经质\",\"id\":4},{\"type\":1,\"label\":\"强壮忍耐\",\"id\":5}],\"experienceList\":[{\"type\":2,\"label\":\"无经验\",\"id\":0},{\"type\":2,\"label\":\"少量经验\",\"id\":1},{\"type\":2,\"label\":\"一定经验\",\"id\":2}],\"ageList\":[{\"type\":4,\"label\":\"1-3个月\",\"id\":21},{\"type\":4,\"label\":\"4-6个月\",\"id\":22},{\"type\":4,\"label\":\"1个月-2岁\",\"id\":23},{\"type\":4,\"label\":\"2岁1个月-7岁\",\"id\":24},{\"type\":4,\"label\":\"7岁以上\",\"id\":54}],\"expellingPparasiteList\":[{\"type\":5,\"label\":\"已驱虫\",\"id\":1},{\"type\":5,\"label\":\"未驱虫\",\"id\":0}],\"vaccineList\":[{\"type\":6,\"label\":\"已免疫\",\"id\":1},{\"type\":6,\"label\":\"未免疫\",\"id\":0}]}"
        }
        return Gson().fromJson(carFilterData, IndexFilterAllDataDto::class.java)
    }

    /**
     * Returns one string per claim method, each keeping its <br /> markup; the default has three
     * entries.
     */
    fun getInsureClaimGuideTextForList(): ArrayList<String> {
        if (insureClaimGuideText.isEmpty()) {
            insureClaimGuideText =
                "[\"1.下载“平安好生活”app <br />2.进入“办理赔”，轻松实现在线理赔\",\"1.微信搜索小程序“平安赔你行” <br />2.进入“我的-理赔-我要报案”在线报案查询理赔进度\",\"1.拨打95511 <br />2.根据人工坐席引导完成理赔\"]"
        }
        val array = ArrayList<String>()
        // Any failure, including a null parse result reaching addAll, leaves the list empty
        // because nothing is added before the throw.
        try {
            array.addAll(
                Gson().fromJson(
                    insureClaimGuideText,
                    object : TypeToken<java.util.ArrayList<String>>() {}.type
                )
            )
        } catch (e: Exception) {
            // ignore
        }
        return array
    }

}
