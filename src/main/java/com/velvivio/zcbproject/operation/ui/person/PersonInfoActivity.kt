/*
 * Shows the signed-in user's profile and lets them change the avatar and nickname. initData first
 * fills the views from the JSON cached under "user_all_info", then requests fresh info from the
 * server, which refills the views and overwrites that cache. Tapping the avatar opens a bottom
 * dialog for camera or gallery. The picker result goes through onActivityResult, and the upload
 * listener's imageId triggers saveUserInfo. Nickname editing happens on another screen, and the
 * new name returns as a ChangeNickSuccess event. The EventBus registration in initView and the
 * upload listener are both released in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.person

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.lwkandroid.imagepicker.data.ImagePickType
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.UserInfoDto
import com.velvivio.lbpet.base.event.ChangeNickSuccess
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.model.InfoModel
import com.velvivio.lbpet.base.model.UpdateOwnInfoModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.setDebouncedClick
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import cn.zalritra.restlib.RestCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import io.reactivex.functions.Consumer
import com.alibaba.android.arouter.facade.annotation.Route

/**
 *
 *Remark:个人信息界面
 *修改头像
 *修改昵称
 *
 */
@Route(path = "/operation/my_person_info")
class PersonInfoActivity : CommBaseActivity() {
    /**
     * 头像图片id
     */
    private var headId: String? = null


    companion object {
        private const val TAG = "PersonInfoActivity"
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_personinfo_layout

    }

    override fun initView() {
        // Registration lets onDataSynEvent receive nickname changes; it must be matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        findViewById<CustomTitleBar>(R.id.customTitleBar).setTitle(
            "编辑个人信息"
        )
        findViewById<CustomTitleBar>(R.id.customTitleBar).init()

    }

    override fun initData() {

        //获取已经存储的用户信息
        val  userInfoStr = PrefsStore.getInstance()
            .getStringOrDefault("user_all_info", "")
        // The empty default means nothing is cached, so parsing is skipped and the views keep
        // their layout defaults until loadUserInfo answers.
        if (!TextUtils.isEmpty(userInfoStr)) {
            val userInfoDto = Gson().fromJson(userInfoStr, UserInfoDto::class.java)
            applyUserInfo(userInfoDto)
        }

        // The network result arrives later and overwrites both the views filled from the cache and
        // the cached JSON itself.
        loadUserInfo()

        setupListeners()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * 设置监听
     */
    private fun setupListeners() {


        findViewById<CustomTitleBar>(R.id.customTitleBar).setBack {
            finish()
        }

        //点击头像
        findViewById<RelativeLayout>(R.id.ll_user_heard).setDebouncedClick {
            showImageDialog()
        }

        // The listener is set on a shared singleton. onDestroy sets it back to null so the
        // singleton stops referencing this activity.
        ImagePickerUtils.getInstance().setOnUploadOkListener(object :
            ImagePickerUtils.OnUploadOkListener {
            override fun onUploadSuccess(requestCode: Int, imageId: String) {
                // Passing false saves the new avatar id silently, so the page stays open after a
                // successful update.
                headId = imageId
                saveUserInfo(false)
            }

            override fun onUploadFailed() {

            }
        })


        /**
         * 点击修改昵称
         */
        //点击修改昵称
        findViewById<RelativeLayout>(R.id.rl_nick_name).setDebouncedClick {
            // The nickname currently shown is passed as the starting value for the edit screen.
            OperationRouter.openModifyUsername(this,findViewById<TextView>(R.id.et_user_nickname).text.toString())

        }


    }


    /**
     * 修改头像的dialog
     */
    private fun showImageDialog() {
        val dialog = Dialog(this, R.style.transparent_style)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_my_live_change_image)
        val tv_action1 =
            dialog.findViewById<TextView>(R.id.tv_shoot_photo)
        val tv_action2 =
            dialog.findViewById<TextView>(R.id.tv_choose_photo)
        val tv_cancel =
            dialog.findViewById<TextView>(R.id.tv_cancel)
        val window = dialog.window
        //设置弹出位置
        window!!.setGravity(Gravity.BOTTOM)
        val p = window.attributes
        p.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = p

        dialog.show()

        // The action views were looked up on the dialog itself, so wiring them after show() still
        // reaches the displayed views.
        setupDialogActions(tv_action1, tv_action2, tv_cancel, dialog)
    }


    private fun setupDialogActions(shootView: TextView, chooseView: TextView, cancelView: TextView,
                                   dialog: Dialog) {
        // A new RxPermissions is built each time the dialog opens, bound to this activity.
        val rxPermissions = RxPermissions(this)
        shootView.setDebouncedClick {
            // Each emitted Permission takes one of three branches. If rationale should be shown, a
            // toast asks for the grant. If it is denied without rationale, a toast points to
            // permission settings. If it is granted, the camera flow starts.
            rxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribe(Consumer<Permission> { permission ->
                    if (permission.shouldShowRequestPermissionRationale) {
                        ToastUtils.showToast("开启相机，请授予权限")
                    } else {
                        if (!permission.granted) {
                            ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
                        } else {
                            takePhoto(dialog)
                        }
                    }
                })

        }


        chooseView.setDebouncedClick {
            pickPhoto(dialog)
        }

        cancelView.setDebouncedClick { dialog.dismiss() }
    }

    /**
     * 拍照
     */
    fun takePhoto(choosePhotoDialog: Dialog) {
        choosePhotoDialog.dismiss()
        // The dialog is dismissed first. The call uses the same arguments as pickPhoto except the
        // pick type, so camera and gallery images get identical cropping.
        ImagePickerUtils.getInstance().pickImageWithCrop(
            this,
            ImagePickType.ONLY_CAMERA,
            true,
            1,
            1,
            720,
            720
        )


    }

    /**
     * 从图像库选中
     */
    fun pickPhoto(choosePhotoDialog: Dialog) {

        choosePhotoDialog.dismiss()
        ImagePickerUtils.getInstance()
            .pickImageWithCrop(this, ImagePickType.SINGLE, true, 1, 1, 720, 720)

    }


    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker utility receives the raw result along with the avatar ImageView and the
        // default avatar drawable.
        ImagePickerUtils.getInstance().handlePickResultWithDisplayer(
            requestCode,
            resultCode,
            data,
            this,
            findViewById<ImageView>(R.id.iv_user_icon),
            null,
            0,
            4,
            R.mipmap.icon_head_defaut
        )
        // EditPetInfoSuccess is posted after every activity result, whatever the requestCode or
        // resultCode.
        EventBus.getDefault().post(EditPetInfoSuccess())
    }


    /**
     * 保存用户信息
     * @param isUpdate  成功后是否提示并关闭页面
     */
    private fun saveUserInfo(isUpdate: Boolean) {

        val nickName = findViewById<TextView>(R.id.et_user_nickname).text.toString().trim { it <= ' ' }
        val updateOwnInfoModel =
            UpdateOwnInfoModel()
        // headId holds either the latest uploaded image id or the one loaded by applyUserInfo, so
        // the request always carries the current avatar.
        updateOwnInfoModel.headId = headId
        updateOwnInfoModel.email = "user@mail.example"

        // On success, the returned user info replaces the cache under the same key initData reads,
        // so the next visit starts from it.
        ApiServiceFactory.create(this).updateOwnInfo(updateOwnInfoModel, object : RestCallback<UserInfoDto>() {
            override fun onSuccess(data: UserInfoDto?) {
                onUserInfoUpdated(data)
            }

            fun onUserInfoUpdated(data: UserInfoDto?) {
                data?.let {
                    val userInfoStr = Gson().toJson(it)
                    PrefsStore.getInstance()
                        .putString("user_all_info", userInfoStr)

                    EventBus.getDefault().post(EditPetInfoSuccess())
                    // Only callers passing true get the success toast and the page closing; the
                    // avatar path passes false.
                    if (isUpdate) {
                        ToastUtils.showToast("个人信息更新成功")
                        finish()
                    }
                }
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                // Failures only show the server's message; the cache and the views stay unchanged.
                ToastUtils.showToastInternal(errorMsg)
            }
        })
    }


    /**
     * 获取用户信息
     */
    private fun loadUserInfo() {
        val infoModel = InfoModel()
        ApiServiceFactory.create(this).fetchUserInfo(infoModel, object : RestCallback<UserInfoDto>() {

            override fun onSuccess(data: UserInfoDto?) {
                handleUserInfo(data)
            }

            // A null body is ignored. Otherwise the views are refreshed before the response is
            // cached.
            fun handleUserInfo(data: UserInfoDto?) {
                data?.let {
                    applyUserInfo(it)
                    val userInfoStr = Gson().toJson(it)
                    PrefsStore.getInstance()
                            .putString("user_all_info", userInfoStr)
                }
            }

            override fun onError(code: String, errorMsg: String) {
                super.onError(code, errorMsg)

            }
        })
    }

    /**
     * 填充数据
     * 刷新页面
     */
    private fun applyUserInfo(userInfoDto: UserInfoDto) {
        // An empty nickname leaves whatever text the field already shows.
        if (!TextUtils.isEmpty(userInfoDto.nickname)) {
            findViewById<TextView>(R.id.et_user_nickname).setText(userInfoDto.nickname)
        }
        // Any exception while loading the image is swallowed, so the headId assignment below still
        // runs.
        try {
            // With a non-empty id, the image is loaded by that id, using the default avatar as the
            // fallback. Otherwise the default is loaded directly.
            if (userInfoDto.headId.isNotEmpty()) {
                ImageLoader.getInstance().load(
                    this, findViewById<ImageView>(R.id.iv_user_icon),
                    userInfoDto.headId, R.mipmap.icon_head_defaut
                )
            } else {
                ImageLoader.getInstance().load(
                    this, findViewById<ImageView>(R.id.iv_user_icon),
                    R.mipmap.icon_head_defaut, R.mipmap.icon_head_defaut
                )
            }

        } catch (ex: Exception) {
        }
        // Keeping headId in step with the displayed data means a later save resends the current
        // avatar if no new one was uploaded.
        headId = userInfoDto.headId
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clearing the listener stops upload callbacks from calling saveUserInfo on a destroyed
        // activity.
        ImagePickerUtils.getInstance().setOnUploadOkListener(null)
    }


    /**
     * Delivery on the main thread lets the handler set the TextView directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: ChangeNickSuccess) {
        findViewById<TextView>(R.id.et_user_nickname).text = event.nickName
    }


}
