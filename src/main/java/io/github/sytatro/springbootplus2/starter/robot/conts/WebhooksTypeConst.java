/*
 * Holds the string keys that name the supported webhook platform types.
 */
package io.github.sytatro.springbootplus2.starter.robot.conts;

public interface WebhooksTypeConst {

    /** 飞书 */
    String FEI_SHU = "feishu";

    /** 企业微信 */
    String WECHAT = "wechat";
}
