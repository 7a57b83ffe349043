/*
 * Immutable wrapper around one chosen Video, fixed at construction and returned unchanged by
 * getVideoBean.
 */
package com.velvivio.lbpet.base.event;

import com.velvivio.lbpet.base.inteface.Video;

public class SelectVideoEvent {

	private Video videoBean;

	public SelectVideoEvent(Video videoBean) {
		this.videoBean = videoBean;
	}

	public Video getVideoBean() {
		return videoBean;
	}
}
