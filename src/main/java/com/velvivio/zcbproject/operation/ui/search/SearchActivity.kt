/*
 * Runs a search screen that switches one container between a recommendation list and a result
 * list, driven by a search box. ARouter injection fills indexType and searchInfo from the route
 * before the fragments are built. initData then loads a hint keyword and hot words. The hint
 * becomes defaultKeyword for blank searches, and the hot words go to both fragments. Each search
 * shows the results, passes on the text and rewrites a stored history of labels, and back from the
 * results returns to the recommendations.
 */
package com.velvivio.zcbproject.operation.ui.search

import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.DoctorHotWordSearchLabelDto
import com.velvivio.lbpet.base.dto.DoctorSearchLabelDto
import com.velvivio.lbpet.base.dto.MainSearchHotDto
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.throttleClick
import com.velvivio.zcj_common_libs.utils.Logger
import kotlinx.android.synthetic.main.operation_activity_search.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/search")
class SearchActivity : CommBaseActivity() {
    private lateinit var mRecommendListFragment: RecommendListFragment
    private lateinit var mResultListFragment: ResultListFragment
    /**
     * Compared by identity in switchFragment, so selecting the fragment already shown does
     * nothing.
     */
    private var currentFragment: Fragment? = null

    @JvmField
    var indexType = ""

    @JvmField
    var searchInfo = ""

    var defaultKeyword = ""

    override fun getLayoutId() = R.layout.operation_activity_search

    override fun initView() {
        ARouter.getInstance().inject(this)
        mRecommendListFragment = RecommendListFragment.newInstance()
        mResultListFragment = ResultListFragment.newInstance(indexType)
        tvDoSearch.throttleClick {
            performSearch()
        }
        ivBack.throttleClick {
            onBackPressed()
        }
        searchBox.setAfterTextChanged {
            if (it.isNullOrEmpty()) {
                showRecommend()
            }
        }
        searchBox.setSearchKeyBoradOnClickLisener{
            performSearch()
        }
        // Showing results first and then recommendations adds both fragments to fl_content, with
        // results hidden, so later switches only hide and show them.
        showResultFragment()
        showRecommend()
    }

    override fun initData() {
        loadSearchHint()
        loadHotWords()
    }

    /**
     * Builds a single committed transaction that hides the current fragment, then adds the target
     * on first use or shows it if it is already added.
     */
    private fun switchFragment(fragment: Fragment) {
        if (currentFragment !== fragment) {
            val transaction = supportFragmentManager.beginTransaction()
            currentFragment?.let { transaction.hide(it) }
            if (!fragment.isAdded) {
                transaction.add(R.id.fl_content, fragment).commit()
            } else {
                transaction.show(fragment).commit()
            }
            currentFragment = fragment
        }
    }

    private fun showResultFragment() {
        switchFragment(mResultListFragment)
    }

    private fun showRecommend() {
        switchFragment(mRecommendListFragment)
        mRecommendListFragment.scrollToTop()
    }

    fun performSearch() {
        searchBox.hideKeyboard()
        val editText = searchBox.getEditText()
        // Blank input falls back to defaultKeyword. That stays empty until searchInfo or the
        // hot-word request fills it, and a blank search is not run.
        if ((editText ?: "").trim().isEmpty()) {//没有输入时使用默认关键词
            if (defaultKeyword.trim().isEmpty()) {
                return
            }
            searchBox.setEditText(defaultKeyword)
        }
        showResultFragment()
        // Reads the box again because the blank branch may have just filled it with
        // defaultKeyword.
        mResultListFragment.search(searchBox.getEditText() ?: "")
        saveHistory()
    }

    fun searchFor(keyword: String) {
        searchBox.setEditText(keyword)
        performSearch()
    }

    fun loadSearchHint() {
        // The keyboard is raised after 500 ms whether or not the hint request below is made.
        searchBox.postDelayed({
            searchBox.focusAndShowKeyboard()
        }, 500)
        // A caller-supplied searchInfo sets the hint and defaultKeyword. It skips the request.
        if (!searchInfo.isNullOrEmpty()) {
            defaultKeyword = searchInfo
            searchBox.setHintEdittext(searchInfo)
            return
        }
        ApiServiceFactory.create(this).listHotSearchWords(
            BaseReq(),
            object : RestCallback<List<MainSearchHotDto>>() {
                override fun onSuccess(data: List<MainSearchHotDto>?) {
                    onHotWords(data)
                }

                override fun onError(code: String?, message: String?) {
                    super.onError(code, message)
                    Logger.d(message)
                }

                private fun onHotWords(list: List<MainSearchHotDto>?) {
                    if (list != null && list.size > 0) {
                        // Only the first hot word is used, and a null name falls back to the fixed
                        // phrase. An empty or null list leaves defaultKeyword unchanged.
                        defaultKeyword = list[0].wordName ?: "怎么判断流浪狗是否健康"
                        searchBox.setHintEdittext(defaultKeyword)
                    }
                }
            })

    }

    fun loadHotWords() {
        ApiServiceFactory.create(this).getDoctorHotWords(
            BaseReq(),
            object : RestCallback<List<DoctorHotWordSearchLabelDto>>() {
                override fun onSuccess(data: List<DoctorHotWordSearchLabelDto>?) {
                    showHotWords(data)
                }

                override fun onError(code: String?, message: String?) {
                    super.onError(code, message)
                }

                private fun showHotWords(list: List<DoctorHotWordSearchLabelDto>?) {
                    // The same list, possibly null, is handed to both fragments.
                    mRecommendListFragment.showHotWords(list)
                    mResultListFragment.showHotLabels(list)
                }
            }
        )
    }

    /**
     * Moves the trimmed search text to the front and drops stored entries with the same label. For
     * example, stored [a, b, c] and a search for b gives [b, a, c].
     */
    fun saveHistory() {
        val history = ArrayList<DoctorSearchLabelDto>()
        history.addAll(LocalData.doctorHisitoryData)
        val newHistory = ArrayList<DoctorSearchLabelDto>()
        val newItem = DoctorSearchLabelDto()
        // The id is the stored count before duplicates are dropped, so repeated searches can
        // produce equal ids.
        newItem.id = history.size
        val editText = searchBox.getEditText()
        newItem.label = editText?.trim()
        val others = ArrayList<DoctorSearchLabelDto>()
        for (item in history) {
            if (!item.label.equals(newItem.label)) {
                others.add(item)
            }
        }
        newHistory.addAll(others)
        newHistory.add(0, newItem)
        history.clear()
        history.addAll(newHistory)
        // Removes a single entry, so the list stays at ten only if the stored list never held more
        // than ten.
        if (history.size > 10) {
            history.removeAt(history.size - 1)
        }
        LocalData.doctorHisitoryData = history
        mRecommendListFragment.refreshHistory()
    }

    override fun onBackPressed() {
        // On the result list, back clears the box and returns to recommendations instead of
        // closing the screen.
        if (currentFragment === mResultListFragment) {
            searchBox.setEditText("")
            showRecommend()
        } else {
            super.onBackPressed()
        }
    }

    override fun finish() {
        // Hides the keyboard before the window goes away.
        searchBox.hideKeyboard()
        super.finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Overwrites the fragment key after the superclass has saved it, so a recreated activity
        // does not restore old fragments and initView adds fresh ones.
        super.onSaveInstanceState(outState)
        // 不保存 fragment 状态
        outState.putParcelable("android:support:fragments", null)
    }
}
