package com.zallarix.plugin;

import java.util.Hashtable;

/**
 * What the engine calls on a share plugin made by PluginWrapper.initPlugin. Results go back
 * through ShareWrapper.
 */
public interface InterfaceShare {
    int PluginType = 4;

    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void share(Hashtable<String, String> params);

    void login(Hashtable<String, String> params);

    void logout();

    void doMiscFunc(Hashtable<String, String> params);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();
}
