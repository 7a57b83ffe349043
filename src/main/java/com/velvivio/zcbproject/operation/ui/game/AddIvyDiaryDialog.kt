/*
 * A centered, full-width dialog collects one diary entry: a feed count, an exercise count, two
 * checkbox flags and a required text description. As the description is typed, a label shows its
 * current length against 40. The submit button checks the fields in a fixed order and stops at the
 * first bad one, showing a toast. Only an entry that passes every check reaches the listener as an
 * AddIvyDiaryModel. Closing the dialog hides the soft keyboard first.
 */
package com.velvivio.zcbproject.operation.ui.game

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import com.velvivio.lbpet.base.model.AddIvyDiaryModel
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.KeyboardUtils
import kotlinx.android.synthetic.main.operation_dialog_ivy_add_log.*

class AddIvyDiaryDialog(context: Context) : Dialog(
    context,
    R.style.transparent_style_dialog
) {
    // Called only after every check in setupButtons passes; the dialog stays open after the call,
    // so the receiver decides whether to dismiss it.
    interface AddIvyDiaryListener {
        fun onSubmit(model: AddIvyDiaryModel)
    }

    // When this is null, submit still runs the checks, but the built model goes nowhere.
    var listener: AddIvyDiaryListener? = null

    // setContentView must run before the three setup calls, because they reach views such as
    // etDesc and ivSubmit through the synthetic layout properties.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.attributes?.gravity = Gravity.CENTER_VERTICAL
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT

        setupDescriptionWatcher()
        initExtras()
        setupButtons()
    }

    protected fun getLayoutId(): Int {
        return R.layout.operation_dialog_ivy_add_log
    }

    // Used only as the denominator of the counter label; nothing in this class stops longer input.
    fun getMaxDescLength(): Int {
        return 40
    }

    protected fun setupDescriptionWatcher() {
        etDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The label shows the typed length, not the remaining room: typing 12 characters gives
            // "12/40". A null Editable leaves the previous label text unchanged.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val leftCount = s.length
                    val leftText = "$leftCount/${getMaxDescLength()}"
                    val spannableString = SpannableString(leftText)
                    tvDescHint.text = spannableString
                }
            }
        })
    }

    protected fun initExtras() {
    }

    protected fun setupButtons() {
        ViewClickUtils.onClick(ivClose) {
            dismiss()
        }
        // The checks run in order: feed count, exercise count, then description. The first failure
        // shows a toast and returns from the click lambda without calling the listener.
        ViewClickUtils.onClickWithInterval(ivSubmit) {
            val model = AddIvyDiaryModel()
            // An empty field leaves the model's default value. Text that does not parse as an Int,
            // such as "3a", or that overflows Int, makes toIntOrNull return null and aborts the
            // submit.
            if (etFeedCount.text.toString().isNotEmpty()) {
                model.feedCount = etFeedCount.text.toString().toIntOrNull() ?: run {
                    ToastUtils.showToastInternal("请输入正确的数量")
                    return@onClickWithInterval
                }
            }
            if (etExerciseCount.text.toString().isNotEmpty()) {
                model.exerciseCount = etExerciseCount.text.toString().toIntOrNull() ?: run {
                    ToastUtils.showToastInternal("请输入正确的数量")
                    return@onClickWithInterval
                }
            }
            // Each checkbox maps to 1 when checked and 0 otherwise, so the model always carries an
            // explicit value for both flags.
            if (cbRxpelInsect.isChecked) {
                model.expelInsectFlag = 1
            } else {
                model.expelInsectFlag = 0
            }
            if (cbBath.isChecked) {
                model.bathFlag = 1
            } else {
                model.bathFlag = 0
            }
            // The text is trimmed before the empty check, so an entry of only spaces is rejected.
            // Because this check comes after the number checks, a bad number is reported first.
            val content: String = etDesc.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showToastInternal("请输入发布内容")
                return@onClickWithInterval
            }
            model.content = content
            listener?.onSubmit(model)
        }
    }

    // Hides the keyboard using etFeedCount as its anchor, and does so both for the close button
    // and for any other dismiss call.
    override fun dismiss() {
        KeyboardUtils.hideSoftInput(etFeedCount)
        super.dismiss()
    }
}
