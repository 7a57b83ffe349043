/*
 * Holds a single int step, visible only within this package.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 证书计划，步骤Bean
 */

public class CertTopViewBean {
    int step;
}
