/*
 * Holds no fields or methods, so only its type carries meaning.
 */
package com.velvivio.lbpet.base.event;

public class SingleChooseFinish {

}
