/*
 * Empty marker type with no fields, so only its type conveys anything.
 */
package com.velvivio.lbpet.base.event;

public class SupplyNosePrintsSuccessEvent {
}
