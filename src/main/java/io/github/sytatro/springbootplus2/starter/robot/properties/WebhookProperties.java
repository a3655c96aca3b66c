package io.github.sytatro.springbootplus2.starter.robot.properties;

import lombok.Data;

/** 一个 webhook, type 取 WebhooksTypeConst 的值 */
@Data
public class WebhookProperties {

    /**
     * Either field may stay null when only the other one is configured.
     */
    private String type;

    private String url;
}
