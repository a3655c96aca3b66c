/*
 * Runs each method annotated with @SynchronizedLock or @TaskLock under a Redis key. A synchronized
 * caller waits until it can set the key. A task caller skips the run if the key is already set.
 * Both advices share key() to name the lock, lock() to take it with an expiry, and proceed() to
 * run the method and then delete the key.
 */
package io.github.sytatro.springbootplus2.starter.redis.lock.aspect;

import io.github.sytatro.springbootplus2.starter.redis.lock.annotation.SynchronizedLock;
import io.github.sytatro.springbootplus2.starter.redis.lock.annotation.TaskLock;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;

/** Redis 方法锁: 键 lock:类.方法[:lockKed 值], SET NX 加锁, 方法结束即删 */
@Slf4j
@Aspect
@Component
@RequiredArgsConstructor
public class RedisLockAspect {

    private final StringRedisTemplate redisTemplate;

    @Around("@annotation(lock)")
    public Object synchronizedLock(ProceedingJoinPoint point, SynchronizedLock lock) throws Throwable {
        String key = key(point, lock.lockKed());
        // Polls every 50 ms with no upper bound; the wait ends when the holder deletes the key or
        // its expireTime seconds run out.
        while (!lock(key, lock.expireTime())) {
            Thread.sleep(50);
        }
        return proceed(point, key);
    }

    @Around("@annotation(lock)")
    public Object taskLock(ProceedingJoinPoint point, TaskLock lock) throws Throwable {
        String key = key(point, lock.lockKed());
        if (lock(key, lock.expireTime())) {
            return proceed(point, key);
        }
        log.info("{} 正在执行, 跳过", key);
        // The method body is not run and the caller receives null.
        return null;
    }

    private boolean lock(String key, long expireTime) {
        // Sets the key only if it is absent and gives it a TTL in the same call, so a lock whose
        // holder never deletes it still expires after expireTime seconds.
        return redisTemplate.opsForValue().setIfAbsent(key, "1", expireTime, TimeUnit.SECONDS);
    }

    private Object proceed(ProceedingJoinPoint point, String key) throws Throwable {
        try {
            return point.proceed();
        } finally {
            // Because the delete is in finally, the lock is released whether the method returns or
            // throws.
            redisTemplate.delete(key);
        }
    }

    private String key(ProceedingJoinPoint point, String lockKed) {
        Method method = ((MethodSignature) point.getSignature()).getMethod();
        String key = "lock:" + method.getDeclaringClass().getName() + "." + method.getName();
        // The SpEL value is appended only when lockKed is non-empty, and #name resolves against
        // the argument values by the parameter names the discoverer finds. Example: Job.sync(1)
        // with "#id" gives lock:io.github.sytatro.springbootplus2.ApplicationTest$Job.sync:1.
        return lockKed.isEmpty() ? key : key + ":" + new SpelExpressionParser().parseExpression(lockKed).getValue(
                new MethodBasedEvaluationContext(null, method, point.getArgs(), new DefaultParameterNameDiscoverer()));
    }
}
