/*
 * Turns a Retrofit response body into an HttpResult subtype by reading the whole body as text and
 * handing it to Gson with the target type given at construction.
 */
package com.velvivio.zcj_common_libs.http.response;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Converter: ResponseBody→HttpResult
 * 注意:泛型参数必须继承自HttpResult
 */
class GsonResponseBodyConverter<T extends HttpResult> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the entire body into memory and consumes it, so the body cannot be read
        // again afterwards.
        String json = value.string();
        //使用Gson库将json转为java对象
        return gson.fromJson(json, type);
    }

}
