/*
 * Pairs two activity beans; both start as empty beans, not null.
 */
package com.velvivio.lbpet.base.bean

class HomeBannerItem {
    var one: OreatActivityBean = OreatActivityBean()
    var two: OreatActivityBean = OreatActivityBean()
}
