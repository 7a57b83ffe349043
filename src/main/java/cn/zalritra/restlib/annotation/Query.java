/*
 * Runtime parameter annotation naming the query parameter that receives the annotated argument's
 * value at call time.
 */
package cn.zalritra.restlib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 参数为查询参数名
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Query {
    String value();
}
