/*
 * Holds one city's configurable texts, switches and embedded JSON strings for a dog-licence
 * application flow, with every field preset to a default so an instance is usable before any
 * values are assigned. Several fields carry small JSON objects or arrays as strings, and the
 * parsing methods turn these into typed objects using a fresh Gson instance on each call. Each
 * parser catches any exception, prints its stack trace and returns a default instead, so malformed
 * JSON gives the caller a value rather than an exception. The parsers read only the fields, share
 * no other state and can be called in any order.
 */
package com.velvivio.lbpet.base.dto

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Every property is a public var with an initializer, so the class has a no-argument constructor
 * and any field the caller does not set keeps the default shown here.
 */
class CityConfigDto {

    /**申请完成后下载按钮处积分收费开关*/
    var buyResultShowConveniencePoint : Int = 0

    var cityCheckUnitAlias = "审核单位"
    /**自提点显示内容*/
    var cityConvenienceAlias = "审核点"
    /**城市地标图片*/
    var cityLandmarkImg : String = ""
    /**提交一级标题文案1*/
    var citySubmitTips1 = "准备工作"
    /**提交一级标题文案2*/
    var citySubmitTips2 = "犬主信息"
    /**提交一级标题文案3*/
    var citySubmitTips3 = "犬只信息"
    /**提交一级标题文案4*/
    var citySubmitTips4 = "购买犬牌"
    /**提交一级标题文案5*/
    var citySubmitTips5 = "登记点选取"
    /**结果一级标题文案1*/
    var cityResultTips1 = "提交犬证申请"
    /**结果一级标题文案2*/
    var cityResultTips2 = "城管单位审核"
    /**结果一级标题文案3*/
    var cityResultTips3 = "审核点办证"
    /**是否启用办证进度日志*/
    var cityOpenEnforceLogs : String = "0"
    /**填写说明固定文案*/
    var cityFormResidencePermitTxt = "有效的居住证明包含房产证、有效期内的居住证、居住地址所属社区开具的居住证明、购房合同（上传首页和详细地址页）、有效期内的租房合同+物业盖章的入住证明。"
    /**填写说明固定文案*/
    var cityFormBusinessLicenseTxt = ""
    /**填写说明固定文案*/
    var cityFormImmuneProofTxt = ""
    /**填写说明固定文案*/
    var cityFormPurposeTxt = "相关证件最多三张"
    /**犬牌说明按钮文案*/
    var cityButtonBuyCardTxt : String = "升级犬牌"
    /**犬牌说明描述内容*/
    var cityButtonBuyCardDescTxt : String = "注：点击“升级犬牌”可升级为智能犬牌定位版"
    /**犬用途中的枚举值定位*/
    var cityEnumPurposeMap : String = "{\"1\":\"普通犬\",\"3\":\"导盲犬/辅助犬\"}"
    /**犬用途说明文案*/
    var cityFormPurposeImsTxt1 : String = ""
    var cityFormPurposeImsTxt2 : String = "注：需提供相关证明材料（如残疾证）"
    var cityFormPurposeImsTxt3 : String = "注：需提供相关证明材料（如孤寡老人证）"

    // 免疫信息中获取单位证明的文案
    var unitCertExplanJson : String = "{\"label\":\"营业执照\"," +
            "\"desc\":\"请上传营业执照\"," +
            "\"hint\":\"\"}"

    // 基本信息中的犬只类型
    var certDogTypeJson : String = "{\"label\":\"犬只类型\"," +
            "\"desc\":\"\"," +
            "\"hint\":\"\"}"

    // 免疫信息中的疫苗效期
    var showCertImmuneDateJson : String = "{\"label\":\"\"," +
            "\"desc\":\"\"," +
            "\"hint\":\"\"," +
            "\"show\":1}"

    // 免疫信息中的绝育信息
    var showCertSterilizationJson : String = "{\"label\":\"\"," +
            "\"desc\":\"\"," +
            "\"hint\":\"\"," +
            "\"show\":1}"

    // 审核结果描述
    var certResultHintDesc : String = "{\"label\":\"遗憾的通知您，您提交的养犬申请未通过，具体原因见下方，您可通过“重新提交”按钮进行修改：\"," +
            "\"desc\":\"\"," +
            "\"hint\":\"\"}"

    // 审核结果中的按钮文案
    var certResultBtnDesc : String = "{\"label\":\"重新提交\"," +
            "\"desc\":\"\"," +
            "\"hint\":\"\"}"

    /**缴费是否支持线上支付*/
    var onlinePay : Int = 1

    /**犬证过户流程说明文案*/
    var transferDesc : String = "过户流程说明：<br/>1.新犬主请先注册并登入“犬证办理”模块选择对应城市,等待原犬主发起过户。(请勿办理新的犬证)<br/>2.原犬主在此填写验证新犬主手机号码发起过户。（验证码将发送至新犬主手机，请联系新犬主获取。）<br/>3.新犬主进入“办证宠物”接收犬只。<br/>4.新犬主完善犬主资料提交审核。<br/>5.审核人员通过审核。"

    /**犬证过户成功提示文案*/
    var transferSuccessDesc : String = "请新犬主进入“办证宠物”接收犬只，并完善犬主资料提交审核。"

    /**犬证过户提交结果文案*/
    var transferResultDesc : String = "  您的养犬资格认证资料已提交，待审核部门会在5个工作日内完成审核工作，由于提交的人数众多，请耐心等待。"

    /**免疫信息中未免疫的说明*/
    var mydDesc : String = "注：犬只未免疫的自行免疫，领取免疫证明，犬只已免疫无免疫证明的请到犬只实际免疫点开证明，上传信息。"

    var findbackPhoneHint: String = "注：座机号不加区号（8位），手机号直接填写11位手机号码"
    var findbackChipHint: String = "注：详见养犬登记证上的植入芯片号信息"
    var findbackHint: String = "温馨提示：目前只能用于个人老证找回，不支持单位办证，单位办证将后续开放。"

    /**表单参数配置（JSON）*/
    var cityFormParamConfig : String = ""

    var cityShowComplain : Int = 0

    var cityImmuneCommit : Int = 0

    /**承诺书内容*/
    var cityCommitLetter : String = ""

    var skipStep4 : Int = 0

    // 免疫证明图片标签（JSON数组）
    var cityFormImmuneProofImageLabels : String = "[\"犬主信息/犬只信息页\",\"免疫登记页\"]"

    /**
     * Target type for the label/desc/hint/show JSON strings above. Its fields have defaults, so a
     * key missing from the JSON leaves that field at its default. For example, unitCertExplanJson
     * has no "show" key, so its parsed show is 0.
     */
    class CertFrom {
        var label : String = ""
        var desc : String = ""
        var hint : String = ""
        var show : Int = 0
    }

    /**
     * Builds the default CertFrom first and replaces it only if fromJson returns without throwing,
     * so a malformed string yields an empty label, desc and hint with show 0.
     */
    fun getUnitCertExplanFromDto() : CertFrom {
        var certFrom : CertFrom = CertFrom()
        try {
            // The anonymous TypeToken subclass fixes CertFrom as the target type. Gson creates the
            // object through its no-argument constructor, then overwrites only the keys present in
            // the JSON.
            certFrom = Gson().fromJson(unitCertExplanJson, object : TypeToken<CertFrom>() {}.type)
        } catch (e : Exception) {
            e.printStackTrace()
        }
        return certFrom
    }

    fun getCertDogTypeFromDto() : CertFrom {
        var certFrom : CertFrom = CertFrom()
        try {
            certFrom = Gson().fromJson(certDogTypeJson, object : TypeToken<CertFrom>() {}.type)
        } catch (e : Exception) {
            e.printStackTrace()
        }
        return certFrom
    }

    /**
     * Unlike the two getters above, the default JSON for this field includes "show":1, so the
     * parsed result has show 1 unless the string is replaced.
     */
    fun getCertImmuneDateFromDto() : CertFrom {
        var certFrom : CertFrom = CertFrom()
        try {
            certFrom = Gson().fromJson(showCertImmuneDateJson, object : TypeToken<CertFrom>() {}.type)
        } catch (e : Exception) {
            e.printStackTrace()
        }
        return certFrom
    }

    fun getCertSterilizationFromDto() : CertFrom {
        var certFrom : CertFrom = CertFrom()
        try {
            certFrom = Gson().fromJson(showCertSterilizationJson, object : TypeToken<CertFrom>() {}.type)
        } catch (e : Exception) {
            e.printStackTrace()
        }
        return certFrom
    }

    /**
     * Returns the same kind of result as the getters above, but the fallback CertFrom is created
     * only inside the catch block instead of before the try.
     */
    fun getCertResultDescHintFromDto() : CertFrom {
        var certFrom : CertFrom
        try {
            certFrom = Gson().fromJson(certResultHintDesc, object : TypeToken<CertFrom>() {}.type)
        } catch (e : Exception) {
            e.printStackTrace()
            certFrom = CertFrom()
        }
        return certFrom
    }

    fun getCertResultBtnDescFromDto() : CertFrom {
        var certFrom : CertFrom
        try {
            certFrom = Gson().fromJson(certResultBtnDesc, object : TypeToken<CertFrom>() {}.type)
        } catch (e : Exception) {
            e.printStackTrace()
            certFrom = CertFrom()
        }
        return certFrom
    }

    /**
     * Parses cityFormParamConfig into CityFormParamConfigDto and keeps a newly constructed
     * instance when parsing throws.
     */
    fun getCityFormParamConfigDto() : CityFormParamConfigDto {
        var config : CityFormParamConfigDto = CityFormParamConfigDto()
        try {
            config = Gson().fromJson(cityFormParamConfig, object : TypeToken<CityFormParamConfigDto>() {}.type)
        } catch (e : Exception) {
            e.printStackTrace()
        }
        return config
    }

    /**
     * Reads cityFormImmuneProofImageLabels as a JSON string array. With the field's default value
     * this gives a two-element list, one entry per image label.
     */
    fun getCityFormImmuneProofImageLabelsArray() : List<String> {
        var labelsList : List<String>
        try {
            labelsList = Gson().fromJson(cityFormImmuneProofImageLabels, object : TypeToken<ArrayList<String>>() {}.type)
        } catch (e : Exception) {
            e.printStackTrace()
            // The fallback repeats both labels from the field's default JSON, so a malformed value
            // gives the same list as the default string would.
            labelsList = listOf("犬主信息/犬只信息页", "免疫登记页")
        }
        return labelsList
    }
}
