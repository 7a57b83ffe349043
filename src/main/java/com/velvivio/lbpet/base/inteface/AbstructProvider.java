/*
 * Single-method contract exposing a list whose element type is left open.
 */
package com.velvivio.lbpet.base.inteface;

import java.util.List;

/**
 * 外部属性接口
 */

public interface AbstructProvider {
    List<?> getList();
}
