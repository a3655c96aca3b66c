package io.github.sytatro.springbootplus2.core.result;

import lombok.AllArgsConstructor;
import lombok.Data;

/** 统一返回结果 */
@Data
@AllArgsConstructor
public class R<T> {

    private int code;

    private String msg;

    private T data;

    public static <T> R<T> ok(T data) {
        return new R<>(200, "success", data);
    }

    public static <T> R<T> fail(String msg) {
        return new R<>(500, msg, null);
    }
}
