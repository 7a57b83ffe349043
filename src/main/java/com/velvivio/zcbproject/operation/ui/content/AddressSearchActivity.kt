/*
 * Screen that runs a keyword place search with the AMap POI search and lists the results. The two
 * lists below are filled together from each result, so an adapter position is also the index of
 * the matching PoiItem. A tap turns that item into an AdressSearchSuccEvent posted on the default
 * EventBus, after which the screen closes. Failed searches and empty results switch the retry view
 * instead.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.adapter.AddressInfoAdapter
import com.velvivio.lbpet.base.bean.SearchAddressInfo
import com.velvivio.lbpet.base.event.AdressSearchSuccEvent
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.zcbproject.operation.R
import de.greenrobot.event.EventBus

/**
 * 地址搜索选择页：按关键字搜索地点，点选后以 AdressSearchSuccEvent 发给发布页并关闭
 */
@Route(path = "/operation/CONTENT_FIND_PET")
class AddressSearchActivity : CommBaseActivity(), PoiSearch.OnPoiSearchListener {

    /**
     * Row data for the adapter, kept in the same order and size as pois.
     */
    private val addresses = ArrayList<SearchAddressInfo>()
    private val pois = ArrayList<PoiItem>()
    private var adapter: AddressInfoAdapter? = null

    override fun getLayoutId(): Int = R.layout.operation_activity_address_search

    override fun initView() {
        // The caller's title, or the default one when it sends none.
        val title = intent.getStringExtra("title_name")
        findViewById<TextView>(R.id.tvTitle).text = if (TextUtils.isEmpty(title)) getString(R.string.addr_search_title) else title
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }

        val recyclerView = findViewById<RecyclerView>(R.id.rvAddress)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AddressInfoAdapter(this, addresses, 1)
        // The position indexes pois directly, which holds because onPoiSearched fills both lists
        // in the same loop.
        adapter?.setOnItemClickListener { position -> onPick(pois[position]) }
        recyclerView.adapter = adapter
        setRetryView(recyclerView)

        findViewById<TextView>(R.id.tvSearch).setOnClickListener { search() }
        findViewById<EditText>(R.id.etKeyword).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
            }
            // Every editor action is consumed, not only search.
            true
        }
    }

    private fun search() {
        val keyword = findViewById<EditText>(R.id.etKeyword).text.toString().trim()
        // A blank keyword starts no search.
        if (keyword.isEmpty()) {
            return
        }
        hideKeyboard()
        // Places in the user's located city come first.
        val query = PoiSearch.Query(keyword, "", LocationHelper.getInstance().getCity())
        // Only the first page, of at most 20 places, is requested; no later pages are loaded.
        query.setPageSize(20)
        query.setPageNum(1)
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun onRetry() {
        // A retry searches again with the keyword now in the box, so a blank box does nothing.
        search()
    }

    override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
        if (resultCode != AMapException.CODE_AMAP_SUCCESS || result == null) {
            // A failure leaves both lists as they were.
            retryView.showError()
            return
        }
        // Both lists are replaced, never appended to, so each search shows only its own results.
        pois.clear()
        addresses.clear()
        for (poi in result.pois) {
            val info = SearchAddressInfo()
            info.title = poi.title
            info.addressName = poi.snippet
            pois.add(poi)
            addresses.add(info)
        }
        adapter?.notifyDataSetChanged()
        if (addresses.isEmpty()) {
            retryView.showEmpty()
        } else {
            retryView.showContent()
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, resultCode: Int) {
    }

    private fun onPick(poi: PoiItem) {
        val event = AdressSearchSuccEvent()
        event.title = poi.title
        event.address = poi.snippet
        event.adCode = poi.adCode
        // Latitude and longitude come from the item's point; the address is its snippet, as in the
        // listed rows.
        event.latitude = poi.latLonPoint.latitude
        event.longitude = poi.latLonPoint.longitude
        EventBus.getDefault().post(event)
        // Closes right after posting, so the receiving screen must already be registered to get
        // the event.
        finish()
    }
}
