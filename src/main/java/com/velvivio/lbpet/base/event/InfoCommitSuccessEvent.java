package com.velvivio.lbpet.base.event;

/**
 * 表单提交成功后的事件
 *
 */

public class InfoCommitSuccessEvent {
}
