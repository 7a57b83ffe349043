/*
 * Marker interface without members, implemented by the configuration, status and init listener
 * types.
 */
package com.valrelin.noseprint.bean;

public interface Keep {
}
