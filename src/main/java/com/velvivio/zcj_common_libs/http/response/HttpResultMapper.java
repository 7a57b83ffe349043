/*
 * Supplies RxJava2 functions that unwrap an HttpResult into its data, turning a non-200 status
 * into an HttpResultException that carries the request, status and message. Each mapper keeps its
 * request only to attach it to the exceptions it throws. The three differ in how a null data is
 * treated: HttpResultData throws, HttpResultString yields an empty string, and
 * HttpResultTolerateNullList yields a new empty list. Each is a Function, so it plugs into map on
 * a stream of HttpResult.
 */
package com.velvivio.zcj_common_libs.http.response;

import com.velvivio.zcj_common_libs.http.exception.HttpResultException;
import com.velvivio.zcj_common_libs.http.request.HttpRequest;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * HttpResult转换器
 */
public final class HttpResultMapper {
    /**
     * RxJava2,对返回的数据进行异常预处理,只取data
     */
    public static final class HttpResultData<T> implements Function<HttpResult<T>, T> {
        /**
         * Used only to tell the error handler which request the failing response belongs to.
         */
        private final HttpRequest httpRequest;

        public HttpResultData(HttpRequest httpRequest) {
            this.httpRequest = httpRequest;
        }

        @Override
        public T apply(HttpResult<T> tHttpResult) {
            //服务器返回规定的码
            int status = tHttpResult.getStatus();
            //如果码不是200,则代表数据没有请求成功，提示用户
            if (status != 200) {
                // For example, status 500 with the server's msg ends the stream here with status
                // 500 and that same message.
                throw new HttpResultException(httpRequest, tHttpResult.getStatus(), tHttpResult.getMsg());
            }
            //服务器成功返回数据，如果业务数据实体为空，表示数据请求异常
            //为了统一处理,构造一个异常抛出
            if (tHttpResult.getData() == null) {
                // Status 200 marks a response that succeeded at the server but carried no data,
                // setting it apart from the server-error case above.
                throw new HttpResultException(httpRequest, 200, "没有有效的数据(data=null)");
            }
            //未授权，返回提示
            if (tHttpResult.getStatus() == 401) {
                throw new HttpResultException(httpRequest, tHttpResult.getStatus(), tHttpResult.getMsg());
            }
            return tHttpResult.getData();
        }
    }

    /**
     * RxJava2,对返回的数据进行异常预处理,只取data
     * data为null时返回空字符串
     */
    public static final class HttpResultString implements Function<HttpResult<String>, String> {
        private final HttpRequest httpRequest;

        public HttpResultString(HttpRequest httpRequest) {
            this.httpRequest = httpRequest;
        }

        @Override
        public String apply(HttpResult<String> tHttpResult) {
            //服务器返回规定的码
            int code = tHttpResult.getStatus();
            //如果码不是200,则代表数据没有请求成功，提示用户
            if (code != 200) {
                throw new HttpResultException(httpRequest, tHttpResult.getStatus(), tHttpResult.getMsg());
            }

            //data为空时返回空字符串
            if (tHttpResult.getData() == null) {
                // Unlike HttpResultData, null data is not an error here; the downstream receives
                // "" instead.
                return "";
            } else {
                return tHttpResult.getData();
            }
        }
    }

    /**
     * RxJava2,对返回的数据进行异常预处理,只取data
     * 专门解决数据为List类型的情况,可能为null
     */
    public static final class HttpResultTolerateNullList<T> implements Function<HttpResult<List<?>>, List<T>> {
        private final HttpRequest httpRequest;

        public HttpResultTolerateNullList(HttpRequest httpRequest) {
            this.httpRequest = httpRequest;
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<T> apply(HttpResult<List<?>> tHttpResult) throws ClassCastException {
            //服务器返回规定的码
            int status = tHttpResult.getStatus();
            //如果码不是200,则代表数据没有请求成功，提示用户
            if (status != 200) {
                throw new HttpResultException(httpRequest, tHttpResult.getStatus(), tHttpResult.getMsg());
            }

            //List类型的数据为空时，使用空列表代替
            if (tHttpResult.getData() == null) {
                // A new ArrayList is built on each call, so callers get an empty list they can
                // iterate without null checks.
                return new ArrayList<>();
            }
            // A failed cast is reported as an HttpResultException with status 200 and a
            // type-mismatch message, like the null-data case in HttpResultData.
            try {
                return (List<T>) tHttpResult.getData();
            } catch (ClassCastException e) {
                //类型转换异常
                throw new HttpResultException(httpRequest, 200, "返回的数据类型与期望的类型不一致");
            }
        }
    }
}
