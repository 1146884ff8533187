/*
 * Tests InsightsUploader against a local HttpServer started on a free port for each test, with an
 * OkHttp interceptor that moves every request onto that server. The handler stores each request
 * body and answers with the status the test chose, plus an audiences list. Tests then check what
 * was sent, which rows remain and whether memberships were stored. uploadAll is a suspend
 * function, so it is run to completion with runBlocking.
 */
package ai.numbereight.insights.logging;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import ai.numbereight.insights.AudiencesExtension;
import ai.numbereight.insights.Recording;
import ai.numbereight.insights.RecordingConfig;
import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.Sdk;

import android.content.ContentValues;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsightsUploaderTest {
    private static final String AUDIENCES = "[{\"id\":\"7\",\"name\":\"Gamers\",\"iab_ids\":[]}]";

    /**
     * Written on the server's thread and read on the test thread, hence a concurrent list; status
     * is volatile for the same reason.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private volatile int status;
    private NumberEight.APIToken token;

    @Before
    public void setUp() throws Exception {
        token = Recording.start();
        // Port 0 lets the system pick a free port, which logger() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logs/insights", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = ("{\"audiences\":" + AUDIENCES + "}").getBytes(StandardCharsets.UTF_8);
            // The audiences body is sent whatever the status, so the failure test can show that
            // audiences are stored only after a successful upload.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        Recording.clear();
    }

    /** A logger behind the check whose uploader's client is sent to the local server. */
    private InsightsLogger logger() throws Exception {
        int port = server.getAddress().getPort();
        // Only the scheme, host and port are replaced, so the original path must match the
        // /logs/insights context.
        OkHttpClient local = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build())).build();
        RecordingConfig config = new RecordingConfig();
        // With no topics, only the start row and the markers the test writes reach the store.
        config.setTopics(Collections.emptyList());
        return Recording.behindCheck(token, config, local);
    }

    private static List<?> uploadAll(InsightsLogger logger) throws Exception {
        // runBlocking runs the suspend call from Java, with the lambda as the coroutine body; it
        // returns the ids of the sessions that were uploaded.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> logger.getUploader$numbereight_sdk().uploadAll(continuation));
    }

    @Test
    public void uploadSendsAtMostHundredOldestRowsWithMetadataAndStoresAudiences() throws Exception {
        status = 200;
        InsightsLogger logger = logger();
        String session = logger.getCurrentSession$numbereight_sdk();
        for (int i = 0; i < 101; i++) {
            // Timestamps count down from .500 to .400 milliseconds, so m100 is the oldest marker
            // and m0 the newest.
            logger.logMarker("m" + i, new Bundle(), String.format("2000-01-01T00:00:00.%03d", 500 - i));
        }
        // This row's session has no start row; it is not uploaded, since only one session id comes
        // back, and the final row count shows it removed.
        ContentValues orphan = new ContentValues();
        orphan.put("session", "ZZ-NO-METADATA");
        orphan.put("data", "{}");
        orphan.put("state", "{}");
        orphan.put("timestamp", "2000-01-01T00:00:00.000");
        try (InsightsDbHelper db = new InsightsDbHelper(Sdk.context())) {
            db.getWritableDatabase().insert("sessiondata", null, orphan);
        }

        // One request for 101 markers and a start row shows the batch is capped at 100 rows.
        assertEquals(asList(session), uploadAll(logger));
        assertEquals(1, received.size());
        JSONObject sent = new JSONObject(received.get(0));
        assertEquals(session, sent.getJSONObject("session").getString("session_id"));
        assertEquals("key", sent.getJSONObject("session").getString("key"));
        JSONArray data = sent.getJSONArray("data");
        assertEquals(100, data.length());
        // The 100 oldest rows by timestamp are sent oldest first, from m100 down to m1, and
        // deleted, which leaves the start row and m0.
        assertEquals("m100", data.getJSONObject(0).getJSONObject("payload").getString("id"));
        assertEquals("m1", data.getJSONObject(99).getJSONObject("payload").getString("id"));
        assertEquals(asList("start", "m0"), Recording.ids(session));
        assertEquals(Recording.rows(session).size(), Recording.rows(null).size());
        // The audiences in a 200 response are stored as the current memberships.
        assertEquals(new JSONArray(AUDIENCES).toString(), AudiencesExtension.INSTANCE.getAudienceMemberships().toString());
    }

    @Test
    public void aFailedUploadKeepsTheRows() throws Exception {
        // On a server error the request is still sent once, but the rows stay and no audiences are
        // stored.
        status = 500;
        InsightsLogger logger = logger();
        String session = logger.getCurrentSession$numbereight_sdk();
        logger.logMarker("m", new Bundle(), "2000-01-01T00:00:00.000");

        assertEquals(Collections.emptyList(), uploadAll(logger));
        assertEquals(1, received.size());
        assertEquals(asList("start", "m"), Recording.ids(session));
        assertNull(AudiencesExtension.INSTANCE.getAudienceMemberships());
    }
}
