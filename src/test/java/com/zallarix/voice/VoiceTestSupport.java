package com.zallarix.voice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zallarix.audio.audioclient.MediaAudioDeviceManager;
import com.zallarix.audio.manager.MyService;
import com.zallarix.audio.manager.VoiceEngine;

import org.evtevel.lib.Cocos2dxHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Binds MyService the way the engine does (static_Bound), starting from fresh singletons. */
final class VoiceTestSupport {
    static MyService bindVoiceService() {
        ReflectionHelpers.setStaticField(VoiceEngine.class, "instance", null);
        ReflectionHelpers.setStaticField(VoiceEngine.class, "engineService", null);
        ReflectionHelpers.setStaticField(MediaAudioDeviceManager.class, "instance", null);
        VoiceEngineJava.clientManager = null;
        VoiceEngineJava.m_hasBounded = false;
        VoiceEngineJava.exCallBack = null;
        VoiceEngineJava.callback = new VoiceEngineCallBackImpl();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ReflectionHelpers.setStaticField(Cocos2dxHelper.class, "activity", activity);

        Application app = RuntimeEnvironment.getApplication();
        MyService service = Robolectric.buildService(MyService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class),
                service.onBind(new Intent(app, MyService.class)));
        VoiceEngineJava.static_Bound();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }
}
