package com.velvivio.lbpet.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velvivio.lbpet.base.bean.MultiItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComRefreshListBaseActivityTest {

    /** A paged list screen as the app's list screens are written: it asks for pages and reports them. */
    public static class PagedListActivity extends ComRefreshListBaseActivity {
        final List<Integer> requestedPages = new ArrayList<>();
        final BaseQuickAdapter<MultiItemEntity, BaseViewHolder> adapter =
                new BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(android.R.layout.simple_list_item_1) {
                    @Override
                    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
                    }
                };
        SmartRefreshLayout refreshLayout;
        RecyclerView recyclerView;

        @Override
        protected int getLayoutId() {
            return android.R.layout.list_content;
        }

        @Override
        public void setContentView(int layoutResID) {
            FrameLayout root = new FrameLayout(this);
            refreshLayout = new SmartRefreshLayout(this);
            recyclerView = new RecyclerView(this);
            refreshLayout.addView(recyclerView);
            root.addView(refreshLayout);
            super.setContentView(root);
        }

        @Override
        public void onShow() {
            initLoadingAndRetryManager(refreshLayout);
        }

        @Override
        protected void onViewReady() {
            requestFirstPage();
        }

        @Override
        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        @Override
        public SmartRefreshLayout getRefreshLayout() {
            return refreshLayout;
        }

        @Override
        protected void requestFirstPage() {
            requestedPages.add(getPageNumber());
        }

        @Override
        protected void requestNextPage() {
            requestedPages.add(getPageNumber());
        }

        @Override
        protected BaseQuickAdapter<MultiItemEntity, BaseViewHolder> createAdapter() {
            return adapter;
        }

        void answer(MultiItemEntity... items) {
            setResultData(Arrays.asList(items), items.length);
        }
    }

    private static void loadMore(PagedListActivity activity) {
        activity.refreshLayout.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void anEmptyLaterPageIsAskedForAgainOnTheNextLoadMore() {
        PagedListActivity activity = Robolectric.buildActivity(PagedListActivity.class).setup().get();
        activity.answer(new MultiItemBean<String>(), new MultiItemBean<String>());
        assertEquals(2, activity.adapter.getData().size());
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());

        loadMore(activity);
        activity.answer(new MultiItemBean<String>());
        loadMore(activity);
        activity.answer();
        loadMore(activity);

        assertEquals(Arrays.asList(1, 2, 3, 3), activity.requestedPages);
        assertEquals(3, activity.adapter.getData().size());
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyView() {
        PagedListActivity activity = Robolectric.buildActivity(PagedListActivity.class).setup().get();
        activity.answer();

        assertEquals(Collections.singletonList(1), activity.requestedPages);
        assertEquals(0, activity.adapter.getData().size());
        assertEquals(View.GONE, activity.refreshLayout.getVisibility());
    }
}
