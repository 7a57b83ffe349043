/*
 * Empty marker type with no fields; only its class carries meaning to receivers.
 */
package com.velvivio.lbpet.base.event;

public class FenceOptSuccess {
}
