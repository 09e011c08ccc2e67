package com.zallarix.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallarix.audio.audioclient.AudioClient;
import com.zallarix.audio.manager.MyService;
import com.zallarix.audio.manager.VoiceCallback;
import com.zallarix.audio.manager.VoiceEngineCallBackAidl;
import com.zallarix.audio.manager.VoiceEngineExCallBackAidl;
import com.zallarix.shenwu3.DYNotificationService;
import com.zallarix.shenwu3.ExitTrap;
import com.zallarix.shenwu3.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** Voice call: engine statics reach the media engine's natives, engine events reach the game's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VoiceCallTest.MediaEngine.class, VoiceCallTest.GameEngine.class})
public class VoiceCallTest {
    static final List<Object[]> engineCalls = new ArrayList<>();
    static final List<Object[]> gameEvents = new ArrayList<>();

    @Implements(AudioClient.class)
    public static class MediaEngine {
        @Implementation
        protected int onInit(int uid, String productName, int vad, int rCrypto, int mixCrypto, int priority,
                             String rootDir, int netEnv, int idc, int token, int localToken) {
            engineCalls.add(new Object[] {"onInit", uid, productName, rootDir});
            return 0;
        }

        @Implementation
        protected int onStart(int userId, char channel, char index, int effect, String rip, String sip, int chMgr,
                              int lmic, int videoEnable, String ips, int port, String externalIp, int extercnt) {
            engineCalls.add(new Object[] {"onStart", userId, (int) channel, (int) index, effect, rip, sip, chMgr,
                    lmic, videoEnable, ips, port, externalIp, extercnt});
            return 0;
        }

        @Implementation
        protected int onRelease() {
            engineCalls.add(new Object[] {"onRelease"});
            return 0;
        }

        @Implementation
        protected int onPause() {
            engineCalls.add(new Object[] {"onPause"});
            return 0;
        }

        @Implementation
        protected int onResume() {
            engineCalls.add(new Object[] {"onResume"});
            return 0;
        }

        @Implementation
        protected int enableMic(boolean mic, int mode) {
            engineCalls.add(new Object[] {"enableMic", mic, mode});
            return 0;
        }

        @Implementation
        protected int enablePlay(boolean play, int uid, int mode) {
            engineCalls.add(new Object[] {"enablePlay", play, uid, mode});
            return 0;
        }

        @Implementation
        protected int adjustMicVol(float vol, int mode) {
            engineCalls.add(new Object[] {"adjustMicVol", vol, mode});
            return 0;
        }

        @Implementation
        protected int adjustPlayerVol(float vol, int uid, int mode) {
            engineCalls.add(new Object[] {"adjustPlayerVol", vol, uid, mode});
            return 0;
        }

        @Implementation
        protected float getMicVolLevel(int type) {
            return 0.5f;
        }

        @Implementation
        protected int setCtrlParam(int name, String value) {
            if (value != null && value.contains("isloudspeaker")) {
                engineCalls.add(new Object[] {"setCtrlParam", name, value});
            }
            return 0;
        }

        @Implementation
        protected int startRecordCall(int type, String file, int enable, int format) {
            engineCalls.add(new Object[] {"startRecordCall", type, file, enable, format});
            return 0;
        }

        @Implementation
        protected int StartAudioEcho(String user) {
            engineCalls.add(new Object[] {"StartAudioEcho", user});
            return 0;
        }

        @Implementation
        protected int RecordAudio(int transType, int maxTime) {
            engineCalls.add(new Object[] {"RecordAudio", transType, maxTime});
            return 0;
        }

        @Implementation
        protected String StopRecordAudio() {
            return "hello";
        }

        @Implementation
        protected int StartTranscribe(String language) {
            engineCalls.add(new Object[] {"StartTranscribe", language});
            return 0;
        }

        @Implementation
        protected int SetAudioMix(int key, int type, int loop, String file) {
            engineCalls.add(new Object[] {"SetAudioMix", key, type, loop, file});
            return 0;
        }

        @Implementation
        protected int ConvertDyaFormat(String in, int appId, String out, int rate, int bitrate) {
            engineCalls.add(new Object[] {"ConvertDyaFormat", in, appId, out, rate, bitrate});
            return 0;
        }
    }

    @Implements(VoiceEngineCallbackJava.class)
    public static class GameEngine {
        @Implementation
        protected void AuthResult(int engineIndex, int message) {
            gameEvents.add(new Object[] {"AuthResult", engineIndex, message});
        }

        @Implementation
        protected void DeviceResult(int engineIndex, int msg, int deviceType, String deviceName) {
            gameEvents.add(new Object[] {"DeviceResult", engineIndex, msg, deviceType, deviceName});
        }

        @Implementation
        protected void RequestStatus(int engineIndex, int message, int status, String data) {
            gameEvents.add(new Object[] {"RequestStatus", engineIndex, message, status, data});
        }
    }

    private MyService service;

    @Before
    public void bind() {
        engineCalls.clear();
        gameEvents.clear();
        service = VoiceTestSupport.bindVoiceService();
        assertTrue(VoiceEngineJava.m_hasBounded);
        // feedback reports off: no request leaves this machine
        VoiceEngineJava.static_SetControl("{\"tag\":15,\"enable\":0,\"url\":{\"auth\":\"http://127.0.0.1:1\","
                + "\"delay\":\"http://127.0.0.1:1\",\"summary\":\"http://127.0.0.1:1\",\"score\":\"http://127.0.0.1:1\","
                + "\"sdkcontrol\":\"http://127.0.0.1:1\"}}");
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        assertEquals(0, VoiceEngineJava.static_Init(7, "prod", 1, 2, 3, 4, dir, 5, 6, 8, 9, 1, 10, 11));
        gameEvents.clear();
    }

    @Test
    public void startCallReachesMediaEngineWithItsArguments() {
        assertEquals(0, VoiceEngineJava.static_StartCall(1, 2, 3, 4, "key", "tok", 5, 6, 7, "127.0.0.1", 8000, "chan", 9));

        assertArrayEquals(new Object[] {"onInit", 7, "prod", RuntimeEnvironment.getApplication().getFilesDir().getPath()},
                engineCalls.get(0));
        assertArrayEquals(new Object[] {"onStart", 1, 2, 3, 4, "key", "tok", 5, 6, 7, "127.0.0.1", 8000, "chan", 9},
                engineCalls.get(engineCalls.size() - 1));
    }

    @Test
    public void controlsReachMediaEngineWithTheirArguments() {
        VoiceEngineJava.static_StartCall(1, 2, 3, 4, "key", "tok", 5, 6, 7, "127.0.0.1", 8000, "chan", 9);
        VoiceEngineJava.static_EnableMic(1);
        VoiceEngineJava.static_EnablePlay(0, 42);
        VoiceEngineJava.static_AdjustMicVol(80);
        VoiceEngineJava.static_AdjustPlayerVol(150, 42);
        assertEquals(50, VoiceEngineJava.static_GetMicVolLevel());
        VoiceEngineJava.static_SetSwitchSpeaker(1);
        VoiceEngineJava.static_StartRecordCall(2, "call.wav", 1, 3);
        VoiceEngineJava.static_StartAudioEcho("ann");
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        assertEquals(0, VoiceEngineJava.static_InitEx(1, "app", "voice-server", dir, "rec", 2, 3));
        VoiceEngineJava.static_RecordAudio(1, 60);
        assertEquals("0;hello", VoiceEngineJava.static_StopRecordAudio());
        VoiceEngineJava.static_StartTranscribe("zh");
        VoiceEngineJava.static_SetAudioMix(4, 5, 1, "bgm.wav");
        VoiceEngineJava.static_ConvertDyaFormat("in.dya", 7, "out.wav", 16000, 32000);

        assertArrayEquals(new Object[][] {
                {"enableMic", true, 0}, {"enablePlay", false, 42, 0}, {"adjustMicVol", 0.8f, 0},
                {"adjustPlayerVol", 1.5f, 42, 0}, {"setCtrlParam", 10002, "VoiceDevManager AudioClient mAudioManager isloudspeaker: true"},
                {"startRecordCall", 2, "call.wav", 1, 3}, {"StartAudioEcho", "ann"}, {"RecordAudio", 1, 60},
                {"StartTranscribe", "zh"}, {"SetAudioMix", 4, 5, 1, "bgm.wav"}, {"ConvertDyaFormat", "in.dya", 7, "out.wav", 16000, 32000}},
                engineCalls.subList(2, engineCalls.size()).toArray());
    }

    @Test
    public void gameActivityPausesResumesAndReleasesTheVoiceEngine() {
        VoiceEngineJava.static_StartCall(1, 2, 3, 4, "key", "tok", 5, 6, 7, "127.0.0.1", 8000, "chan", 9);
        engineCalls.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DYNotificationService.class),
                Robolectric.buildService(DYNotificationService.class).create().get().onBind(new Intent()));
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        game.pause();

        assertArrayEquals(new Object[][] {{"onResume"}, {"onPause"}}, engineCalls.toArray());
        ExitTrap.run(game::destroy);
        assertFalse(VoiceEngineJava.m_hasBounded);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(-1, VoiceEngineJava.static_Resume());
    }

    @Test
    public void destroyedServiceReleasesTheMediaEngine() {
        engineCalls.clear();
        service.onDestroy();
        assertArrayEquals(new Object[][] {{"onRelease"}}, engineCalls.toArray());
    }

    @Test
    public void eventsStillReachListenersAfterAListenerDied() throws Exception {
        // a listener whose process died: every call through it throws
        IBinder dead = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new DeadObjectException();
            }
        };
        VoiceCallback binder = VoiceCallback.Stub.asInterface(service.onBind(new Intent()));
        VoiceEngineCallBackAidl deadListener = VoiceEngineCallBackAidl.Stub.asInterface(dead);
        VoiceEngineExCallBackAidl deadMonitor = VoiceEngineExCallBackAidl.Stub.asInterface(dead);
        binder.registerEventListener(deadListener);
        binder.registerMonitor(deadMonitor);
        AudioClient client = ReflectionHelpers.getField(service, "audioClient");
        ReflectionHelpers.callInstanceMethod(client, "fromJniOnAuthRes",
                ClassParameter.from(int.class, 3), ClassParameter.from(int.class, 1));
        ReflectionHelpers.callInstanceMethod(client, "fromJniVoiceExInfo", ClassParameter.from(String.class, "a"));
        // the system then drops the dead process's listeners
        binder.unregisterEventListener(deadListener);
        binder.unregisterMonitor(deadMonitor);
        gameEvents.clear();

        ReflectionHelpers.callInstanceMethod(client, "fromJniOnAuthRes",
                ClassParameter.from(int.class, 4), ClassParameter.from(int.class, 1));
        ReflectionHelpers.callInstanceMethod(client, "fromJniVoiceExInfo", ClassParameter.from(String.class, "b"));
        assertEquals(1, gameEvents.size());
        assertArrayEquals(new Object[] {"AuthResult", 4, 1}, gameEvents.get(0));
    }

    @Test
    public void authEventReachesGameEngine() {
        AudioClient client = ReflectionHelpers.getField(service, "audioClient");
        ReflectionHelpers.callInstanceMethod(client, "fromJniOnAuthRes",
                ClassParameter.from(int.class, 3), ClassParameter.from(int.class, 1));

        assertEquals(1, gameEvents.size());
        assertArrayEquals(new Object[] {"AuthResult", 3, 1}, gameEvents.get(0));
    }

    @Test
    public void deviceStatusReachesGameEngineAsDeviceResult() {
        AudioClient client = ReflectionHelpers.getField(service, "audioClient");
        // status 5: no microphone, reported for the built-in microphone (type 6)
        ReflectionHelpers.callInstanceMethod(client, "fromJniReleaseEngine", ClassParameter.from(int.class, 5));

        assertEquals(1, gameEvents.size());
        assertArrayEquals(new Object[] {"DeviceResult", 0, 5, 6, "麦克风"}, gameEvents.get(0));
    }
}
