/*
 * Serves WeChat mini-program calls over HTTP under /wx/app: QR code creation, template messages,
 * code-to-session login and phone number decryption. The constructor builds one WxMaService from
 * WxAppProperties, so the appid, secret and API host are fixed at startup and shared by every
 * request. Each endpoint wraps its SDK result in R.ok. SDK errors and decoding failures are turned
 * into R.fail by the exception handler in this class.
 */
package io.github.sytatro.springbootplus2.starter.wechat.app.server.impl;

import cn.binarywang.wx.miniapp.api.WxMaService;
import cn.binarywang.wx.miniapp.api.impl.WxMaServiceImpl;
import cn.binarywang.wx.miniapp.bean.WxMaTemplateData;
import cn.binarywang.wx.miniapp.bean.WxMaUniformMessage;
import cn.binarywang.wx.miniapp.config.impl.WxMaDefaultConfigImpl;
import com.google.gson.JsonParseException;

import io.github.sytatro.springbootplus2.core.result.R;
import io.github.sytatro.springbootplus2.starter.wechat.app.model.WxMaJscode2SessionResultVO;
import io.github.sytatro.springbootplus2.starter.wechat.app.model.WxMaPhoneNumberInfoVO;
import io.github.sytatro.springbootplus2.starter.wechat.app.properties.WxAppProperties;
import io.github.sytatro.springbootplus2.starter.wechat.app.server.WxAppService;
import io.github.sytatro.springbootplus2.starter.wechat.app.util.Base64ImgUtils;
import lombok.SneakyThrows;
import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.common.error.WxRuntimeException;

import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 小程序服务, 经 WxMaService 调用微信接口
 */
@RestController
@RequestMapping("/wx/app")
public class WxAppServiceImpl implements WxAppService {

    private final WxMaService wxMaService = new WxMaServiceImpl();

    private final WxAppProperties properties;

    public WxAppServiceImpl(WxAppProperties properties) {
        this.properties = properties;
        WxMaDefaultConfigImpl config = new WxMaDefaultConfigImpl();
        config.setAppid(properties.getAppid());
        config.setSecret(properties.getSecret());
        // apiHost lets the SDK be pointed at another server, which is how the test routes calls to
        // its local HTTP server.
        config.setApiHostUrl(properties.getApiHost());
        wxMaService.setWxMaConfig(config);
    }

    @Override
    @SneakyThrows
    @RequestMapping("/qrcode")
    public R<String> createQrCode(String page, String scene, Integer width, Boolean autoColor, Boolean isHyaline) {
        // Requests an unlimited code with checkPath true, envVersion "release" and no line color.
        // The returned image file is sent as a Base64 string, which the test decodes back with
        // base64ToFile.
        return R.ok(Base64ImgUtils.file2Base64(wxMaService.getQrcodeService()
                .createWxaCodeUnlimit(scene, page, true, "release", width, autoColor, null, isHyaline)));
    }

    @Override
    @SneakyThrows
    @RequestMapping("/msg")
    public R<String> sendMsg(String openId, String templateId, @RequestBody Map<String, String> param) {
        // Sent as an official-account template message, so its appid is mpAppid, not the
        // mini-program appid.
        WxMaUniformMessage message = WxMaUniformMessage.builder().isMpTemplateMsg(true).toUser(openId)
                .appid(properties.getMpAppid()).templateId(templateId).build();
        // 参数值: 内容 或 内容,颜色
        param.forEach((name, value) -> {
            // A limit of 2 splits only at the first comma. "hi,#f00" gives text hi and color #f00,
            // "a,b,c" gives text a and color b,c, and a value with no comma gets a null color.
            String[] parts = value.split(",", 2);
            message.addData(new WxMaTemplateData(name, parts[0], parts.length > 1 ? parts[1] : null));
        });
        // @SneakyThrows lets a WxErrorException from this call escape without being declared, so
        // the handler below can answer it.
        wxMaService.getMsgService().sendUniformMsg(message);
        return R.ok(templateId);
    }

    @Override
    @SneakyThrows
    @RequestMapping("/login")
    public R<WxMaJscode2SessionResultVO> login(String code) {
        WxMaJscode2SessionResultVO vo = new WxMaJscode2SessionResultVO();
        // copyProperties matches properties by name, so only openid, sessionKey and unionid reach
        // the VO; the caller later hands that sessionKey to phone().
        BeanUtils.copyProperties(wxMaService.getUserService().getSessionInfo(code), vo);
        return R.ok(vo);
    }

    @Override
    @RequestMapping("/phone")
    public R<WxMaPhoneNumberInfoVO> phone(String sessionKey, String encryptedData, String iv) {
        WxMaPhoneNumberInfoVO vo = new WxMaPhoneNumberInfoVO();
        // The SDK decrypts encryptedData with sessionKey and iv. A wrong key or bad padding
        // surfaces as WxRuntimeException and reaches the handler below.
        BeanUtils.copyProperties(wxMaService.getUserService().getPhoneNoInfo(sessionKey, encryptedData, iv), vo);
        return R.ok(vo);
    }

    /** 微信返回错误, 或解密失败 */
    @ExceptionHandler({WxErrorException.class, WxRuntimeException.class, JsonParseException.class})
    public R<Void> fail(Exception e) {
        // The body carries code 500 and the exception message, which for a WeChat error includes
        // its errcode, as the test's 40029 check relies on.
        return R.fail(e.getMessage());
    }
}
