package cn.zalritra.restlib;

import android.content.Context;

import cn.zalritra.restlib.request.ApiRequest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Turns a service interface into a proxy. Each call creates a request of the handler class,
 * inits it from the method and its arguments, executes it and returns it.
 */
public class RestClient<T extends ApiRequest> {

    // 创建接口代理
    @SuppressWarnings("unchecked")
    public <S> S create(final Context context, final Class<? extends T> handlerClass, Class<S> serviceClass) {
        return (S) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[]{serviceClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object 的方法不发请求
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }

                T request = handlerClass.getDeclaredConstructor().newInstance();
                request.init(context, method, args == null ? new Object[0] : args);
                request.execute(context);
                return request;
            }
        });
    }
}
