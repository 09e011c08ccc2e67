package com.zallarix.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Base64;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.evtevel.lib.Cocos2dxHelper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Hashtable;

/** Google Play billing from the engine's side: IAPGooglePlay's pay, query, consume and sku details. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadows.Host.class, EngineShadows.Helper.class, EngineShadows.Iap.class})
public class GooglePlayTest {
    private static final String PURCHASE = "{\"productId\":\"gem60\",\"purchaseToken\":\"tok1\",\"purchaseState\":0,\"developerPayload\":\"order9\"}";
    private KeyPair keys;
    private BillingServiceStandIn store;

    @Before
    public void setUp() throws Exception {
        EngineShadows.calls.clear();
        PluginWrapper.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        InterfaceIAP gp = (InterfaceIAP) PluginWrapper.initPlugin("com/zallarix/plugin/IAPGooglePlay");
        Hashtable<String, String> config = new Hashtable<String, String>();
        config.put("encodeKey", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        gp.configDeveloperInfo(config);
    }

    @After
    public void tearDown() {
        PluginWrapper.onDestroy();
    }

    /** The test's own call: the Play Store with the stand-in billing service is on the device. */
    private void installStore() {
        Application app = RuntimeEnvironment.getApplication();
        store = new BillingServiceStandIn(app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    private String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    private static void pay() {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("productId", "gem60");
        info.put("order", "order9");
        ((InterfaceIAP) PluginWrapper.initPlugin("com/zallarix/plugin/IAPGooglePlay")).payForProduct(info);
    }

    private static Intent storeAnswer(String data, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Test
    public void payWithoutThePlayStoreFails() throws Exception {
        pay();
        assertEquals("pay:com/zallarix/plugin/IAPGooglePlay,1,Not Installed", EngineShadows.await("pay:"));
    }

    @Test
    public void payIsCancelledWhenTheStoreScreenIsLeft() throws Exception {
        installStore();
        pay();
        EngineShadows.idle();
        PluginWrapper.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        assertEquals("pay:com/zallarix/plugin/IAPGooglePlay,2,Cancel:resultCode:-1005resultMsg:User canceled. (response: -1005:User cancelled)", EngineShadows.await("pay:"));

        // the game's end lets go of the billing service
        PluginWrapper.onDestroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void paySucceedsOnlyWithAPurchaseSignedForTheApp() throws Exception {
        installStore();
        pay();
        EngineShadows.idle();
        PluginWrapper.onActivityResult(1001, Activity.RESULT_OK, storeAnswer(PURCHASE, sign(PURCHASE)));
        String paid = EngineShadows.await("pay:");
        assertEquals("pay:com/zallarix/plugin/IAPGooglePlay,0,pid:gem60;token:tok1;receipt:{\"signture\":\"" + sign(PURCHASE).replace("/", "\\/")
                + "\",\"data\":\"" + PURCHASE.replace("\"", "\\\"") + "\"}", paid);

        EngineShadows.calls.clear();
        pay();
        EngineShadows.idle();
        PluginWrapper.onActivityResult(1001, Activity.RESULT_OK, storeAnswer(PURCHASE.replace("order9", "other"), sign(PURCHASE.replace("order9", "other"))));
        assertEquals("pay:com/zallarix/plugin/IAPGooglePlay,1,query sku error:Error purchasing. Authenticity verification failed.", EngineShadows.await("pay:"));

        EngineShadows.calls.clear();
        pay();
        EngineShadows.idle();
        PluginWrapper.onActivityResult(1001, Activity.RESULT_OK, storeAnswer(PURCHASE, sign("forged")));
        assertEquals("pay:com/zallarix/plugin/IAPGooglePlay,1,pay error:resultCode:-1003resultMsg:Signature verification failed for sku gem60 (response: -1003:Purchase signature verification failed)",
                EngineShadows.await("pay:"));
    }

    @Test
    public void queryConsumeAndSkuDetailsReachTheEngine() throws Exception {
        IAPGooglePlay.googlePlayQuery(new String[0]);
        assertEquals("query:false,[Not Installed],[],[],[]", EngineShadows.await("query:"));

        EngineShadows.calls.clear();
        installStore();
        store.own("gem60", "tok1", PURCHASE, sign(PURCHASE));
        store.list("gem60", "{\"productId\":\"gem60\",\"title\":\"Gems\",\"price\":\"$0.99\",\"price_currency_code\":\"USD\",\"price_amount_micros\":990000}");
        IAPGooglePlay.googlePlayQuery(new String[]{"gem60", "gem300"});
        assertEquals("query:true,[gem60],[tok1],[" + PURCHASE + "],[" + sign(PURCHASE) + "]", EngineShadows.await("query:"));

        IAPGooglePlay.GPGetSkuDetails(new String[]{"gem60"});
        assertEquals("skuDetails:true,[{\"productId\":\"gem60\",\"title\":\"Gems\",\"price\":\"$0.99\",\"price_currency_code\":\"USD\",\"description\":\"\",\"price_amount_micros\":990000}],Success!",
                EngineShadows.await("skuDetails:"));

        IAPGooglePlay.googlePlayConsume(new String[]{"gem60"}, new String[]{"tok1"});
        assertEquals("consume:true,consume success!", EngineShadows.await("consume:"));
        EngineShadows.calls.clear();
        IAPGooglePlay.googlePlayConsume(new String[]{"gem60"}, new String[]{"tok1"});
        assertEquals("consume:true,consume success!", EngineShadows.await("consume:"));
    }

    @Test
    public void advertisingIdIsUnavailableWithoutPlayServices() throws Exception {
        ReflectionHelpers.setStaticField(Cocos2dxHelper.class, "activity", PluginWrapper.getContext());
        IAPGooglePlay.getAdvertisingId();
        assertEquals("adId:false,error:Google Play services not available", EngineShadows.await("adId:"));
    }
}
