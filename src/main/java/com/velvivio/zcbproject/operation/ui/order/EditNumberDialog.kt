/*
 * Shows a quantity picker dialog. The minus and plus buttons step the value in the text field. A
 * text watcher keeps the field at 1 or more with no leading zeros, and greys out the minus button
 * at 1. Confirm passes the field's text to the listener. setNumber can be called before or after
 * onCreate: the value is stored in number, and onCreate applies it once the views are bound.
 */
package com.velvivio.zcbproject.operation.ui.order

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.KeyboardUtils

/**
 * 设置数量弹窗
 */
class EditNumberDialog(context: Context) : Dialog(context, R.style.transparent_style_dialog_edit) {

    private var numberInput: EditText? = null
    private var subButton: ImageView? = null
    private var plusButton: ImageView? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null

    var listener: NumberConfirmListener? = null
    /**
     * Holds the last value given to setNumber. A call made before onCreate only stores it, because
     * numberInput is still null.
     */
    private var number: CharSequence? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.operation_dialog_edit_good_number)

        numberInput = findViewById(R.id.etNumber)
        subButton = findViewById(R.id.ivSub)
        plusButton = findViewById(R.id.ivPlus)
        cancelButton = findViewById(R.id.tvCancel)
        confirmButton = findViewById(R.id.tvConfirm)


        subButton?.let {
            ViewClickUtils.click(it) {
                val numberStr = numberInput?.text.toString()
                // An empty field counts as 1. Stepping "1" down gives 0, which is clamped back to
                // 1.
                var number = if (numberStr.isNotEmpty()) numberStr.toInt() else 1
                if (--number < 1) {
                    number = 1 //最小1个
                }
                numberInput?.setText(number.toString())
                // setText puts the cursor at the start, so it is moved back to the end.
                numberInput?.setSelection(number.toString().length)
            }
        }

        plusButton?.let {
            ViewClickUtils.click(it) {
                val numberStr = numberInput?.text.toString()
                // An empty field jumps straight to 1, not 2. "99" becomes 100 and is clamped to
                // 99. This cap applies only here; the watcher sets no upper bound on typed values.
                var number = if (numberStr.isNotEmpty()) numberStr.toInt() + 1 else 1
                if (number > 99) {
                    number = 99//最多99个
                }
                numberInput?.setText(number.toString())
                numberInput?.setSelection(number.toString().length)
            }
        }

        numberInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text is left alone, so the user can clear the field while typing. The
                // minus button keeps whatever state it had.
                val numberStr = s?.toString() ?: ""
                if (numberStr.isNotEmpty()) {
                    val number = numberStr.toInt()
                    if (number > 1) {
                        subButton?.isEnabled = true
                        subButton?.setImageResource(R.mipmap.ydm_base_icon_sub_black)
                        // A leading zero is stripped, e.g. "05" parses to 5 and is rewritten as
                        // "5". That setText fires this watcher again, which then finds no leading
                        // zero and stops.
                        if (numberStr.startsWith("0")) {
                            numberInput?.setText(number.toString())
                            numberInput?.let {
                                it.setSelection(it.length())
                            }
                        }
                    } else {
                        subButton?.isEnabled = false
                        subButton?.setImageResource(R.mipmap.ydm_base_icon_sub_gray)
                        // "0" or "00" parses to 0 and is replaced by "1". The second pass sees "1"
                        // and only keeps the minus button disabled.
                        if (number < 1) {
                            numberInput?.setText("1")
                            numberInput?.setSelection(1)
                        } else {
                            if (numberStr.startsWith("0")) {
                                numberInput?.setText(number.toString())
                                numberInput?.let {
                                    it.setSelection(it.length())
                                }
                            }
                        }
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

        // This runs after the watcher is attached, so the watcher also sets the minus button's
        // state for the initial number.
        setNumber(number)
        numberInput?.requestFocus()

        cancelButton?.let {
            ViewClickUtils.click(it) {
                numberInput?.let {
                    KeyboardUtils.hideKeyboard(it)
                }
                dismiss()
            }
        }

        confirmButton?.let {
            ViewClickUtils.click(it) {
                val numberStr = numberInput?.text.toString()
                // With an empty field, confirm does nothing and the dialog stays open.
                if (numberStr.isNotEmpty()) {
                    numberInput?.let {
                        KeyboardUtils.hideKeyboard(it)
                    }
                    // The listener gets the raw field text as a String, not a parsed number.
                    listener?.onConfirm(numberStr)
                    dismiss()
                }
            }
        }
    }

    interface NumberConfirmListener {
        fun onConfirm(number: String)
    }

    /**
     * The views are bound in onCreate, so before that the number is kept and set there.
     */
    fun setNumber(number: CharSequence?) {
        this.number = number
        // A null value is shown as empty text, which the watcher leaves unchanged.
        numberInput?.setText(number ?: "")
        val len = numberInput?.text?.length ?: 0
        if (len > 0) {
            numberInput?.setSelection(len)
        }
    }


}
