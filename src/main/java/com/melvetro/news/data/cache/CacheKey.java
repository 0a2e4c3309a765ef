/*
 * Runtime-retained annotation for types, with a single required key string that can be read back
 * through reflection.
 */
package com.melvetro.news.data.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存注解key，标注在类上
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CacheKey {
    String key() ;
}
