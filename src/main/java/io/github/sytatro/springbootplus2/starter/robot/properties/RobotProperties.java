/*
 * Binds settings under the robot prefix into a Spring configuration bean; Lombok generates
 * accessors for the primary and user targets, the named webhook map and the included and excluded
 * code lists.
 */
package io.github.sytatro.springbootplus2.starter.robot.properties;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 机器人推送参数
 */
@Data
@Slf4j
@Configuration
@ConfigurationProperties(prefix = "robot")
public class RobotProperties {


    /**
     * Logs each time Spring creates this bean, before any property value is bound.
     */
    public RobotProperties() {
        log.info("Robot 机器人助手注册...");
    }

    /**
     * 主群机器人监控预警
     */
    private String primary;


    /**
     * 个人用户预警
     */
    private String user;

    /**
     * 按名称配置的 webhook
     */
    private Map<String, WebhookProperties> webhooks;


    /**
     * 指定的预警码状态监控
     */
    private List<Integer> codes;


    /**
     * 排除指定状态
     */
    private List<Integer> excludeCodes;
}
