/*
 * Builds the fence panel of a dialog, with a name field, a radius seek bar with a metre label, an
 * address line and a delete button, and reports edits to an OnFenceActionListener. bindFence sets
 * the listener, fence id and radius and chooses which views show for type 0, 1 or 2, so edits are
 * reported only after it has run. Both the seek bar and the name watcher call onFenceChanged with
 * the current name and the radius held in radius, so either kind of edit sends the full pair.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.velvivio.lbpet.base.R

class FenceDialogLayout : LinearLayout{
    private var mContext: Context? = null
    var listener: OnFenceActionListener? = null
    var etName: EditText? = null
    var sbRadius: SeekBar? = null
    var tvRadius: TextView? = null
    var btDelete: Button? = null
    var tvAddress: TextView? = null
    var tvAddHint: TextView? = null
    var llLocation: LinearLayout? = null
    var llFenceName: LinearLayout? = null
    /**
     * Empty until bindFence runs. This is the value onDelete receives.
     */
    private var fenceId: String = ""
    /**
     * The last radius seen, set by bindFence and by every progress change, so that name edits can
     * report it.
     */
    private var radius: Int = 0
    var type = 0 //0新增 1编辑 2查看

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        mContext = context
        View.inflate(context, R.layout.dialog_fence_layout, this)
        etName = findViewById(R.id.etName)
        sbRadius = findViewById(R.id.sbRadius)
        tvRadius = findViewById(R.id.tvRadius)
        btDelete = findViewById(R.id.btDelete)
        tvAddress = findViewById(R.id.tvAddress)
        llLocation = findViewById(R.id.llLocation)
        llFenceName = findViewById(R.id.llFenceName)
        tvAddHint = findViewById(R.id.tvAddHint)

        btDelete?.setOnClickListener { listener?.onDelete(fenceId) }

        sbRadius?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Runs for programmatic setProgress as well as for drags, since fromUser is not
            // checked.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                radius = progress
                tvRadius?.text = "${progress}米"
                listener?.onFenceChanged(etName?.text.toString(), radius)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        etName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                listener?.onFenceChanged(etName?.text.toString(), radius)
            }
        })
    }

    /**
     * 绑定数据
     * type 0 新增围栏 1更新围栏 2查看围栏
     */
    fun bindFence(type: Int, fenceId: String, name: String, radius: Int, address: String, listener: OnFenceActionListener) {
        // The listener is stored before the setText and setProgress calls below, so the callbacks
        // that binding fires already reach this listener.
        this.listener = listener
        this.fenceId = fenceId
        this.radius = radius



        // Type 2 is view-only: it hides the delete button, hint, location row and name row and
        // disables the seek bar. A type outside 0 to 2 changes no visibility.
        when (type) {
            0 -> {
                btDelete?.visibility = GONE
                tvAddHint?.visibility = VISIBLE
            }
            1 -> {
                btDelete?.visibility = VISIBLE
                tvAddHint?.visibility = GONE
            }
            2 -> {
                btDelete?.visibility = GONE
                tvAddHint?.visibility = GONE
                llLocation?.visibility = GONE
                llFenceName?.visibility = GONE
                sbRadius?.isEnabled = false
            }
        }
        // setText triggers afterTextChanged, so onFenceChanged fires with the new name.
        // setProgress fires onProgressChanged only if the value differs from the current one.
        etName?.setText(name)
        sbRadius?.setProgress(radius)
        tvAddress?.text = address
    }

    /**
     * Changes only the text. The listener is not notified.
     */
    fun updateAddress(address: String) {
        tvAddress?.text = address
    }

    interface OnFenceActionListener {
        fun onFenceChanged(name: String, radius: Int)
        fun onDelete(fenceId: String)
    }
}
