package cn.zalritra.restlib;

/**
 * 请求回调。T 为返回 data 解析的类型（由接口方法参数 RestCallback&lt;T&gt; 读出）。
 * All methods run on the main thread. onError passes on to onFailure, so overriding either one
 * receives the error.
 */
public class RestCallback<T> {

    // 请求开始
    public void onStart() {
    }

    // 请求成功
    public void onSuccess(T data) {
    }

    // 缓存数据
    public void onCache(T data) {
    }

    // 请求失败
    public void onError(String code, String message) {
        onFailure(code, message);
    }

    // 请求失败
    public void onFailure(String code, String message) {
    }

    // 请求结束
    public void onFinish() {
    }
}
