/*
 * Lets the user search places by keyword through the AMap POI service and hands the chosen place
 * back over EventBus. initView wires the list, the cancel and back buttons and the search box:
 * typing non-empty text or pressing the keyboard's search key runs searchPois. searchPois builds a
 * query limited to the city from LocationHelper and starts an asynchronous search. Its callback
 * turns each PoiItem into a PoiDto, replaces the adapter's data and switches the retry view
 * between content and empty. Tapping an entry posts that PoiDto and closes the screen.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.os.Bundle
import android.text.Editable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeAddress
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.PoiDto
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.widgets.TopSearchBoxLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.PoiListAdapter
import com.velvivio.zcj_common_libs.common.extensions.onClick
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//app/pet/myPetLocationSearch")
class LocationSearchActivity : CommBaseActivity(), GeocodeSearch.OnGeocodeSearchListener , PoiSearch.OnPoiSearchListener{


    override fun loadData() {
    }


    /**
     * Replaced by a new instance on every search, so it only ever refers to the most recent query.
     */
    private var poiSearch: PoiSearch? = null

    override fun onRegeocodeSearched(result: RegeocodeResult?, resultCode: Int) {
    }

    override fun onGeocodeSearched(result: GeocodeResult?, resultCode: Int) {
        if (resultCode == 1000) {
            if (result != null) {
                for (address: GeocodeAddress in result.geocodeAddressList) {
                    Logger.d(address.formatAddress)
                }
            }
        }
    }


    /**
     * Created in initView, so getAdapter returns null before that; callers use safe calls.
     */
    private var adapter: PoiListAdapter ? = null
    private var defaultKeyword: String = ""

    fun getAdapter(): PoiListAdapter?{
        return this@LocationSearchActivity.adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_location_search
    }

    /**
     * The list starts in the empty state until a search returns at least one place.
     */
    override fun initView() {
        setRetryView(findViewById<RecyclerView>(R.id.recyclerView))
        retryView.showEmpty()
        adapter = PoiListAdapter(mutableListOf())
        adapter?.listener = (object : PoiListAdapter.OnPoiClickListener{

            override fun onPoiClick(poiDto: PoiDto) {
                // The PoiDto goes to whichever subscriber is registered for that type, then the
                // screen closes.
                EventBus.getDefault().post(poiDto)
                this@LocationSearchActivity.finish()
            }

        })
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        (findViewById<TextView>(R.id.tvDoSearch)).setText("取消")

        (findViewById<TextView>(R.id.tvDoSearch)).onClick {
            onBackPressed()
        }

        (findViewById<ImageView>(R.id.ivBack)).onClick {
            onBackPressed()
        }

        findViewById<TopSearchBoxLayout>(R.id.searchBox).setAfterTextChanged(object : Function1<Editable?, Unit> {
            override fun invoke(editText: Editable?) {
                // Only non-empty text starts a search, so clearing the box leaves the previous
                // results on screen.
                if (editText != null && editText.length != 0){
                    this@LocationSearchActivity.searchPois()
                }
            }

        })
        findViewById<TopSearchBoxLayout>(R.id.searchBox).setSearchKeyBoradOnClickLisener {
            // Unlike the text-change path, this also runs on blank input after refilling the box.
            this.confirmSearch()
        }

    }

    private fun searchPois() {
         // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，默认为：生活服务、餐饮服务、商务住宅
        // 第三个参数表示poi搜索区域（空字符串代表全国）
        val query = PoiSearch.Query(findViewById<TopSearchBoxLayout>(R.id.searchBox).getEditText(), "", LocationHelper.getInstance().getCity())
        // 设置每页最多返回多少条poiItem
         query.setPageSize(20)
        // 设置查第一页
        query.setPageNum(1)

        // The search gets its own anonymous listener, so the activity's onPoiSearched override is
        // not called here.
        poiSearch = PoiSearch(this, query)
        poiSearch?.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener{
            override fun onPoiItemSearched(item: PoiItem?, resultCode: Int) {

            }

            override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
                // 1000 表示搜索成功
                if (resultCode == 1000 && result != null) {
                    // Built fresh per response so setNewData replaces the list instead of
                    // appending to it; a response with zero POIs leaves the list empty.
                    val poiItems = ArrayList<MultiItemEntity>()
                    result.getPois().forEach {
                        Logger.d("----->${it}")
                        var poiDto = PoiDto()
                        poiDto.name = it.toString()
                        poiDto.address = it.snippet
                        // Coordinates are copied from the item's latLonPoint into the DTO so the
                        // receiver gets plain latitude and longitude values.
                        poiDto.pointLat = it.latLonPoint.latitude
                        poiDto.pointLon = it.latLonPoint.longitude
                        poiItems.add(poiDto)
                    }

                    getAdapter()?.setNewData(poiItems)
                    // Decides from the adapter's data after the update. For example, 3 results
                    // give size 3 and show content, while 0 results fall to the empty view.
                    if ((getAdapter()?.getData()?.size ?: 0) >0){
                        retryView.showContent()
                    }else{
                        retryView.showEmpty()
                    }

                }
            }

        })
        poiSearch?.searchPOIAsyn()
    }


    private fun confirmSearch() {
        findViewById<TopSearchBoxLayout>(R.id.searchBox).hideKeyboard()
        val keyword = findViewById<TopSearchBoxLayout>(R.id.searchBox).getEditText()
        // A null keyword is treated as empty, and trimming makes "   " count as empty too; in that
        // case the box is first set to defaultKeyword.
        if ((keyword ?: "").trim().isEmpty()) {
            findViewById<TopSearchBoxLayout>(R.id.searchBox).setEditText(this.defaultKeyword)
            searchPois()
        }else{
            searchPois()
        }

    }

    override fun finish() {
        // Hides the keyboard on every finish call, including the one after a POI tap.
        findViewById<TopSearchBoxLayout>(R.id.searchBox).hideKeyboard()
        super.finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the superclass has saved state, so it overwrites that key's entry with null
        // in the saved bundle.
        outState.putParcelable("android:support:fragments", null)
    }

    override fun onPoiItemSearched(item: PoiItem?, resultCode: Int) {
        TODO("Not yet implemented")
    }

    override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
        TODO("Not yet implemented")
    }

}
