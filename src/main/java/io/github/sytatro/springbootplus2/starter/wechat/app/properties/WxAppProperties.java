/*
 * Binds the wx.app.* settings with relaxed names, so wx.app.api-host fills apiHost. appid, secret
 * and apiHost configure the mini-program client, and mpAppid addresses template messages.
 */
package io.github.sytatro.springbootplus2.starter.wechat.app.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 小程序参数
 */
@Data
@Configuration
@ConfigurationProperties(prefix = "wx.app")
public class WxAppProperties {

    private String appid;

    private String secret;

    private String mpAppid;

    private String apiHost = "https://api.weixin.qq.com";
}
