/*
 * Shows the stored login user and sends each row of the page to its ARouter path. Click handlers
 * are attached in onShow. The user is drawn in initData and again on each resume once the view
 * exists, so edits made on other pages show up on return. Name and avatar prefer the saved
 * user_all_info JSON over the login user, and the phone always comes from the login user.
 */
package com.valrelin.youdianmeng.app.ui

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.valrelin.youdianmeng.R
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.dto.UserInfoDto
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.MeLabelItemViewLayout
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.image.ImageLoader

/**
 * Tab 1 "我的": the logged-in user's avatar, name and phone, and the entries to the account pages.
 * MainActivity only lets a logged-in user onto this tab.
 */
class MeFragment : CommBaseFragment() {

    override fun getLayoutId(): Int = R.layout.app_fragment_me

    override fun onShow() {
        val view = requireView()
        // Each row opens one route path, which has to match a route registered with ARouter
        // elsewhere in the app.
        view.findViewById<ImageView>(R.id.ivSetting).clickWithTrigger { open("/operation/my_setting") }
        view.findViewById<LinearLayout>(R.id.llUserInfo).clickWithTrigger { open("/operation/my_person_info") }
        view.findViewById<MeLabelItemViewLayout>(R.id.itemMessage).clickWithTrigger { open("/operation/my_message") }
        view.findViewById<MeLabelItemViewLayout>(R.id.itemCollect).clickWithTrigger { open("/operation/my_collect") }
        view.findViewById<MeLabelItemViewLayout>(R.id.itemContent).clickWithTrigger { open("/operation/my_content") }
        view.findViewById<MeLabelItemViewLayout>(R.id.itemCoupon).clickWithTrigger { open("/operation/my_coupon_list") }
        view.findViewById<MeLabelItemViewLayout>(R.id.itemOrder).clickWithTrigger { open("/operation/pet/buy/record") }
        view.findViewById<MeLabelItemViewLayout>(R.id.itemInsure).clickWithTrigger { open("/operation/MyInsureListActivity") }
        view.findViewById<MeLabelItemViewLayout>(R.id.itemContact).clickWithTrigger { open("/operation/my_contact_us") }
        view.findViewById<MeLabelItemViewLayout>(R.id.itemService).clickWithTrigger { open("/operation/my_customer_service") }
    }

    override fun initData() {
        showUser()
    }

    override fun onResume() {
        // view is null before it is created and after it is destroyed, and showUser calls
        // requireView, which throws without a view, so this check avoids a crash.
        super.onResume()
        // 资料页修改昵称、头像后回到本页时刷新
        if (view != null) showUser()
    }

    private fun showUser() {
        val user = LocalData.getLoginUser()
        // 资料页保存的用户信息（昵称、头像）优先于登录时的
        val info = Gson().fromJson(PrefsStore.getInstance().getStringOrDefault("user_all_info", ""), UserInfoDto::class.java)
        // The fallback runs from the saved info to the login user and then to an empty string, so
        // a missing name clears the text.
        requireView().findViewById<TextView>(R.id.tvNickname).setText(info?.nickname ?: user.nickname ?: "")
        requireView().findViewById<TextView>(R.id.tvPhone).setText(user.phone ?: "")
        // The avatar source is info.headId when that is set, otherwise the login user's headUrl,
        // and it is null when neither is set.
        ImageLoader.getInstance().loadHead(activity, requireView().findViewById<ImageView>(R.id.ivAvatar), info?.headId ?: user.headUrl)
    }

    private fun open(path: String) {
        // ARouter is given the hosting activity as the navigation context.
        ARouter.getInstance().build(path).navigation(activity)
    }

    companion object {
        /**
         * No arguments are set, because the fragment reads everything it shows from local storage.
         */
        fun newInstance(): Fragment {
            return MeFragment()
        }
    }
}
