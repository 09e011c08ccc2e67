package com.zallarix.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zallarix.audio.audioclient.AudioClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Voice message: session init reaches the media engine; a file goes up to and back from the voice-file server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VoiceMessageTest.MediaEngine.class, VoiceMessageTest.GameEngine.class})
public class VoiceMessageTest {
    static final List<Object[]> engineCalls = new ArrayList<>();
    static final List<Object[]> loadResults = new ArrayList<>();

    @Implements(AudioClient.class)
    public static class MediaEngine {
        @Implementation
        protected int InitEx(String appId, int version, String productKey, String productName, String productCtl,
                             String filesReadConf, int monitorEnable, int blockMonitorIntervalMs) {
            engineCalls.add(new Object[] {"InitEx", appId, version, productKey, productName, productCtl,
                    filesReadConf, monitorEnable, blockMonitorIntervalMs});
            return 0;
        }
    }

    @Implements(VoiceEngineJava.class)
    public static class GameEngine {
        @Implementation
        protected static void nativePollLoadTaskCallback(int type, int id, int code, String info) {
            loadResults.add(new Object[] {type, id, code, info});
        }
    }

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void voiceMessageRoundTripsThroughServer() throws Exception {
        // voice-file server: ulGV.jsp keeps the uploaded part and answers its path, other paths serve it back
        Map<String, byte[]> stored = new ConcurrentHashMap<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer;
            if (exchange.getRequestURI().getPath().equals("/gv/ulGV.jsp")) {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
                int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"files\"")) + 4;
                String part = body.substring(start, body.indexOf("\r\n--", start));
                stored.put("/voice/msg1.amr", part.getBytes(StandardCharsets.ISO_8859_1));
                answer = ("{\"result\":0,\"type\":\"" + exchange.getRequestURI().getQuery() + "\",\"url\":\"/voice/msg1.amr\"}")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                answer = stored.get(exchange.getRequestURI().getPath());
            }
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
            if (answer != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
            }
            exchange.close();
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();

        engineCalls.clear();
        loadResults.clear();
        VoiceTestSupport.bindVoiceService();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        assertEquals(0, VoiceEngineJava.static_InitEx(1, "app", "voice-server", dir.getPath(), "rec", 2, 3));
        assertArrayEquals(new Object[] {"InitEx", "app", 2, "voice-server", dir.getPath(), "rec", dir.getPath(), 1, 3},
                engineCalls.get(0));

        File voice = new File(dir, "msg1.amr");
        byte[] content = "#!AMR\n\u0001\u0002voice".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(voice.toPath(), content);
        assertEquals(0, VoiceEngineJava.static_UploadAudio(5, voice.getPath(), 42, host, "6"));
        assertEquals(0, VoiceEngineJava.static_PollLoadTask());
        assertArrayEquals(new Object[] {5, 0, 0, "{\"result\":0,\"type\":\"type=6&uid=42\",\"url\":\"/voice/msg1.amr\"}"},
                loadResults.get(0));

        assertEquals(0, VoiceEngineJava.static_DownloadAudio(7, 8, "http://" + host + "/voice/msg1.amr"));
        assertEquals(0, VoiceEngineJava.static_PollLoadTask());
        File downloaded = new File(dir, "downloadmsg1.amr");
        assertArrayEquals(new Object[] {7, 8, 0, downloaded.getPath()}, loadResults.get(1));
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
