/*
 * Keeps per-pet display records (show count, last show time, received flag), each keyed by a fixed
 * prefix joined to the pet number.
 */
package com.velvivio.lbpet.base.utils

internal object ShowRecordStore {

    /**
     * Uses the same key as recordShow, so id must be the pet number.
     */
    fun getLastShowTime(id: String): Long {
        return PrefsStore.getInstance().getLong(showTimestampKey(id))
    }

    /**
     * A stored negative count is reset to 0 and written back.
     */
    fun getShowCount(petNo: String?): Int {
        var count = PrefsStore.getInstance().getInt(showTimesKey(petNo))
        if (count < 0) {
            count = 0
            PrefsStore.getInstance().putInt(showTimesKey(petNo), count)
        }
        return count
    }

    /**
     * Negatives count as 0, so -3 becomes 1 and 4 becomes 5.
     */
    fun recordShow(petNo: String?) {
        var count = PrefsStore.getInstance().getInt(showTimesKey(petNo))
        if (count < 0) {
            count = 0
        }
        count++
        PrefsStore.getInstance().putInt(showTimesKey(petNo), count)
        PrefsStore.getInstance().putLong(showTimestampKey(petNo), System.currentTimeMillis())
    }

    fun hasReceived(petNo: String?): Boolean {
        return PrefsStore.getInstance().getBoolean(hasReceivedKey(petNo))
    }

    fun markReceived(petNo: String?) {
        PrefsStore.getInstance().putBoolean(hasReceivedKey(petNo), true)
    }

    /**
     * A null petNo makes keys like hasReceivednull, which every null call shares.
     */
    private fun hasReceivedKey(petNo: String?): String = "hasReceived$petNo"

    private fun showTimesKey(petNo: String?): String = "showTimes$petNo"

    private fun showTimestampKey(petNo: String?): String = "showTimestamp$petNo"
}
