/*
 * Carries a single mutable integer type, which defaults to zero when omitted.
 */
package com.velvivio.lbpet.base.event

class TransferEvent(var type: Int= 0) {
}
