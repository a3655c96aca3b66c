/*
 * Boots the whole application on a random port and checks three areas: the binding of the robot
 * settings, the /wx/app endpoints end to end, and the Redis lock aspect on the Job bean.
 * wx.app.api-host sends every SDK call to WxApiStub on port 18099, so the stub must be running
 * before any request. The lock test reads and writes real keys through StringRedisTemplate.
 */
package io.github.sytatro.springbootplus2;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONObject;

import io.github.sytatro.springbootplus2.starter.redis.lock.annotation.SynchronizedLock;
import io.github.sytatro.springbootplus2.starter.redis.lock.annotation.TaskLock;
import io.github.sytatro.springbootplus2.starter.robot.properties.RobotProperties;
import io.github.sytatro.springbootplus2.starter.wechat.app.util.Base64ImgUtils;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;

import stubs.WxApiStub;

/**
 * Listing Job among the classes registers it as a bean, so calls through the injected job pass
 * through the lock aspect. The comma list in robot.codes binds as two integers.
 */
@SpringBootTest(classes = {Application.class, ApplicationTest.Job.class}, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"robot.codes=500,502", "robot.webhooks.a.type=feishu", "robot.webhooks.b.url=http://b",
                "wx.app.appid=wxa", "wx.app.secret=s", "wx.app.api-host=http://localhost:18099"})
class ApplicationTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private RobotProperties robot;

    @Autowired
    private StringRedisTemplate redis;

    @Autowired
    private Job job;

    @BeforeAll
    static void startStub() throws Exception {
        // Runs once before any test, and the HTTP server keeps serving after main returns.
        WxApiStub.main(new String[] {"18099"});
    }

    @Test
    void robotSettingsBind() {
        assertThat(robot.getCodes()).containsExactly(500, 502);
        assertThat(robot.getWebhooks().get("a").getType()).isEqualTo("feishu");
        assertThat(robot.getWebhooks().get("b").getUrl()).isEqualTo("http://b");
    }

    @Test
    void miniProgram() throws Exception {
        String png = get("/wx/app/qrcode?page=p&scene=s&width=300&autoColor=false&isHyaline=true").getString("data");
        // The stub draws a square PNG whose side is the requested width, so width 300 must survive
        // the Base64 round trip.
        assertThat(ImageIO.read(Base64ImgUtils.base64ToFile(png)).getWidth()).isEqualTo(300);
        assertThat(Base64ImgUtils.base64ToFile("")).isNull();
        assertThat(Base64ImgUtils.base64ToFile("%")).isNull();

        // The stub builds openid as "o" plus the hex of the code's hashCode. "abc".hashCode() is
        // 96354, hex 17862, so the expected openid is o17862.
        assertThat(get("/wx/app/login?code=abc").getJSONObject("data").get("openid")).isEqualTo("o" + Integer.toHexString("abc".hashCode()));
        // An empty code makes the stub answer errcode 40029, which comes back in msg through the
        // controller's exception handler.
        assertThat(get("/wx/app/login?code=").getString("msg")).contains("40029");

        byte[] key = "0123456789abcdef".getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The same 16 bytes serve as AES-128 key and IV. Both are sent Base64-encoded as
        // sessionKey and iv so the SDK can decrypt the payload.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        String data = Base64.getEncoder().encodeToString(cipher.doFinal("{\"purePhoneNumber\":\"138\"}".getBytes()));
        String k = Base64.getEncoder().encodeToString(key);
        assertThat(rest.postForObject("/wx/app/phone?sessionKey={k}&encryptedData={d}&iv={k}", null, JSONObject.class, k, data, k)
                .getJSONObject("data").get("purePhoneNumber")).isEqualTo("138");

        // "hi,#f00" becomes template field first with text hi and color #f00. The stub accepts it
        // because touser and template_id are both present.
        assertThat(rest.postForObject("/wx/app/msg?openId=o1&templateId=t1", Map.of("first", "hi,#f00"), JSONObject.class).get("code")).isEqualTo(200);
    }

    @Test
    void locks() {
        String key = "lock:" + Job.class.getName();
        // Pre-sets the lock key with a 1 s TTL, so sync(1) must spin until the key expires, hence
        // more than 900 ms elapse.
        redis.opsForValue().set(key + ".sync:1", "", 1, TimeUnit.SECONDS);
        long start = System.currentTimeMillis();
        assertThat(job.sync(1)).isEqualTo(1);
        assertThat(System.currentTimeMillis() - start).isGreaterThan(900);

        redis.opsForValue().set(key + ".task:1", "", 1, TimeUnit.SECONDS);
        // The task key is already held, so the aspect skips the method and returns null.
        assertThat(job.task(1)).isNull();
        assertThrows(IllegalStateException.class, () -> job.task(-1));
        // The aspect's finally deletes the key even though task(-1) threw.
        assertThat(redis.hasKey(key + ".task:-1")).isFalse();
    }

    private JSONObject get(String url) {
        return rest.getForObject(url, JSONObject.class);
    }

    // The methods return Integer so that the null from a skipped task can reach the caller.
    static class Job {

        @SynchronizedLock(lockKed = "#id")
        public Integer sync(int id) {
            return id;
        }

        @TaskLock(lockKed = "#id")
        public Integer task(int id) {
            if (id < 0) {
                throw new IllegalStateException();
            }
            return id;
        }
    }
}
