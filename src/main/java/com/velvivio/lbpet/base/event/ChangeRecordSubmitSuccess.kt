/*
 * Marker class with no fields, so an instance carries only its type.
 */
package com.velvivio.lbpet.base.event

class ChangeRecordSubmitSuccess {

}
