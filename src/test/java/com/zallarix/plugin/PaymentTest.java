package com.zallarix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallarix.shenwu3.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPairGenerator;
import java.util.Hashtable;

/** Payment plugins driven as the engine drives them: initPlugin, configDeveloperInfo, then pay or getOrderId. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadows.Host.class, EngineShadows.Helper.class, EngineShadows.Iap.class})
public class PaymentTest {
    private HttpServer server;
    private String answer;
    private volatile String query;

    @Before
    public void setUp() throws Exception {
        EngineShadows.calls.clear();
        PluginWrapper.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        PayTask.setAnswer("6001");
        WXAPIFactory.setAnswer(-2);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/order";
    }

    private static Hashtable<String, String> map(String... kv) {
        Hashtable<String, String> t = new Hashtable<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            t.put(kv[i], kv[i + 1]);
        }
        return t;
    }

    private static InterfaceIAP plugin(String name, String... config) {
        InterfaceIAP iap = (InterfaceIAP) PluginWrapper.initPlugin(name);
        iap.configDeveloperInfo(map(config));
        return iap;
    }

    @Test
    public void alipayIsCancelledUnlessTheServiceLetsItThrough() throws Exception {
        InterfaceIAP alipay = plugin("com/zallarix/plugin/IAPAlipay", "AlipayPartner", "p", "AlipaySeller", "s");
        assertEquals(3, PluginWrapper.getPluginType(alipay));
        alipay.payForProduct(map("orderInfo", "app_id=1&biz_content=x"));
        assertEquals("pay:com/zallarix/plugin/IAPAlipay,2,Cancel", EngineShadows.await("pay:"));

        EngineShadows.calls.clear();
        PayTask.setAnswer("9000");
        alipay.payForProduct(map("orderInfo", "app_id=1&biz_content=x"));
        assertEquals("pay:com/zallarix/plugin/IAPAlipay,0,Pay Success!", EngineShadows.await("pay:"));
    }

    @Test
    public void alipayOldFlowSignsTheOrderWithTheMerchantKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String privateKey = Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);
        InterfaceIAP alipay = plugin("com.zallarix.plugin.IAPAlipay", "AlipayPartner", "p", "AlipaySeller", "s", "AlipayRsaPrivate", privateKey);
        alipay.payForProduct(map("tradeInfo", Base64.encodeToString("&out_trade_no=\"1\"".getBytes(), Base64.NO_WRAP), "productName", "gem", "productDesc", "60 gems"));
        assertEquals("pay:com/zallarix/plugin/IAPAlipay,2,Cancel", EngineShadows.await("pay:"));

        EngineShadows.calls.clear();
        alipay.payForProduct(map("tradeInfo", "eA==", "productName", "", "productDesc", "d"));
        assertEquals("pay:com/zallarix/plugin/IAPAlipay,1,Error,productName is null or \" \"!", EngineShadows.await("pay:"));
    }

    @Test
    public void getOrderIdReadsTheGameServerAnswer() throws Exception {
        InterfaceIAP alipay = plugin("com/zallarix/plugin/IAPAlipay");
        answer = "{\"code\":\"0\",\"msg\":\"order-77\"}";
        alipay.getOrderId(url());
        assertEquals("orderId:com/zallarix/plugin/IAPAlipay,true,order-77", EngineShadows.await("orderId:"));

        EngineShadows.calls.clear();
        answer = "{\"code\":\"5\",\"msg\":\"busy\"}";
        plugin("com/zallarix/plugin/IAPWechat").getOrderId(url());
        assertEquals("orderId:com/zallarix/plugin/IAPWechat,false,get orderID error! errorCode:5", EngineShadows.await("orderId:"));
    }

    @Test
    public void wechatPaysNothingWithoutTheWechatApp() throws Exception {
        plugin("com/zallarix/plugin/IAPWechat").payForProduct(map("prepayId", "1"));
        assertEquals("pay:com/zallarix/plugin/IAPWechat,1,Initialize failed!", EngineShadows.await("pay:"));

        EngineShadows.calls.clear();
        plugin("com/zallarix/plugin/IAPWechat", "appId", "wx1", "partnerId", "p1").payForProduct(map("prepayId", "1", "sign", "s", "nonceStr", "n", "timeStamp", "1"));
        assertEquals("pay:com/zallarix/plugin/IAPWechat,1,Not SupportAPI!", EngineShadows.await("pay:"));
    }

    @Test
    public void wechatAnswerComesBackThroughItsEntryActivity() throws Exception {
        plugin("com/zallarix/plugin/IAPWechat", "appId", "wx1", "partnerId", "p1");
        EngineShadows.idle();
        // an answer saying paid that no test's own call set is cancelled
        Intent answer = new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        assertEquals("pay:com/zallarix/plugin/IAPWechat,2,Cancel", EngineShadows.await("pay:"));

        EngineShadows.calls.clear();
        WXAPIFactory.setAnswer(0);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals("pay:com/zallarix/plugin/IAPWechat,0,Pay Success!", EngineShadows.await("pay:"));
    }

    @Test
    public void unionPayFailsToStartAndMapsTheAppResult() throws Exception {
        plugin("com/zallarix/plugin/IAPUnionPay", "payMode", "00").payForProduct(map("tn", "201"));
        assertEquals("pay:com/zallarix/plugin/IAPUnionPay,1,UnionPay payment plugin not installed", EngineShadows.await("pay:"));

        EngineShadows.calls.clear();
        PluginWrapper.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        PluginWrapper.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("[pay:com/zallarix/plugin/IAPUnionPay,2,Cancel, pay:com/zallarix/plugin/IAPUnionPay,0,pay success!]", EngineShadows.calls.toString());
    }

    @Test
    public void prepaidCardSendsTheEncryptedDataAndReadsTheCode() throws Exception {
        InterfaceIAP card = plugin("com/zallarix/plugin/IAPShenZhouFu", "encodeKey", "k");
        answer = "0,200";
        card.payForProduct(map("requestUrl", url(), "actionInfo", "a=1", "dataInfo", "card"));
        assertEquals("pay:com/zallarix/plugin/IAPShenZhouFu,0,pay success!", EngineShadows.await("pay:"));
        assertEquals("a=1&data=des%28card%29", query);

        EngineShadows.calls.clear();
        answer = "0,301";
        card.payForProduct(map("requestUrl", url(), "actionInfo", "a=1", "dataInfo", "card"));
        assertEquals("pay:com/zallarix/plugin/IAPShenZhouFu,1,Shenzhoufu error code:301", EngineShadows.await("pay:"));
    }
}
