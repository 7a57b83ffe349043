/*
 * Lists the user's delivery addresses page by page and also works as a picker: tapping a row
 * returns that address to the caller under key_data with RESULT_OK. Pages from pageUserAddresses
 * are appended to addressList, which AddressAdapter renders, and the page number the server
 * reports decides the next page requested. New addresses come back through an activity result with
 * request code 1000, while edits and deletions made on the edit screen arrive as EditAddressEvent
 * and DeleteAddressEvent on the main thread and patch single rows. The activity registers on
 * EventBus in initView and unregisters in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.dto.UserAddressDto
import com.velvivio.lbpet.base.event.DeleteAddressEvent
import com.velvivio.lbpet.base.event.EditAddressEvent
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.zcbproject.operation.R
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_activity_my_order_address.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/my_order_address")
class MyOrderAddressActivity : CommBaseActivity(), OnLoadMoreListener {
    protected var adapter: AddressAdapter? = null
        private set
    /**
     * Last page number reported by the server; it is 0 before any page loads, so the first
     * load-more asks for page 1.
     */
    protected var pageNo = 0
    private var pageSize = 10
    /**
     * Backing list given to the adapter; each change here is followed by a notify call on the
     * adapter.
     */
    private val addressList: MutableList<UserAddressDto> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_my_order_address
    }

    override fun initView() {
        titleBar.setTitle("我的收货地址")
        titleBar.setRightText("添加新地址") { v -> this.onAddClick(v) }
        titleBar.setDividerVisibility(8)
        // Registered here and unregistered in onDestroy, so events posted by the edit screen reach
        // this list while it waits behind that screen.
        EventBus.getDefault().register(this)

        //recycler
        rvItems.setLayoutManager(LinearLayoutManager(this))
        adapter = AddressAdapter(addressList)
        adapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            this.onItemChildClick(
                adapter,
                view,
                position
            )
        })
        adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter1: BaseQuickAdapter<*, *>, view: View, position: Int ->
            this.onItemClick(
                adapter1,
                view,
                position
            )
        })
        rvItems.adapter = adapter
        rvItems.addItemDecoration(
            ColorDividerDecoration(
                this,
                R.color.transparent,
                12f
            )
        )

        // loadPage switches this view between the loading, empty, error and content states it
        // calls.
        setRetryView(subRefreshlayout)
        retryView?.showLoading()
        // Only load-more is wired here; the first page is requested from initData.
        subRefreshlayout.setOnLoadMoreListener(this)
    }

    private fun onAddClick(view: View) {
        // Request code 1000 is the one onActivityResult checks before inserting the created
        // address at the top.
        OperationRouter.openAddOrderAddress(this, 1000)
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position < 0 || position >= addressList.size) {
            return
        }
        // Edit results are not read in onActivityResult; the edit screen posts an EditAddressEvent
        // that onEditAddressEvent applies.
        when (view.id) {
            //编辑
            R.id.ivEdit -> OperationRouter
                .openEditOrderAddress(this, addressList[position], 1002)
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position < 0 || position >= addressList.size) {
            return
        }
        // Picker mode: the caller receives the tapped address under the same key_data key the edit
        // screen reads.
        val intent = Intent()
        intent.putExtra("key_data", addressList[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun initData() {
        loadPage(true, subRefreshlayout)
    }

    /**
     * refresh forces page 1; otherwise the request is pageNo + 1, after a negative pageNo is reset
     * to 0. Example: after the server reports page 2, load-more asks for page 3. Results are
     * always appended, so a refresh relies on the list being empty, as it is when initData calls
     * it.
     */
    private fun loadPage(refresh: Boolean, layout: RefreshLayout) {
        val model = PagingModel<Unit, Unit>()
        model.setPageSize(pageSize)
        if (refresh) {
            model.setPageNo(1)
        } else {
            if (pageNo < 0) {
                pageNo = 0
            }
            model.setPageNo(pageNo + 1)
        }
        // The full-screen loading state appears only while nothing is listed; later pages show no
        // such loader.
        if (addressList.isEmpty()) {
            retryView.showLoading()
        }
        ApiServiceFactory.create(this).pageUserAddresses(model, object : RestCallback<PageDto<UserAddressDto>>() {
            override fun onSuccess(data: PageDto<UserAddressDto>?) {
                // finishLoadMore is called in both callbacks, so the load-more state ends
                // whichever way the request goes.
                layout.finishLoadMore()
                if (data != null) {
                    val newDatas = data.getContent()
                    addressList.addAll(newDatas)
                    adapter?.notifyDataSetChanged()
                    // Empty is shown only when no page has returned any address; a later empty
                    // page keeps the existing content.
                    if (addressList.isEmpty()) {
                        retryView.showEmpty()
                    } else {
                        retryView.showContent()
                    }
                    // pageNo follows the server's number, not a local count. With null data
                    // nothing changes, so the next load-more asks for the same page again.
                    pageNo = data.getPageNo()
                }
            }

            override fun onFailure(errorCode: String?, message: String?) {
                layout.finishLoadMore()
                // A failed load-more keeps the rows already shown and shows the error state only
                // for an empty list.
                if (addressList.isEmpty()) {
                    retryView.showError()
                }
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadPage(false, refreshLayout)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The cast is non-null, so a result without a UserAddressDto under key_data would
                // throw; the new address goes to index 0 without a reload.
                val newAddress = data.getSerializableExtra("key_data") as UserAddressDto
                addressList.add(0, newAddress)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDeleteAddressEvent(event: DeleteAddressEvent?) {
        // Ids of 0 or below are ignored, which covers the 0 the delete callback posts for a
        // missing id.
        if (event == null || event.id <= 0) {
            return
        }
        var i = 0
        val addressIterator = addressList.iterator()
        while (addressIterator.hasNext()) {
            val address = addressIterator.next()
            if (address.getId() == event.id) {
                // Removes through the list by index and breaks at once; calling next on this
                // ArrayList iterator after the removal would throw
                // ConcurrentModificationException. Only the first row with the id is removed.
                addressList.removeAt(i)
                adapter?.notifyItemRemoved(i)
                break
            }
            i++
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEditAddressEvent(event: EditAddressEvent?) {
        if (event == null || event.dto == null) {
            return
        }
        val newAddress: UserAddressDto = event.dto
        var index = 0
        val addressIterator = addressList.iterator()
        while (addressIterator.hasNext()) {
            val address = addressIterator.next()
            // Fields are copied into the existing row object, so the list keeps the same instance
            // and only that row is redrawn; only the first row with the id is updated.
            if (address.getId() == newAddress.getId()) {
                address.setName(newAddress.getName())
                address.setPhone(newAddress.getPhone())
                address.setProvinceId(newAddress.getProvinceId())
                address.setProvinceName(newAddress.getProvinceName())
                address.setCityId(newAddress.getCityId())
                address.setCityName(newAddress.getCityName())
                address.setDistrictId(newAddress.getDistrictId())
                address.setDistrictName(newAddress.getDistrictName())
                address.setAddressDetail(newAddress.getAddressDetail())
                adapter?.notifyItemChanged(index)
                break
            }
            index++
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when registered, since registration happens in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object

    /**
     * Given addressList, which the activity changes and then notifies.
     */
    class AddressAdapter(datas: List<UserAddressDto>) :
        BaseQuickAdapter<UserAddressDto, BaseViewHolder>(
            R.layout.operation_item_my_order_address,
            datas
        ) {
        /**
         * 地址信息
         *
         * @param helper view helper
         * @param dto    addressDto
         */
        override fun convert(helper: BaseViewHolder, dto: UserAddressDto) {
            val tvName = helper.getView<TextView>(R.id.tvName)
            val tvPhone = helper.getView<TextView>(R.id.tvPhone)
            val tvAddress = helper.getView<TextView>(R.id.tvAddress)
            var s = dto.getName()
            tvName.text = s ?: ""
            // Shows the masked form of the phone, not the raw number; null name or phone becomes
            // empty text.
            s = dto.getMaskPhone()
            tvPhone.text = s ?: ""
            tvAddress.text = dto.addressStr
            // Registers ivEdit for child clicks, which the activity handles in onItemChildClick.
            helper.addOnClickListener(R.id.ivEdit)
        }
    }
}
