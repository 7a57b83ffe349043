/*
 * Immutable carrier of one flag telling whether the radar is opened.
 */
package com.velvivio.lbpet.base.event;

public class RadarOpenEvent {

	private boolean isOpenRadar;

	public RadarOpenEvent(boolean isOpenRadar) {
		this.isOpenRadar = isOpenRadar;
	}

	public boolean isOpenRadar() {
		return isOpenRadar;
	}
}
