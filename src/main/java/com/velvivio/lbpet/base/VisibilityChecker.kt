package com.velvivio.lbpet.base

import androidx.fragment.app.Fragment

/**
 * A page holding child pages: returns true when the fragment is the child shown now.
 */
interface VisibilityChecker {
    fun isCurrentPage(fragment: Fragment): Boolean
}
