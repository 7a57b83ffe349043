package com.velvivio.lbpet.base.event;

/**
 * 视频评论
 */

public class VideoCommenEvent {
}
