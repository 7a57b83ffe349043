/*
 * Agreement prompt body that builds its text as one SpannableStringBuilder: an intro, a line
 * naming two documents, four numbered points and a closing sentence. Both document titles carry
 * ColorClickableSpan instances twice, once in the naming line and once at the end, with argument 0
 * for the first title and 1 for the second. The box width and text height are fractions of the
 * screen. tvYes and tvNo are exposed for callers to handle.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.utils.DensityUtils

class UserAgreementLayout : FrameLayout {

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    /**
     * Declared after the constructors but initialised before their bodies run, so the references
     * set in init stay in place.
     */
    var tvYes: TextView? = null
    var tvNo: TextView? = null

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_user_agreement, this, true)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val llAgreementDialog = view.findViewById<LinearLayout>(R.id.llAgreementDialog)
        tvYes = view.findViewById<TextView>(R.id.tvYes)
        tvNo = view.findViewById<TextView>(R.id.tvNo)
        // 77 percent of screen width, e.g. 1080 px gives 831 after truncation.
        llAgreementDialog.layoutParams.width =
            (DensityUtils.getScreenWidth(context) * 0.77).toInt()
        val spanableInfo = SpannableStringBuilder(
            "感谢您使用宠乐园服务！\n" +
                "宠乐园将努力为您带来愉悦的体验。\n" +
                "宠乐园非常重视您的个人信息和隐私保护。" +
                "为向您提供更好的宠物服务，在接受宠乐园提供" +
                "的服务前，请您阅读完整版\n"
        );
        val sp = SpannableString("《用户协议》和《隐私政策》的所有条款，\n")
        // Offsets 0 to 5 cover the opening mark and the four characters of the first title; 7 to
        // 12 do the same for the second.
        sp.setSpan(
            ColorClickableSpan(context, 0),
            0,
            5,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            ColorClickableSpan(context, 1),
            7,
            12,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanableInfo.append(sp);
        spanableInfo.append(
            "包括：\n" +
                "1、为向您提供包括帐户注册、交易支付在内的基本功能" +
                "，宠乐园可能会基于具体业务场景收集您的个人信息。\n" +
                "2、宠乐园会基于您的授权来为您提供更好的服务，这些授权" +
                "包括定位、设备信息（为保障帐户、交易安全及补偿信号不佳时" +
                "的定位数据，获取包括IMEI、IMSI在内的设备标识符）、存储空间" +
                "（减少重复加载，节省您的流量），您有权拒绝或取消这些授权。\n" +
                "3、宠乐园会基于先进的技术和管理措施保护您个人信息的安全。\n" +
                "4、未经您的同意，宠乐园不会将您的个人信息共享给第三方。\n" +
                "点击“同意并继续”则视为您同意并接受《用户协议》及《隐私政策》"
        )
        // Fixed text height of 45 percent of screen height, e.g. 2340 px gives 1053.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (DensityUtils.getScreenHeight(context) * 0.45).toInt()
        )
        tvContent.setPadding(
            DensityUtils.dp2px(context, 20f).toInt(),
            DensityUtils.dp2px(context, 12f).toInt(),
            DensityUtils.dp2px(context, 20f).toInt(),
            0
        )
        tvContent.layoutParams = layoutParams
        // The closing sentence ends with 13 characters: a six-character bracketed title, one
        // joining character and another six-character title. So length-13 to length-7 covers the
        // first title, and length-6 to the end covers the second; editing the tail text shifts
        // these offsets.
        spanableInfo.setSpan(
            ColorClickableSpan(context, 0),
            spanableInfo.length - 13,
            spanableInfo.length - 7,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanableInfo.setSpan(
            ColorClickableSpan(context, 1),
            spanableInfo.length - 6,
            spanableInfo.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.text = spanableInfo
    }

}
