/*
 * Tests the paging of ComRefreshListBaseActivity through a small subclass. The subclass builds its
 * refresh layout and list in code, records the page number of each request, and sends pages back
 * through setResultData. Its refresh layout keeps the load-more listener the base class wires, so
 * a test can trigger load-more without touch input. One case covers later pages that shrink to
 * empty, and the other covers an empty first page.
 */
package com.velvivio.lbpet.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.velvivio.lbpet.base.bean.MultiItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComRefreshListBaseActivityTest {

    /** Keeps the listener the list base wires, so the test can pull as the user does. */
    public static class PullableRefreshLayout extends SmartRefreshLayout {
        /**
         * Filled by the override below; loadMore relies on the base class having wired it by the
         * time the activity is built.
         */
        OnRefreshLoadMoreListener listener;

        public PullableRefreshLayout(Context context) {
            super(context);
        }

        @Override
        public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
            this.listener = listener;
            return super.setOnRefreshLoadMoreListener(listener);
        }
    }

    /** A paged list screen as the app's list screens are written: it asks for pages and reports them. */
    public static class PagedListActivity extends ComRefreshListBaseActivity {
        /**
         * One entry per request, holding getPageNumber() at the moment of the request, so the list
         * shows how the base class advances or keeps its page counter.
         */
        final List<Integer> requestedPages = new ArrayList<>();
        final BaseQuickAdapter<MultiItemEntity, BaseViewHolder> adapter =
                new BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(android.R.layout.simple_list_item_1) {
                    @Override
                    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
                    }
                };
        PullableRefreshLayout refreshLayout;
        RecyclerView recyclerView;

        @Override
        public int getLayoutId() {
            // The id is never inflated, because setContentView below ignores it and builds the
            // view tree itself.
            return android.R.layout.list_content;
        }

        @Override
        public void setContentView(int layoutResID) {
            // The list sits inside the refresh layout, so hiding that layout for the empty state
            // also hides the list.
            FrameLayout root = new FrameLayout(this);
            refreshLayout = new PullableRefreshLayout(this);
            recyclerView = new RecyclerView(this);
            refreshLayout.addView(recyclerView);
            root.addView(refreshLayout);
            super.setContentView(root);
        }

        @Override
        public void onShow() {
            // The refresh layout handed to the loading and retry manager here is the view that
            // turns GONE after an empty first page.
            initLoadingAndRetryManager(refreshLayout);
        }

        @Override
        protected void onViewReady() {
            // Requests the first page as soon as the view is ready, so requestedPages already
            // holds 1 once setup() returns.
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
            // Copies the items into an ArrayList because Arrays.asList is fixed-size, and passes
            // their count alongside them.
            setResultData(new ArrayList<>(Arrays.asList(items)), items.length);
        }
    }

    private static void loadMore(PagedListActivity activity) {
        // Calls the captured listener the way a pull-up would.
        activity.refreshLayout.listener.onLoadMore(activity.refreshLayout);
    }

    @Test
    public void anEmptyLaterPageIsAskedForAgainOnTheNextLoadMore() {
        // Setup has already asked for page 1, so this first answer fills that page.
        PagedListActivity activity = Robolectric.buildActivity(PagedListActivity.class).setup().get();
        activity.answer(new MultiItemBean<String>(), new MultiItemBean<String>());
        assertEquals(2, activity.adapter.getData().size());
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());

        // Trace: page 1 is answered with 2 items. Load-more asks for page 2, answered with 1 item.
        // Load-more asks for page 3, answered with none. The next load-more asks for page 3 again,
        // not 4, so requestedPages is 1, 2, 3, 3 and the adapter holds 2 + 1 = 3 items.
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
        // An empty answer to page 1 asks for no further page and hides the refresh layout, and the
        // list with it.
        activity.answer();

        assertEquals(Collections.singletonList(1), activity.requestedPages);
        assertEquals(0, activity.adapter.getData().size());
        assertEquals(View.GONE, activity.refreshLayout.getVisibility());
    }
}
