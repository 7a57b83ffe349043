/*
 * Runtime method annotation that marks a service method as a PUT request, with value as its path.
 */
package cn.zalritra.restlib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// PUT 请求，value 为接口路径
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PUT {
    String value();
}
