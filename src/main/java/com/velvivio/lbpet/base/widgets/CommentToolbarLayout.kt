/*
 * Builds a bottom comment toolbar: initView inflates the layout, reads the CommentToolbarLayout
 * XML attributes to pick a white or transparent color scheme and to show or hide each part, then
 * wires click handlers. Taps on the comment box and the like, collect, comment-list and share
 * areas go to a ToolbarActionListener, while the send button passes the trimmed input to a
 * CommentSentListener. Both listeners are set after construction and may stay null, in which case
 * taps are ignored. The public setters and getters let the host change visibility, hint, text and
 * icons later, each looking the child view up again by id.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.common.extensions.click

class CommentToolbarLayout : LinearLayout {

    private var context: Context? = null
    /**
     * Color scheme read from the type attribute: 0 picks a white background with gray text and
     * dark icons, and any other value picks a transparent background with white text and white
     * icons.
     */
    private var type : Int = 0
    /**
     * When true, the row llbuttom2 is shown instead of llbuttom1; it is read once in initView and
     * not changed afterwards.
     */
    private var canSent : Boolean = false
    /**
     * These flags mirror XML attributes and are only read in initView; changing visibility later
     * goes through the setShow…Display methods, which do not update them.
     */
    private var showLikeCount : Boolean = true
    private var showCollectCount : Boolean = true
    private var showCollectNum : Boolean = true
    private var showCommentCount : Boolean = true
    private var showEditIcon : Boolean = true
    private var showShare : Boolean = true
    private var showEditText : Boolean = true

    /**
     * Receives taps on the comment box and the like, collect, comment-list and share areas; it
     * stays null until setCommentToolbarNoSentListener is called.
     */
    private var noSentListener: ToolbarActionListener? = null
    /**
     * Receives send taps; it stays null until setCommentToolbarSentListener is called, and without
     * it the send button does nothing.
     */
    private var sentListener: CommentSentListener? = null

    interface ToolbarActionListener{
        /**
         * 评论
         */
        fun onCommentClick()

        /**
         * 点赞
         */
        fun onLikeClick()

        /**
         * 收藏
         */
        fun onCollectClick()

        /**
         * 文章评论列表
         */
        fun onCommentListClick()

        /**
         * 分享
         */
        fun onShareClick()
    }

    interface CommentSentListener{
        fun onSend(content: String)
    }

    constructor(context: Context): super(context) {
        initView(context, null)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initView(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    /**
     * Order matters: the layout is inflated before the styling code looks up its children, and the
     * attributes are read into fields before any branch uses them. With no attributes at all, a
     * view gets the white scheme, the llbuttom1 row, the like, collect and share areas visible and
     * the comment-list area hidden.
     */
    private fun initView(context: Context, attrs: AttributeSet?){
        this.context = context
        val rootView : View = LayoutInflater.from(this.context).inflate(R.layout.layout_comment_buttom_widget,this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentToolbarLayout)
        type = typedArray.getInt(R.styleable.CommentToolbarLayout_type,0)
        showLikeCount = typedArray.getBoolean(R.styleable.CommentToolbarLayout_showLikeCount,true)
        showCollectCount = typedArray.getBoolean(R.styleable.CommentToolbarLayout_showCollectCount,true)
        showCollectNum = typedArray.getBoolean(R.styleable.CommentToolbarLayout_showCollectNum,true)
        // Unlike the other flags, this attribute defaults to false, so llCommentList stays hidden
        // unless showCommentCount is set in XML or setShowCommentCountDisplay(true) is called
        // later.
        showCommentCount = typedArray.getBoolean(R.styleable.CommentToolbarLayout_showCommentCount,false)
        showShare = typedArray.getBoolean(R.styleable.CommentToolbarLayout_showShare,true)
        canSent = typedArray.getBoolean(R.styleable.CommentToolbarLayout_canSent,false)
        showEditIcon = typedArray.getBoolean(R.styleable.CommentToolbarLayout_showEditIcon,true)
        showEditText = typedArray.getBoolean(R.styleable.CommentToolbarLayout_showedittext,true)
        // Example: type=1 takes the else branch and gives a transparent root, so the toolbar shows
        // whatever lies behind it, with white text and icons.
        if(type == 0){
            rootView.findViewById<LinearLayout>(R.id.llRootView).setBackgroundColor(resources.getColor(R.color.my_color_white))

            rootView.findViewById<TextView>(R.id.tvComment).setBackgroundResource(R.drawable.shape_17dp_rc_white_bg2)
            rootView.findViewById<TextView>(R.id.tvComment).setTextColor(resources.getColor(R.color.my_color_999999))
            rootView.findViewById<EditText?>(R.id.etComment)?.setBackgroundResource(R.drawable.shape_17dp_rc_white_bg2)
            rootView.findViewById<EditText?>(R.id.etComment)?.setTextColor(resources.getColor(R.color.my_color_999999))

            rootView.findViewById<TextView>(R.id.tvZanCount).setTextColor(resources.getColor(R.color.my_color_999999))
            rootView.findViewById<TextView>(R.id.tvCollectCount).setTextColor(resources.getColor(R.color.my_color_999999))
            rootView.findViewById<TextView>(R.id.tvCommentCount).setTextColor(resources.getColor(R.color.my_color_999999))
            rootView.findViewById<TextView>(R.id.tvSent).setTextColor(resources.getColor(R.color.my_color_999999))

            rootView.findViewById<ImageView>(R.id.ivLike).setBackgroundResource(R.mipmap.icon_zan_uncheck)
            rootView.findViewById<ImageView>(R.id.ivCollect).setBackgroundResource(R.mipmap.icon_sc_uncheck)
            rootView.findViewById<ImageView>(R.id.ivCommentList).setBackgroundResource(R.mipmap.icon_pinglun_black)
            rootView.findViewById<ImageView>(R.id.ivShare).setBackgroundResource(R.mipmap.icon_share)
            // Only the white scheme dims the share icon; the transparent scheme does not set its
            // alpha.
            rootView.findViewById<ImageView>(R.id.ivShare).alpha = 0.6f

        }else{
            rootView.findViewById<LinearLayout>(R.id.llRootView).setBackgroundColor(resources.getColor(R.color.transparent))

            rootView.findViewById<TextView>(R.id.tvComment).setBackgroundResource(R.drawable.shape_17dp_rc_trans_bg)
            rootView.findViewById<TextView>(R.id.tvComment).setTextColor(resources.getColor(R.color.my_color_FFFFFF))
            rootView.findViewById<EditText>(R.id.etComment).setBackgroundResource(R.drawable.shape_17dp_rc_trans_bg)
            rootView.findViewById<EditText>(R.id.etComment).setTextColor(resources.getColor(R.color.my_color_FFFFFF))

            rootView.findViewById<TextView>(R.id.tvZanCount).setTextColor(resources.getColor(R.color.my_color_FFFFFF))
            rootView.findViewById<TextView>(R.id.tvCollectCount).setTextColor(resources.getColor(R.color.my_color_FFFFFF))
            rootView.findViewById<TextView>(R.id.tvCommentCount).setTextColor(resources.getColor(R.color.my_color_FFFFFF))
            rootView.findViewById<TextView>(R.id.tvSent).setTextColor(resources.getColor(R.color.my_color_FFFFFF))

            rootView.findViewById<ImageView>(R.id.ivLike).setBackgroundResource(R.mipmap.icon_zan_white)
            rootView.findViewById<ImageView>(R.id.ivCollect).setBackgroundResource(R.mipmap.icon_sc_white)
            rootView.findViewById<ImageView>(R.id.ivCommentList).setBackgroundResource(R.mipmap.icon_pinglun_white)
            rootView.findViewById<ImageView>(R.id.ivShare).setBackgroundResource(R.mipmap.icon_white_share)
        }
        // Exactly one of the two bottom rows is visible: llbuttom2 when canSent is true, llbuttom1
        // otherwise.
        if(canSent){
            rootView.findViewById<LinearLayout>(R.id.llbuttom2).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.llbuttom1).visibility = View.GONE
        } else{
            rootView.findViewById<LinearLayout>(R.id.llbuttom1).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.llbuttom2).visibility = View.GONE
        }
        if(showLikeCount){
            rootView.findViewById<LinearLayout>(R.id.llLikeCount).visibility = View.VISIBLE
        }else{
            rootView.findViewById<LinearLayout>(R.id.llLikeCount).visibility = View.GONE
        }
        if(showCollectCount){
            rootView.findViewById<LinearLayout>(R.id.llCollectCount).visibility = View.VISIBLE
        }else{
            rootView.findViewById<LinearLayout>(R.id.llCollectCount).visibility = View.GONE
        }
        // Hiding the collect count uses INVISIBLE rather than GONE, so the number disappears but
        // keeps its space and the neighbouring views do not shift; this only shows while
        // llCollectCount itself is visible.
        if(showCollectNum){
            rootView.findViewById<TextView>(R.id.tvCollectCount).visibility = View.VISIBLE
        }else{
            rootView.findViewById<TextView>(R.id.tvCollectCount).visibility = View.INVISIBLE
        }

        if(showCommentCount){
            rootView.findViewById<LinearLayout>(R.id.llCommentList).visibility = View.VISIBLE
        }else{
            rootView.findViewById<LinearLayout>(R.id.llCommentList).visibility = View.GONE
        }
        if(showShare){
            rootView.findViewById<LinearLayout>(R.id.llShare).visibility = View.VISIBLE
        }else{
            rootView.findViewById<LinearLayout>(R.id.llShare).visibility = View.GONE
        }
        if(showEditIcon){
            rootView.findViewById<ImageView>(R.id.ivWrite).visibility = View.VISIBLE
        }else{
            rootView.findViewById<ImageView>(R.id.ivWrite).visibility = View.GONE
        }

        // Shows either the editable etComment or the tvContent text in its place, never both; the
        // host can give each its own click handler with setEtCommentOnClick or
        // settvContentOnClick.
        if(showEditText){
            rootView.findViewById<EditText>(R.id.etComment).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        }else{
            rootView.findViewById<EditText>(R.id.etComment).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
        }
        // Recycled only after every attribute has been read; the TypedArray must not be read after
        // this.
        typedArray.recycle()

        // Handlers are bound last, after the views exist; they read the listener fields at tap
        // time, so listeners set after construction still take effect.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvComment).click {
            noSentListener?.onCommentClick()
        }

        findViewById<LinearLayout>(R.id.llSend).click {
            // Sends only when a send listener exists. The text is trimmed first, so "  hi  "
            // arrives as "hi"; blank input still reaches onSend as an empty string, so any empty
            // check belongs to the listener.
            sentListener?.let {
                val edittext = findViewById<EditText>(R.id.etComment)
                val content: String = edittext.text.trim().toString()
                it.onSend(content)
            }
        }

        findViewById<LinearLayout>(R.id.llLikeCount).click {
            noSentListener?.onLikeClick()
        }

        findViewById<LinearLayout>(R.id.llCollectCount).click {
            noSentListener?.onCollectClick()
        }

        findViewById<LinearLayout>(R.id.llCommentList).click {
            noSentListener?.onCommentListClick()
        }

        findViewById<LinearLayout>(R.id.llShare).click {
            noSentListener?.onShareClick()
        }
    }

    /**
     * Changes visibility after construction; like the other setShow…Display methods, it leaves the
     * matching flag field unchanged and uses GONE, so the remaining parts close the gap.
     */
    fun setShowLikeCountDisplay(isShow: Boolean){
        if(isShow){
            findViewById<LinearLayout>(R.id.llLikeCount).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llLikeCount).visibility = View.GONE
        }
    }
    fun setShowCollectCountDisplay(isShow: Boolean){
        if(isShow){
            findViewById<LinearLayout>(R.id.llCollectCount).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llCollectCount).visibility = View.GONE
        }
    }

    fun setShowCommentCountDisplay(isShow: Boolean){
        if(isShow){
            findViewById<LinearLayout>(R.id.llCommentList).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llCommentList).visibility = View.GONE
        }
    }

    fun setShowShareButtonDisplay(isShow: Boolean){
        if(isShow){
            findViewById<LinearLayout>(R.id.llShare).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llShare).visibility = View.GONE
        }
    }

    /**
     * The getters hand back the child views themselves, found by id on each call, so the host can
     * set icons and counts on them directly.
     */
    fun getLikeIV(): ImageView{
        return findViewById<ImageView>(R.id.ivLike)
    }

    fun getLikeCountTV(): TextView{
        return findViewById<TextView>(R.id.tvZanCount)
    }

    fun getCollectIV(): ImageView{
        return findViewById<ImageView>(R.id.ivCollect)
    }
    fun getCollectCountTV(): TextView{
        return findViewById<TextView>(R.id.tvCollectCount)
    }

    fun getCommentListIV(): ImageView{
        return findViewById<ImageView>(R.id.ivCommentList)
    }

    fun getCommentCountTV(): TextView{
        return findViewById<TextView>(R.id.tvCommentCount)
    }

    fun getShareIV(): ImageView{
        return findViewById<ImageView>(R.id.ivShare)
    }

    fun getButtomCommentTextView():TextView{
        return findViewById<TextView>(R.id.tvComment);
    }

    fun getSentCommentEditText(): EditText{
        return findViewById<EditText>(R.id.etComment)
    }

    fun setCommentToolbarNoSentListener(listener: ToolbarActionListener){
        this.noSentListener = listener
    }

    fun setCommentToolbarSentListener(listener: CommentSentListener){
        this.sentListener = listener
    }

    /**
     * Empties the input; the toolbar does not do this itself after onSend, so the host calls it
     * when the box should be cleared.
     */
    fun clearComment(){
        findViewById<EditText>(R.id.etComment).setText("")
    }
    fun setTextHint(text: String) {
        findViewById<EditText>(R.id.etComment).setHint(text)
    }

    fun setEtCommentOnClick(view: OnClickListener) {
        findViewById<EditText>(R.id.etComment).setOnClickListener(view)
    }


    fun settvContentOnClick(view: OnClickListener) {
        findViewById<TextView>(R.id.tvContent).setOnClickListener(view)
    }

    /**
     * setFocusable(true) comes first because requestFocus has no effect on a view that cannot take
     * focus.
     */
    fun focusComment() {
        findViewById<EditText>(R.id.etComment).setFocusable(true)
        findViewById<EditText>(R.id.etComment).requestFocus()
    }

    /**
     * Overrides, for the input text only, the color chosen by the type scheme in initView.
     */
    fun setEditTextColor(color: Int) {
        findViewById<EditText>(R.id.etComment).setTextColor(color)
    }
}
