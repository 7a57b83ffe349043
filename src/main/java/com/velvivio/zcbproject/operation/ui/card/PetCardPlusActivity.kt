/*
 * Hosts a PetCardPlusFragment in R.id.fl_content and has no other logic. The fragment is added
 * only on a fresh start, because after recreation the fragment manager restores the existing
 * fragment, and adding it again would stack a second copy.
 */
package com.velvivio.zcbproject.operation.ui.card

import android.os.Bundle
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.zcbproject.operation.R
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/pet_card_plus")
class PetCardPlusActivity : CommBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_content, PetCardPlusFragment.newInstance())
                .commitAllowingStateLoss()
        }
    }

    override fun  getLayoutId(): Int {
        return R.layout.operation_activity_pet_card_plus
    }

    override fun  onShow() {

    }

    override fun  onInitData() {}
}
