/*
 * Turns a text range into a link that opens the user agreement page for the given route id, with
 * no underline and with link and background colours taken from resources.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.router.account.AccountRouter

class ColorClickableSpan(
    private val context: Context,
    private val routeId: Int,
    private val linkColorRes: Int = R.color.color_618BFB,
    private val bgColorRes: Int = R.color.my_color_white
) : ClickableSpan() {

    override fun onClick(widget: View) {
        AccountRouter.navigateUserAgreement(context, routeId)
    }

    /**
     * Both colours are resolved through the context on every redraw, so the two ids must name
     * colour resources.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.color = ContextCompat.getColor(context, linkColorRes)
        ds.bgColor = ContextCompat.getColor(context, bgColorRes)
    }
}
