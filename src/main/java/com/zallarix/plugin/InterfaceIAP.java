package com.zallarix.plugin;

import java.util.Hashtable;

/**
 * What the engine calls on a payment plugin made by PluginWrapper.initPlugin. Results go back
 * through IAPWrapper.
 */
public interface InterfaceIAP {
    int PluginType = 3;

    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void payForProduct(Hashtable<String, String> productInfo);

    void getOrderId(String url);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();
}
