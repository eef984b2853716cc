package io.fennemex.oversea.customer.request;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.security.FennemexCodecUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {
    private HttpServer server;
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String start(final boolean encryptAnswer) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            bodies.add(body.toString("UTF-8"));
            String json = "{\"code\":200,\"data\":{\"name\":\"ok\"}}";
            byte[] answer = (encryptAnswer ? FennemexCodecUtil.encrypt(3, json) : json).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static <T> void run(Context context, Request<T> request, List<?> done) throws Exception {
        RequestManager.startRequest(context, request);
        for (int i = 0; i < 200 && done.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void encryptsTheFormForAnEncryptHostAndReadsTheEncryptedAnswer() throws Exception {
        String url = start(true);
        BaseGsonRequest.addEncryptHost(Collections.singletonList("127.0.0.1"));
        Map<String, String> params = new HashMap<>();
        params.put("token", "t 1");
        List<BaseTO<Map<String, String>>> answers = new ArrayList<>();
        run(RuntimeEnvironment.getApplication(), new GsonRequest<BaseTO<Map<String, String>>>(Request.Method.POST, url + "user/logout",
                answers::add, error -> { throw new AssertionError(error); }, params,
                new TypeToken<BaseTO<Map<String, String>>>() {
                }.getType()), answers);

        assertEquals("token=t+1&", FennemexCodecUtil.decrypt(3, bodies.get(0)));
        assertTrue(answers.get(0).isSusucess());
        assertEquals("ok", answers.get(0).getData().get("name"));
    }

    @Test
    public void uploadsTheFileAsMultipartAndReportsProgressToTheEnd() throws Exception {
        String url = start(false);
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[20000]);
        }
        List<Float> progress = new ArrayList<>();
        List<BaseTO<Object>> answers = new ArrayList<>();
        run(context, new MultipartRequest<BaseTO<Object>>(url + "upload", Collections.singletonMap("uid", "7"), "file", file,
                progress::add, answers::add, error -> { throw new AssertionError(error); },
                new TypeToken<BaseTO<Object>>() {
                }.getType()), answers);

        assertTrue(bodies.get(0).contains("name=\"uid\"\r\n\r\n7\r\n"));
        assertTrue(bodies.get(0).contains("name=\"file\"; filename=\"pic.jpg\""));
        assertTrue(progress.size() > 1);
        assertEquals(100f, progress.get(progress.size() - 1), 0.01f);
    }
}
