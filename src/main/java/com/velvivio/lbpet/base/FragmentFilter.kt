/*
 * Decides for each fragment whether it is accepted, returning true to keep it.
 */
package com.velvivio.lbpet.base

import androidx.fragment.app.Fragment

interface FragmentFilter {
    fun accept(fragment: Fragment): Boolean
}
