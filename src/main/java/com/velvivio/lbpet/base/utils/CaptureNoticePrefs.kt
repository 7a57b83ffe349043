/*
 * Limits how often a capture notice video plays; the third-notice flag is stored separately and
 * the limit never reads it.
 */
package com.velvivio.lbpet.base.utils

internal object CaptureNoticePrefs {

	/**
	 * Same check-and-record pattern: a true result has already counted this show.
	 */
	fun tryShowNoticeVideo(): Boolean {
		val shouldSuppress = isNoticeVideoSuppressed()
		if (!shouldSuppress) {
			recordNoticeVideoShown()
		}
		return !shouldSuppress
	}

	fun isThirdNoticeShown(): Boolean {
		return PrefsStore.getInstance().getBooleanOrDefault(thirdNoticeShownKey(), false)
	}

	fun markThirdNoticeShown() {
		PrefsStore.getInstance().putBoolean(thirdNoticeShownKey(), true)
	}

	/**
	 * Public so a show can be counted without the check; each call also restarts the 24-hour
	 * window.
	 */
	fun recordNoticeVideoShown() {
		val key = showCountKey()
		val showCount = PrefsStore.getInstance().getInt(key)
		PrefsStore.getInstance().putInt(key, showCount + 1)
		PrefsStore.getInstance().putLong(lastShowTimeKey(), System.currentTimeMillis())
	}

	private fun isNoticeVideoSuppressed(): Boolean {
		val showCount = PrefsStore.getInstance().getInt(showCountKey())
		val lastShowTime = PrefsStore.getInstance().getLong(lastShowTimeKey())
		// Allows at most three shows, each more than 86400000 ms (24 hours) after the previous
		// one.
		return showCount >= 3 || System.currentTimeMillis() - lastShowTime <= 86400000L
	}

	private fun showCountKey(): String = "capture_notice_video_count"

	private fun lastShowTimeKey(): String = "capture_notice_video_last_time"

	private fun thirdNoticeShownKey(): String = "capture_from_third_notice_video_show"
}
