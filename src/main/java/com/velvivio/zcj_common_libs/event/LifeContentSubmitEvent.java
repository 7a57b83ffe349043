/*
 * Empty event class with no fields or methods, so its instances carry no data.
 */
package com.velvivio.zcj_common_libs.event;

public class LifeContentSubmitEvent {
}
