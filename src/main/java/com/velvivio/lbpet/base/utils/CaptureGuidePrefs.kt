/*
 * Limits how often a capture guide appears, using a stored show count and last-show time.
 */
package com.velvivio.lbpet.base.utils

internal object CaptureGuidePrefs {

	/**
	 * Checking also records a show, so call this only when the guide will actually appear.
	 */
	fun tryShowCaptureGuide(): Boolean {
		val shouldSuppress = isCaptureGuideSuppressed()
		if (!shouldSuppress) {
			val key = showCountKey()
			val showCount = PrefsStore.getInstance().getInt(key)
			PrefsStore.getInstance().putInt(key, showCount + 1)
			PrefsStore.getInstance().putLong(lastShowTimeKey(), System.currentTimeMillis())
		}
		return !shouldSuppress
	}

	private fun isCaptureGuideSuppressed(): Boolean {
		val showCount = PrefsStore.getInstance().getInt(showCountKey())
		val lastShowTime = PrefsStore.getInstance().getLong(lastShowTimeKey())
		// Suppressed after two shows, or within 86400000 ms (24 hours) of the last one.
		return showCount >= 2 || System.currentTimeMillis() - lastShowTime <= 86400000L
	}

	private fun showCountKey(): String = "capture_guide"

	private fun lastShowTimeKey(): String = "capture_guide_last_time"
}
