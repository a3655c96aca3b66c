/*
 * Unchecked exception for business errors that carries only a message.
 */
package io.github.sytatro.springbootplus2.core.config.error;

/** 业务异常 */
public class ErrorException extends RuntimeException {

    public ErrorException(String message) {
        super(message);
    }
}
