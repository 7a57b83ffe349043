/*
 * Robolectric test showing that a throttled click listener lets only the first of rapid taps
 * through per interval, while a plain onClick listener on the same view counts every tap.
 */
package com.velvivio.zcj_common_libs.common.extensions

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewClickUtilsTest {

    @Test
    fun throttledClickLetsOneTapThroughPerInterval() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        ViewClickUtils.throttleClick(view, 300) { clicks++ }

        view.performClick()
        view.performClick()
        assertEquals(1, clicks)

        // 350 ms is longer than the 300 ms interval, so the next tap starts a new window and
        // counts.
        Thread.sleep(350)
        view.performClick()
        assertEquals(2, clicks)

        var plain = 0
        view.onClick { plain++ }
        view.performClick()
        view.performClick()
        assertEquals(2, plain)
    }
}
