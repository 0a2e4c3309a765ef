package com.melvetro.news.data.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用户缓存 只能标注在类上
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UserCache {

    /**
     * 当退出登录的时候是否清空掉此缓存
     */
    boolean clearWhenLogout() default false;
}
