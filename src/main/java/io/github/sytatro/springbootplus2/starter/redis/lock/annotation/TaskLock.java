package io.github.sytatro.springbootplus2.starter.redis.lock.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  同步方法锁
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TaskLock {

    /**
     * 锁指定参数  [方法参数名称]
     *         e.g.   @TaskLock(lockKed = "#id")
     */
    String lockKed() default "";

    /**
     * 过期时间 秒
     */
    long expireTime() default 10;
}
