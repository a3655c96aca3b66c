/*
 * Receives phoneNumber, purePhoneNumber and countryCode, copied by name from the SDK's decrypted
 * phone data.
 */
package io.github.sytatro.springbootplus2.starter.wechat.app.model;

import lombok.Data;

/** 小程序用户手机号 */
@Data
public class WxMaPhoneNumberInfoVO {

    private String phoneNumber;

    private String purePhoneNumber;

    private String countryCode;
}
