package ai.numbereight.insights;

import ai.numbereight.audiences.Audiences;
import ai.numbereight.insights.logging.InsightsDbHelper;
import ai.numbereight.insights.logging.InsightsLogger;
import ai.numbereight.insights.logging.InsightsUploader;
import ai.numbereight.sdk.ConsentOptions;
import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.Sdk;

import android.database.Cursor;

import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/** Test helpers for Insights and Audiences: a started SDK, what a passed access check leaves, stored rows. */
public final class Recording {
    private static final List<InsightsLogger> loggers = new ArrayList<>();

    private Recording() { }

    /** Starts the SDK with consent to all. */
    public static NumberEight.APIToken start() {
        Sdk.reset();
        return NumberEight.start("key", Sdk.context(), ConsentOptions.withConsentToAll());
    }

    /** Stops what a test started; Insights' fields are cleared, since Kotlin objects outlive a test. */
    public static void clear() throws Exception {
        settle();
        Insights.stopRecording();
        Audiences.stopRecording();
        for (InsightsLogger logger : loggers) logger.unregister();
        loggers.clear();
        AudiencesExtension.INSTANCE.setAudienceMemberships$numbereight_sdk(null);
        for (String name : new String[] {"logger", "config", "apiToken"}) insights(name).set(null, null);
    }

    /** Waits until the SDK's thread has run what was posted and Insights' access check has answered. */
    public static void settle() throws Exception {
        Sdk.drain();
        InsightsLogger logger = (InsightsLogger) insights("logger").get(null);
        if (logger != null) await(() -> !logger.isRegistering$numbereight_sdk());
    }

    /** What a passed access check leaves in a registered logger: its session, uploader, subscriptions, observer. */
    public static InsightsLogger behindCheck(NumberEight.APIToken token, RecordingConfig config, OkHttpClient client)
            throws Exception {
        InsightsLogger logger = new InsightsLogger(token, NumberEight.getEngine());
        Method newSession = InsightsLogger.class.getDeclaredMethod("newSession", InsightsLogger.DeviceData.class);
        newSession.setAccessible(true);
        InsightsLogger.DeviceData device =
                new InsightsLogger.DeviceData(token.getContext().getPackageName(), token.getKey(), config.getDeviceId());
        logger.setCurrentSession$numbereight_sdk((String) newSession.invoke(logger, device));
        ProcessLifecycleOwner.get().getLifecycle().addObserver(logger);
        logger.setUploader$numbereight_sdk(new InsightsUploader(new InsightsDbHelper(token.getContext()), client));
        logger.setMostProbableOnly$numbereight_sdk(config.getMostProbableOnly());
        logger.getSubscriptions$numbereight_sdk().addAll(logger.makeSubscriptions$numbereight_sdk(config));
        loggers.add(logger);
        return logger;
    }

    /** Hands Insights a logger behind the check, as startRecording would after a passed check. */
    public static InsightsLogger recordBehindCheck(NumberEight.APIToken token, RecordingConfig config) throws Exception {
        InsightsLogger logger = behindCheck(token, config, new OkHttpClient());
        Insights.INSTANCE._initializeRecording(token, config);
        insights("logger").set(null, logger);
        return logger;
    }

    /** A private field of the Insights object. */
    private static Field insights(String name) throws Exception {
        Field field = Insights.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The data of each stored row of a session (all sessions if null), in the order written. */
    public static List<JSONObject> rows(String session) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        try (InsightsDbHelper db = new InsightsDbHelper(Sdk.context());
             Cursor cursor = db.getReadableDatabase().query("sessiondata",
                new String[] {"data"}, session == null ? null : "session = ?",
                session == null ? null : new String[] {session}, null, null, "id")) {
            while (cursor.moveToNext()) rows.add(new JSONObject(cursor.getString(0)));
        }
        return rows;
    }

    /** The payload id of each of a session's rows (the type for event rows), in the order written. */
    public static List<String> ids(String session) throws Exception {
        List<String> ids = new ArrayList<>();
        for (JSONObject row : rows(session)) ids.add(row.getJSONObject("payload").optString("id", row.optString("type")));
        return ids;
    }

    /** The first logged throwable of a tag, waited for. */
    public static Throwable loggedError(String tag) {
        await(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.throwable != null));
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.throwable != null).findFirst().get().throwable;
    }

    /** Waits up to 20 s; it counts tries, since Robolectric stops the clock that instrumented code reads. */
    public static void await(BooleanSupplier condition) {
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            if (tries == 1000) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
