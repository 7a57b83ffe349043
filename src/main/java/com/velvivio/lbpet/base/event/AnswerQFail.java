package com.velvivio.lbpet.base.event;

/**
 * 在线问答提问失败后发送的事件
 *
 */

public class AnswerQFail {
}
