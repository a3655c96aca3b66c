package io.github.sytatro.springbootplus2.starter.wechat.app.server;

import io.github.sytatro.springbootplus2.core.result.R;
import io.github.sytatro.springbootplus2.starter.wechat.app.model.WxMaJscode2SessionResultVO;
import io.github.sytatro.springbootplus2.starter.wechat.app.model.WxMaPhoneNumberInfoVO;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestParam;

/**
 * 开发 - wx支持
 */
public interface WxAppService {


    /**
     * 获取二维码
     *
     * @param page     必须是已经发布的小程序存在的页面（否则报错），例如 pages/index/index, 根路径前不要填加 /,不能携带参数（参数请放在scene字段里），如果不填写这个字段，默认跳主页面
     * @param scene    scene参数值，长度不能超过32位，进入小程序页面的onLoad，可以获取到 scene 值。
     * @param width    二维码的宽度，单位 px，最小 280px，最大 1280px 默认430,最小280,最大1280
     * @param autoColor 默认false,true的时候该参数无效
     *                 自动配置线条颜色，如果颜色依然是黑色，则说明不建议配置主色调，默认 false
     * @param isHyaline 默认false,true的时候自动设置pagecolor为unfind
     *                  是否需要透明底色， is_hyaline 为true时，生成透明底色的小程序，默认 false
     */
    R<String> createQrCode(@RequestParam String page, @RequestParam String scene, @RequestParam Integer width, @RequestParam Boolean autoColor,
                           @RequestParam Boolean isHyaline);


    /**
     * 发送模板消息
     *
     * @param templateId
     *         模板消息key-名称
     * @param openId
     *         公众号身份id
     * @param param
     *         发送参数
     *         <p>
     *         参数列表
     *         参数名:value,color
     *         <p>
     *         示例: first   参数前缀个名, 参数前缀名   参数内容 content,参数内容颜色 color
     *         消息头		{title:”速度可观，精准下达”,   curData1::::titleData1,  curData1::::titleColor1  }
     *         专业客服	  {keyword1:”王五”,curData1::::keyword1,  curData1::::keyword1Color }
     *         钉钉通信	  {keyword2:”测试”,curData1::::keyword2,  curData1::::keyword2Color }
     *         全员通知	  {keyword3:”图书馆”,curData1::::keyword3,  curData1::::keyword3Color }
     *         做事留痕	  {keyword4:”111”,curData1::::keyword4,  curData1::::keyword4Color }
     *         智能搜索	  {keyword5:”详细信息”,curData1::::keyword5,  curData1::::keyword5Color },
     *         新增加参数:{"user":"张三","url":"https://www.baidu.com/", "condition":"周一选题"}
     *         :curData1表示 数据中curData1参数开始的所有参数,
     */
    R<String> sendMsg(String openId, String templateId, Map<String, String> param);


    /**
     * 登录接口
     *
     * @param code
     */
    R<WxMaJscode2SessionResultVO> login(String code);


    /**
     * 获取用户手机号
     *
     * @param sessionKey
     * @param encryptedData
     * @param iv
     */
    R<WxMaPhoneNumberInfoVO> phone(String sessionKey, String encryptedData, String iv);
}
