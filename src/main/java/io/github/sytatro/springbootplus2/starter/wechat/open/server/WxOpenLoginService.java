/*
 * Defines a WeChat Open login contract whose methods form a sequence: a login URL to redirect to,
 * a code exchanged for a JSON access token, then user info looked up by token.
 */
package io.github.sytatro.springbootplus2.starter.wechat.open.server;

import com.alibaba.fastjson.JSONObject;

import io.github.sytatro.springbootplus2.starter.wechat.open.model.vo.WxUserInfoVO;

public interface WxOpenLoginService {

    /**
     * 获取微信open登录的url, 自行重定向
     *
     * @return String
     */
    String getWxOpenLoginUrl();

    /**
     * 获取access_token
     */
    JSONObject getAccessToken(String code);

    /**
     * 获取用户信息
     */
    WxUserInfoVO getUserInfo(String accessToken);
}
