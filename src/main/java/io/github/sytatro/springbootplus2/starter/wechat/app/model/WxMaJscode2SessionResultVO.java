/*
 * Receives openid, sessionKey and unionid, copied by property name from the SDK's login result.
 */
package io.github.sytatro.springbootplus2.starter.wechat.app.model;

import lombok.Data;

/** 小程序登录结果 */
@Data
public class WxMaJscode2SessionResultVO {

    private String openid;

    private String sessionKey;

    private String unionid;
}
