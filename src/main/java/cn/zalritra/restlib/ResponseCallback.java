package cn.zalritra.restlib;

// 只关心结果的请求回调
public abstract class ResponseCallback<T> extends RestCallback<T> {
}
