/*
 * Tests the retry view of CommBaseActivity. A subclass marks its text view as the retry view in
 * initView, and the test switches states through retryView while checking the visibility of the
 * page and of the state views placed beside it. A tap on the error view must reach the subclass's
 * onRetry, which counts the calls.
 */
package com.velvivio.lbpet.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommBaseActivityTest {

    /** A screen as the app writes them: a layout, a view step that sets up the retry view, a retry hook. */
    public static class RetryingActivity extends CommBaseActivity {
        int retries;
        View page;

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
            // findViewById succeeds here only because the content view is already set when
            // initView runs; text1 comes from simple_list_item_1.
            page = findViewById(android.R.id.text1);
            setRetryView(page);
        }

        @Override
        protected void onRetry() {
            retries++;
        }
    }

    @Test
    public void theRetryViewShowsLoadingErrorAndEmptyAndATapOnTheErrorRetries() {
        RetryingActivity activity = Robolectric.buildActivity(RetryingActivity.class).setup().get();
        // Setting the retry view puts the page into a FrameLayout. The test relies on the loading,
        // empty and error views following it at indexes 1, 2 and 3, in that order.
        FrameLayout container = (FrameLayout) activity.page.getParent();

        View loading = container.getChildAt(1);
        View empty = container.getChildAt(2);
        View error = container.getChildAt(3);
        assertNotNull(error.findViewById(R.id.tvHint));

        activity.retryView.showLoading();
        assertEquals(View.GONE, activity.page.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());

        activity.retryView.showError();
        assertEquals(View.VISIBLE, error.getVisibility());
        // performClick runs the error view's click listener, which must lead to exactly one
        // onRetry call.
        error.performClick();
        assertEquals(1, activity.retries);

        activity.retryView.showEmpty();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());

        activity.retryView.showContent();
        assertEquals(View.VISIBLE, activity.page.getVisibility());
    }
}
