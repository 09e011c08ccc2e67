package com.zallarix.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallarix.audio.audioclient.AudioClient;
import com.zallarix.audio.manager.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        assertEquals(0, VoiceEngineJava.static_StartCall(1, 2, 3, 4, "key", "tok", 5, 6, 7, "10.0.0.1", 8000, "chan", 9));

        assertArrayEquals(new Object[] {"onInit", 7, "prod", RuntimeEnvironment.getApplication().getFilesDir().getPath()},
                engineCalls.get(0));
        assertArrayEquals(new Object[] {"onStart", 1, 2, 3, 4, "key", "tok", 5, 6, 7, "10.0.0.1", 8000, "chan", 9},
                engineCalls.get(engineCalls.size() - 1));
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
