package cn.zalritra.restlib;

// 请求回调适配器，按需重写
public abstract class RestCallbackAdapter<T> extends RestCallback<T> {
}
