package com.zallarix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine's plugin factory: class names in either form, and null for what cannot be made. */
@RunWith(RobolectricTestRunner.class)
public class PluginWrapperTest {
    @Test
    public void initPluginMakesOnlyKnownPluginsOnceAnActivityIsSet() {
        PluginWrapper.setActivity(null);
        assertNull(PluginWrapper.initPlugin("com/zallarix/plugin/MsgShare"));
        PluginWrapper.setActivity(Robolectric.buildActivity(Activity.class).get());
        assertNull(PluginWrapper.initPlugin("com/zallarix/plugin/NoSuchPlugin"));
        assertNull(PluginWrapper.initPlugin("com/zallarix/plugin/IAPWrapper"));
        assertEquals(MsgShare.class, PluginWrapper.initPlugin("com.zallarix.plugin.MsgShare").getClass());
        assertEquals(-1, PluginWrapper.getPluginType(new Object()));
    }
}
