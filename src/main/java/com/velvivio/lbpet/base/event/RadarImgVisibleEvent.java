/*
 * Immutable carrier of one flag telling whether a radar image should be visible.
 */
package com.velvivio.lbpet.base.event;

public class RadarImgVisibleEvent {

	private boolean isImgVisible;

	public RadarImgVisibleEvent(boolean isImgVisible) {
		this.isImgVisible = isImgVisible;
	}

	public boolean isImgVisible() {
		return isImgVisible;
	}
	
	
}
