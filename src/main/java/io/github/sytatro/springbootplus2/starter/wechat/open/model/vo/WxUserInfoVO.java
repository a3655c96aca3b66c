/*
 * Lombok @Data gives getters, setters, equals and toString for the openid, unionid, profile and
 * location fields; sex is the only numeric one.
 */
package io.github.sytatro.springbootplus2.starter.wechat.open.model.vo;

import lombok.Data;

/** 微信用户信息 */
@Data
public class WxUserInfoVO {

    private String openid;

    private String unionid;

    private String nickname;

    private Integer sex;

    private String province;

    private String city;

    private String country;

    private String headimgurl;
}
