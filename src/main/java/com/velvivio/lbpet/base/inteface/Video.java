package com.velvivio.lbpet.base.inteface;

/**
 * A picked video, as SelectVideoEvent carries it.
 */
public interface Video {
}
