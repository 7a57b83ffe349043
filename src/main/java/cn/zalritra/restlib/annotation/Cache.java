/*
 * Runtime method annotation holding a request's cache settings: maxAge in seconds and a policy
 * given by name.
 */
package cn.zalritra.restlib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 缓存配置：maxAge 缓存失效时间（秒），policy 为 CachePolicy 的名称
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Cache {
    int maxAge() default -1;

    String policy() default "OnlineFirst";
}
