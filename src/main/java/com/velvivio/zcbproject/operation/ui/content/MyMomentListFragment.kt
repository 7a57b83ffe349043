/*
 * Shows the signed-in user's own posts in a two-column staggered grid, merging local upload tasks
 * with pages fetched from the server. initData first calls loadData, which shows the in-progress
 * and failed local tasks at once, then calls requestPage. When page 1 returns, the server rows are
 * placed after those local rows, and the total is raised by their count. Deleting a server post
 * calls the API, while deleting a failed task only changes local state. EventBus delete and like
 * events keep the adapter in step, from registration in afterViewInit until onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.zalritra.restlib.RestCallback

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.event.DeleteLifeContentEvent
import com.velvivio.lbpet.base.event.LikeChangeEvent
import com.velvivio.lbpet.base.dto.MyCollectDto.ContentBean.ContentImgListBean
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.submit.LifeSubmitTaskManager
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.GridSpacingItemDecoration
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.ContentListAdapter
import com.velvivio.zcbproject.operation.ui.adapter.MyContentListAdapter
import com.velvivio.zcbproject.zcb.base.ZCBBaseListFragment
import com.velvivio.zcj_common_libs.utils.Logger

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class MyMomentListFragment : ZCBBaseListFragment() {
    /**
     * Set from the host activity in onAttach and null before that; it is passed to the detail
     * router and the item decoration.
     */
    var mContext: Context? = null
        private set
    /**
     * Holds only rows made from local upload tasks; buildItems clears and refills it, and
     * requestPage prepends it to every first page.
     */
    val items: MutableList<MultiItemEntity> = ArrayList()

    override fun getLayoutId(): Int = R.layout.operation_fragment_my_post_list

    override fun getEmptyLayoutId(): Int = R.layout.layout_empty_my_post

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = activity
    }

    override fun afterViewInit() {
        // With no animator, rows removed by delete, event or reload change at once instead of
        // animating.
        getRecyclerView()?.itemAnimator = null
        // Matched by the guarded unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Shows local task rows before the network reply arrives, so pending posts appear without
        // waiting.
        loadData()
        requestPage()
    }

    override fun loadData() {
        buildItems()
        // The last argument is true only on page 1.
        setListData(items, 1000, getPageNumber() == 1)
    }

    /**
     * Rebuilds items from the task manager: the processing task first, if any, then each failed
     * task in the manager's order, skipping any task whose type is not 0.
     */
    private fun buildItems() {
        items.clear()
        val model = LifeSubmitTaskManager.getInstance().processingTask
        if (model != null && model.type == 0) {
            val bean = MultiItemBean<Any>()
            bean.dto = model

            // Uses the task's prepared image beans when present; otherwise it wraps the raw image
            // URLs, which yields null when there are none.
            val list =
                if (model.lifeContentModel != null && model.lifeContentModel.contentImgList != null)
                    model.lifeContentModel.contentImgList
                else
                    toImageBeans(model.images)

            bean.itemType = ContentListAdapter.resolveLayoutType(
                model.contentType,
                list,
                model.lifeContentModel?.videoDisplayType ?: 0
            )
            items.add(bean)
        }

        for (model1 in LifeSubmitTaskManager.getInstance().failedTasks) {
            if (model1.type == 0) {
                val bean = MultiItemBean<Any>()
                bean.dto = model1

                val list =
                    if (model1.lifeContentModel != null && model1.lifeContentModel.contentImgList != null)
                        model1.lifeContentModel.contentImgList
                    else
                        toImageBeans(model1.images)

                bean.itemType = ContentListAdapter.resolveLayoutType(
                    model1.contentType,
                    list,
                    model1.lifeContentModel?.videoDisplayType ?: 0
                )
                items.add(bean)
            }
        }
    }

    /**
     * Requests whatever page the base class currently holds, so the same method serves both first
     * and next page.
     */
    fun requestPage() {
        val model = PagingModel<Void, Void>()
        model.pageSize = getPageSize()
        model.pageNo = getPageNumber()

        // createAdapter also builds the adapter on first use, so this check never sees a null
        // adapter.
        if (createAdapter().itemCount <= 0) {
            getLoadingAndRetryManager()?.showLoading()
        }

        ApiServiceFactory.create(CommBaseApplication.getInstance()).pageMyContents(model, object : RestCallback<PageDto<ContentDto>>() {
            override fun onSuccess(data: PageDto<ContentDto>?) {
                @Suppress("UNCHECKED_CAST")
                data?.let {
                    val list1 = mutableListOf<MultiItemEntity>()

                    it.content?.let { list ->
                        for (dto in list) {
                            val bean = MultiItemBean<ContentDto>()
                            bean.dto = dto

                            resolveItemType(dto, bean)
                            list1.add(bean)
                        }
                    }

                    // Example: with one processing task and one failed task on page 1, both rows
                    // lead the list, and a server total of 20 is passed on as 22.
                    if (getPageNumber() == 1) {
                        list1.addAll(0, items)
                    }

                    setListData(list1, it.total + items.size, getPageNumber() == 1)
                    // Takes the page number from the server reply rather than advancing it
                    // locally.
                    setPageNumber(it.pageNo)

                } ?: setListData(mutableListOf(), 0, getPageNumber() == 1)
            }

            override fun onFailure(code: String?, msg: String?) {
                super.onFailure(code, msg)
            }
        })
    }

    /**
     * Chooses the grid layout type for a server post. Image posts (type 2) use the first image's
     * shape: square gives 0, wider than tall gives 1 (for example 800x600), and taller than wide
     * gives 2. Video posts (type 1) take their videoDisplayType, and other types leave itemType
     * unchanged.
     */
    private fun resolveItemType(
        dto: ContentDto,
        bean: MultiItemBean<ContentDto>
    ) {

        if (dto.contentType == 2) {
            // 画像
            if (dto.contentImgList != null && dto.contentImgList.size > 0) {
                if (dto.contentImgList[0].width == dto.contentImgList[0].height) {
                    // 若图像为方形
                    bean.itemType = 0
                } else if (dto.contentImgList[0].width < dto.contentImgList[0].height) {
                    // 若图像为长形
                    bean.itemType = 2


                } else {
                    // 若图像为宽形
                    bean.itemType = 1
                }
            } else {
                // An image post with no images falls back to the square layout.
                bean.itemType = 0
            }
        } else if (dto.contentType == 1) {
            // 视频
            bean.itemType = dto.videoDisplayType
        }
    }

    /**
     * The adapter and both listeners are created only on the first call; later calls return the
     * same instance.
     */
    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        if (getAdapter() == null) {
            val contentAdapter = MyContentListAdapter(mutableListOf())
            setAdapter(contentAdapter)
            getAdapter()?.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int,
                ) {
                    Logger.log("============position: $position")
                    val list = this@MyMomentListFragment.getAdapter()?.data
                    // Guards against a click position that is stale or out of range after a
                    // removal.
                    if(list != null && position >= 0 && position < list.size){
                        list[position]?.let {
                            // Rows built from local tasks carry a LifeSubmitTaskModel, not a
                            // ContentDto, so clicking them opens nothing.
                            if(it is MultiItemBean<*>){
                                val bean = it
                                if(bean.dto is ContentDto){
                                    val item = bean.dto as ContentDto

                                    // Only posts with status 0, 1 or 3 open the detail page;
                                    // clicks on any other status are ignored.
                                    if(item.status != 1 && item.status != 0 && item.status != 3){
                                        return
                                    }

                                    OperationRouter.openContentLifeDetail(mContext, item.contentType, item.id, 1)
                                }
                            }
                        }

                    }
                }

            })
            // Server posts are deleted through the API, while failed local tasks are dropped at
            // once.
            contentAdapter.listener = (object :MyContentListAdapter.OnDeleteClickListener{
                override fun onDeleteClick(bean: ContentDto, position: Int) {
                    deleteContent(bean, position)
                }

                override fun onDeleteClick(bean: LifeSubmitTaskModel, position: Int) {
                    LifeSubmitTaskManager.getInstance().removeFailedTask(bean)
                    getAdapter()?.remove(position)
                    ToastUtils.showToast("删除成功")
                    // Refreshes items so that a later first-page load does not prepend the deleted
                    // task again; it does not itself change the adapter.
                    buildItems()
                }

            })
        }
        return getAdapter() as MyContentListAdapter
    }

    /**
     * Returns null for a null or empty list, otherwise one bean per URL in the same order.
     */
    private fun toImageBeans(list: List<String>?): MutableList<ContentImgListBean>? {
        var beans: MutableList<ContentImgListBean>? = null
        if (list != null && list.size > 0) {
            beans = mutableListOf()
            for (s in list) {
                val bean = ContentImgListBean()
                bean.imgUrl = s
                beans.add(bean)
            }
        }
        return beans
    }

    override fun requestFirstPage() {
        requestPage()
    }

    override fun requestNextPage() {
        requestPage()
    }

    /**
     * The row is removed only after the server confirms the deletion, at its position in the
     * current data.
     */
    private fun deleteContent(dto: ContentDto, position: Int){
        val model = IdModel()
        model.id = dto.id
        ApiServiceFactory.create(activity).deleteLifeContent(model, object :RestCallback<String>(){
            override fun onSuccess(data: String?) {
                // Matches by object identity, so if the list was reloaded between click and reply,
                // no row matches, the index is -1 and nothing is removed.
                val index = getAdapter()?.data?.indexOfFirst { (it as? MultiItemBean<*>)?.dto === dto } ?: -1
                if (index >= 0) getAdapter()?.remove(index)
                ToastUtils.showToast("删除成功")
            }

        })


    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Stops the layout from moving items between the two columns to fill gaps, so rows do not
        // jump while scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        return layoutManager
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return GridSpacingItemDecoration(mContext, 8)
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly; a post deleted
     * elsewhere is removed by its id.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDeleteLifeContentEvent(event: DeleteLifeContentEvent) {
        val id = event.id
        (getAdapter() as MyContentListAdapter).removeContent(id)
    }

    /**
     * Passes like changes from other screens to the adapter so counts stay current.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onLikeChangeEvent(event: LikeChangeEvent) {
        (getAdapter() as MyContentListAdapter).onLikeChanged(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check avoids unregistering a fragment whose afterViewInit never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object MyMomentListFragmentFactory {
        /**
         * Creates the fragment with no arguments.
         */
        fun create(): MyMomentListFragment {
            return MyMomentListFragment()
        }
    }
}
