/*
 * Records a recording session into a local database and keeps it open across process restarts.
 * register writes a metadata row and a start lifecycle row, then checks the app in a background
 * coroutine; only if the check passes does it subscribe to the configured topics and start a
 * heartbeat timer. Each incoming event, marker and foreground/background change becomes a
 * sessiondata row holding a JSON payload plus a snapshot of every subscribed topic's latest value.
 * The session ID and the last heartbeat live in shared preferences, so a session left open by a
 * killed process gets an end row, stamped with its last heartbeat, when the next session starts.
 */
package ai.numbereight.insights.logging

import ai.numbereight.insights.BuildConfig
import ai.numbereight.insights.RecordingConfig
import ai.numbereight.sdk.NumberEight
import ai.numbereight.sdk.common.Log
import ai.numbereight.sdk.engine.Engine
import ai.numbereight.sdk.types.event.Event

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Records subscribed events, markers and app lifecycle changes of a session into a local
 * database, from which they can be uploaded.
 */
class InsightsLogger(
    private val apiToken: NumberEight.APIToken,
    private val ne: Engine
): LifecycleObserver {
    /**
     * Shared by every write in this class; each write runs in its own transaction on the writable
     * database.
     */
    private val dbHelper = InsightsDbHelper(apiToken.context)

    /**
     * Set only once a registration check passes, so uploadAll does nothing before then.
     */
    internal var uploader: InsightsUploader? = null

    /**
     * Non-empty exactly while recording is active after a passed check; makeStateObject reads its
     * topics to build the state snapshot stored with every row.
     */
    internal val subscriptions = mutableListOf<Engine.Subscription>()

    /**
     * Jobs are never removed when they finish, only when cancelUploads clears the list.
     */
    private val uploadJobs = mutableListOf<Job>()

    /**
     * Guards register, the check callback and unregister so a pending check and an unregister
     * cannot interleave.
     */
    internal val registrationLock = Object()

    /**
     * Is the logger currently recording?
     */
    val isRegistered: Boolean
        get() = synchronized(this.registrationLock) { isRegistering || subscriptions.isNotEmpty() }

    /**
     * Daemon timer, so it does not keep the JVM alive; cancelled by unregister.
     */
    internal var heartbeatTimer: Timer? = null

    /**
     * Null whenever no session is open; logEvent, logMarker and the lifecycle handlers check it
     * before writing.
     */
    internal var currentSession: String? = null

    /**
     * True from the start of register until its check callback finishes, which makes isRegistered
     * true during the pending check.
     */
    internal var isRegistering = false

    /**
     * Copied from the config only after a passed check; when true, event values and state
     * snapshots keep just their first value.
     */
    internal var mostProbableOnly = false


    /**
     * Holds the preference keys "lastSession" and "lastHeartbeat" under PREFS_NAME, which
     * newSession, endSession, rollback and addHeartbeat all share.
     */
    companion object {
        private const val LOG_TAG = "InsightsLogger"

        private const val PREFS_NAME = "ai.numbereight.insights"

        /**
         * Takes its value from Event.timestamp() on a freshly built Event, so lifecycle and row
         * timestamps come in whatever form that method gives.
         */
        fun currentTimestamp(): String = Event("",0.0).timestamp()

        /**
         * Erases all stored sessions and every preference, including any record of an open
         * session, so the next newSession writes no end row for it.
         */
        fun deleteData(context: Context) {
            InsightsDbHelper(context).eraseAll()
            // commit writes synchronously, unlike the apply calls elsewhere, so the preferences
            // are empty once this returns.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit()
        }
    }

    /**
     * deviceId is optional; writeMetadata adds "device_id" only when it is non-null.
     */
    internal data class DeviceData(
        val packageName: String,
        val key: String,
        val deviceId: String?
    )

    /**
     * Root locale keeps the upper-casing of the random UUID independent of the device language.
     */
    private fun generateSessionId(): String = UUID.randomUUID().toString().toUpperCase(Locale.ROOT)

    /**
     * The callback runs on the coroutine's thread, not the caller's, and receives the thrown
     * exception on failure.
     */
    private fun checkRegistration(
        uploader: InsightsUploader,
        deviceData: DeviceData,
        callback: (Boolean, java.lang.Exception?) -> Unit
    ) {
        /**
         * Launched outside any scope, so neither unregister nor cancelUploads cancels a pending
         * check.
         */
        GlobalScope.launch {
            try {
                uploader.check(deviceData)
                callback(true, null)
            } catch (ex: InsightsAccessException) {
                Log.e(
                    LOG_TAG,
                    "NumberEight Insights cannot be recorded from this app - have you registered the app via https://portal.example? (${ex.message})"
                )
                callback(false, ex)
            } catch (ex: Exception) {
                Log.e(LOG_TAG, "NumberEight Insights cannot be recorded on this device.", ex)
                callback(false, ex)
            }
        }
    }

    /**
     * Subscribes each topic with logEvent as the handler and returns the handles; a topic without
     * a filter stays unfiltered, since the null filter passes through the rewrites unchanged.
     */
    internal fun makeSubscriptions(config: RecordingConfig): List<Engine.Subscription> =
        config.topics.map {
            var filter = config.filters[it]

            if (config.mostProbableOnly) {
                // Forces a count of 1: "unique:5,foo" becomes "unique:1,foo" and a bare "uniq"
                // becomes "uniq:1"; the hysteresis rewrite turns "hyst:10m,2,foo" into
                // "hyst:10m,1,foo" and "hysteresis:5s" into "hysteresis:5s,1".
                filter = filter?.replace("""(uniq(?:ue)?)(?::(?:\d+(,\w+)?)?)?""".toRegex(), "$1:1$2")
                    ?.replace("""(hyst(?:eresis)?):(\d+(?:h|ms|m|s|us|μs|ns))(?:,\d+(,\w+)?)?""".toRegex(), "$1:$2,1$3")
            }

            if (config.filters[it] != filter) {
                Log.d(
                    LOG_TAG,
                    "Filter for $it modified (mostProbableOnly = true): ${config.filters[it]} => $filter"
                )
            }

            ne.subscribe(it, filter, ::logEvent)
        }

    /**
     * Undoes a session whose check failed: its rows are erased and its preference entries are
     * cleared, and any error is logged rather than thrown.
     */
    internal fun rollback(session: String) {
        // Remove from db
        try {
            dbHelper.erase(session)

            // Remove prefs
            val prefs = apiToken.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // Clears the preferences only when they still name this session, so another session's
            // record is left alone.
            if (session == prefs.getString("lastSession", null)) {
                prefs
                    .edit()
                    .putString("lastSession", null)
                    .putString("lastHeartbeat", null)
                    .apply()
            }
        } catch (ex: Exception) {
            Log.e(LOG_TAG, "An unexpected error occurred while removing temporary data.", ex)
        }
    }

    /**
     * Order matters: the stale session's end row is written before the new start row, and
     * lastSession is replaced last. Both rows are written before any subscription exists, so their
     * state snapshot is an empty object.
     */
    private fun newSession(deviceData: DeviceData): String {
        val prefs = apiToken.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val lastSession = prefs.getString("lastSession", null)
        val lastHeartbeat = prefs.getString("lastHeartbeat", null)

        // A session recorded in preferences was never ended by unregister; its end row takes its
        // last heartbeat time as the closest known end.
        if (lastSession != null && lastHeartbeat != null) {
            logLifecycle(lastSession, "end", lastHeartbeat)
        }

        val session = generateSessionId()
        val now = currentTimestamp()

        writeMetadata(session, deviceData)
        logLifecycle(session, "start", now)
        prefs.edit().putString("lastSession", session).apply()

        return session
    }

    /**
     * Clears the preferences before writing the end row, so the next newSession does not write a
     * second end for this session.
     */
    private fun endSession() {
        currentSession?.let {
            apiToken.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("lastSession", null)
                .putString("lastHeartbeat", null)
                .apply()
            logLifecycle(it, "end", currentTimestamp())
        }
    }

    /**
     * Called by the timer and by every event and marker, so lastHeartbeat tracks the latest sign
     * that the session was alive.
     */
    internal fun addHeartbeat() {
        apiToken.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString("lastHeartbeat", currentTimestamp())
            .apply()
    }

    /**
     * Register a logger with a config and optional callback. A new session is started and the
     * topics of the config are subscribed to once the app has been verified.
     *
     * @param config The [RecordingConfig] to start recording with.
     * @param callback An optional callback, invoked with whether registration succeeded and the
     * error, if any.
     */
    fun register(
        config: RecordingConfig,
        callback: ((Boolean, Exception?) -> Unit)? = null
    ) = synchronized(registrationLock) {
        // Also returns while a previous check is still pending, since isRegistered counts
        // isRegistering.
        if (isRegistered) return@synchronized

        isRegistering = true

        val uploader = InsightsUploader(dbHelper)
        val deviceData = DeviceData(
            apiToken.context.packageName,
            apiToken.key,
            config.deviceId
        )

        // The session and its start row exist before the check finishes; a failed check removes
        // them again through rollback.
        val sessionId = newSession(deviceData)
        currentSession = sessionId

        // Observing before the check means foreground and background changes during the check are
        // recorded into the pending session; a lifecycle already started delivers ON_START on
        // adding, logging "app_in_foreground" right after the start row.
        ProcessLifecycleOwner.get().lifecycle.also {
            it.addObserver(this)
        }

        // Runs later on the check's coroutine thread and waits for registrationLock, which
        // register still holds until it returns.
        checkRegistration(uploader, deviceData) { success, ex ->
            synchronized(registrationLock) {
                // An unregister while the check was pending has already ended this session, so a
                // passed check starts and reports nothing.
                if (success && currentSession != sessionId) {
                    isRegistering = false
                    return@synchronized
                }

                if (success) {
                    this.uploader = uploader

                    mostProbableOnly = config.mostProbableOnly

                    subscriptions.addAll(makeSubscriptions(config))

                    // Add heartbeats periodically, starting now
                    heartbeatTimer = Timer("InsightsHeartbeat", true).apply {
                        // A delay of 0 writes a heartbeat at once, then every 15000 ms (15
                        // seconds).
                        scheduleAtFixedRate(
                            object : TimerTask() {
                                override fun run() {
                                    addHeartbeat()
                                }
                            },
                            0L,
                            15000L
                        )
                    }

                    Log.i(LOG_TAG, "Logging started.")
                } else {
                    // Roll back
                    rollback(sessionId)
                    this.currentSession = null
                    ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
                }

                if (callback != null) {
                    callback(success, ex)
                }

                // Cleared last, so isRegistered stays true until the callback has run and a new
                // register cannot start in between.
                isRegistering = false
            }
        }
    }

    /**
     * Stop the logger. The data stored locally on the device will not be deleted.
     */
    fun unregister() {
        synchronized(registrationLock) {
            // Also proceeds during a pending check, ending that session so the later callback
            // finds currentSession changed.
            if (!isRegistered) return

            // Stop sending heartbeats
            heartbeatTimer?.cancel()

            // Remove process lifecycle listener
            ProcessLifecycleOwner.get().lifecycle.also {
                it.removeObserver(this)
            }

            // Remove NumberEight Insights subscriptions
            subscriptions.forEach { it.cancel() }
            // Cleared before endSession, so the end row's state snapshot is empty.
            subscriptions.clear()

            // Add end session information
            endSession()
            currentSession = null

            // Close any lingering database connections
            dbHelper.writableDatabase.close()

            Log.i(LOG_TAG, "Logging stopped.")
        }
    }

    /**
     * Log when app is foregrounded. This is automatically invoked by the lifecycle change and
     * should not be used directly.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        // Does nothing when no session is open.
        currentSession?.let { logLifecycle(it, "app_in_foreground", currentTimestamp()) }
    }

    /**
     * Log when app is backgrounded. This is automatically invoked by the lifecycle change and
     * should not be used directly.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        currentSession?.let { logLifecycle(it, "app_in_background", currentTimestamp()) }
    }

    /**
     * uploader is read when the job runs, not when it is launched.
     */
    fun uploadAll() {
        uploadJobs.add(GlobalScope.launch {
            uploader?.uploadAll()
        })
    }

    fun cancelUploads() {
        uploadJobs.forEach { it.cancel() }
        uploadJobs.clear()
    }

    /**
     * For each subscribed topic with a current event, keeps the first value and later values with
     * confidence of at least 0.1; values (A, 0.7), (B, 0.25), (C, 0.05) give A and B, or only A
     * when mostProbableOnly is set.
     */
    private fun makeStateObject(): JSONObject {
        val values = subscriptions.map { it.topic to NumberEight.engine.get(it.topic) }
        val state = JSONObject()
        values.forEach { (topic, event) ->
            if (event == null) return@forEach

            val valuesArray = JSONArray()

            for ((value, confidence) in event.values()) {
                if (confidence < 0.1 && valuesArray.length() > 0) continue

                val valueObject = JSONObject().apply {
                    put("value", value.serialize())
                    put("confidence", confidence)
                }

                valuesArray.put(valueObject)

                if (mostProbableOnly) break
            }

            state.put(topic, valuesArray)
        }
        return state
    }

    /**
     * Writes one sessionmeta row per session; a failed insert is logged and rolled back, and
     * session start still goes on.
     */
    private fun writeMetadata(sessionId: String, deviceData: DeviceData) {
        dbHelper.writableDatabase.apply {
            beginTransaction()
            try {
                val metadata = JSONObject()
                metadata.apply {
                    put("app_id", deviceData.packageName)
                    put("session_id", sessionId)
                    put("version", BuildConfig.VERSION_NAME)
                    put("core_version", Engine.VERSION)
                    put("os", "Android v${Build.VERSION.SDK_INT}")
                    put("key", deviceData.key)
                    if (deviceData.deviceId != null) {
                        put("device_id", deviceData.deviceId)
                    }
                }

                val values = ContentValues()
                values.apply {
                    put("session", sessionId)
                    put("metadata", metadata.toString())
                }

                insertOrThrow("sessionmeta", null, values)

                setTransactionSuccessful()
            } catch (ex: Exception) {
                Log.e(LOG_TAG, "Failed to write to database", ex)
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Stores a lifecycle row whose payload holds the given id and timestamp; write failures are
     * logged and swallowed.
     */
    private fun logLifecycle(session: String, id: String, timestamp: String) {
        Log.v(LOG_TAG, "New $id lifecycle event for session $session at $timestamp")

        dbHelper.writableDatabase.apply {
            beginTransaction()
            try {
                val data = JSONObject()
                data.put("type", "lifecycle")

                val payload = JSONObject().apply {
                    put("timestamp", timestamp)
                    put("id", id)
                }

                data.put("payload", payload)

                val values = ContentValues()
                values.apply {
                    put("session", session)
                    put("data", data.toString())
                    put("state", makeStateObject().toString())
                    put("timestamp", timestamp)
                }

                insertOrThrow("sessiondata", null, values)

                setTransactionSuccessful()
            } catch (ex: Exception) {
                Log.e(LOG_TAG, "Failed to write to database", ex)
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Log a marker event with the given ID and values.
     *
     * @param name An identifier for this event.
     * @param parameters A [Bundle] of key-value pairs, encoding the event's properties.
     * @param timestamp The timestamp stored with the event.
     * @return Whether the marker was stored.
     */
    fun logMarker(name: String, parameters: Bundle = Bundle(), timestamp: String): Boolean {
        // Refreshes the heartbeat even when no session is open and the marker is rejected.
        addHeartbeat()

        val currentSession = this.currentSession

        if (currentSession == null) {
            Log.e(LOG_TAG, "No recording session has been started")
            return false
        }

        Log.v(LOG_TAG, "New marker event for session $currentSession")

        dbHelper.writableDatabase.apply {
            beginTransaction()
            try {
                val data = JSONObject()
                data.put("type", "marker")

                val payload = JSONObject().apply {
                    put("timestamp", timestamp)
                    put("id", name)

                    val params = JSONObject().apply {
                        for (k in parameters.keySet()) {
                            try {
                                @Suppress("DEPRECATION")
                                put(k, JSONObject.wrap(parameters.get(k)))
                            } catch (ex: JSONException) {
                                Log.e(LOG_TAG, "Unable to save extra parameter $k.", ex)
                            }
                        }
                    }

                    put("params", params)
                }

                data.put("payload", payload)

                val values = ContentValues()
                values.apply {
                    put("session", currentSession)
                    put("data", data.toString())
                    put("state", makeStateObject().toString())
                    put("timestamp", timestamp)
                }

                insertOrThrow("sessiondata", null, values)

                setTransactionSuccessful()
            } catch (ex: Exception) {
                Log.e(LOG_TAG, "Failed to write to database", ex)
                // Returns from logMarker itself, since apply is inline; the finally block still
                // ends the transaction, rolling the insert back.
                return false
            } finally {
                endTransaction()
            }
        }

        return true
    }

    /**
     * Subscription handler: stores a "glimpse" row whose payload keeps the event's own timestamp,
     * while the row's timestamp column is the time of logging.
     */
    private fun logEvent(topic: String, e: Event) {
        addHeartbeat()

        val timestamp = currentTimestamp()

        val currentSession = this.currentSession

        if (currentSession == null) {
            Log.e(LOG_TAG, "No recording session has been started")
            return
        }

        dbHelper.writableDatabase.apply {
            beginTransaction()
            try {
                val data = JSONObject()
                data.put("type", "glimpse")

                val payload = JSONObject().apply {
                    put("timestamp", e.timestamp())
                    put("topic", topic)
                    put("datatype", e.type)

                    val valuesArray = JSONArray()

                    for ((value, confidence) in e.values()) {
                        // Same selection as in makeStateObject: the first value is always kept,
                        // and later values only with confidence of at least 0.1.
                        if (confidence < 0.1 && valuesArray.length() > 0) continue

                        val valueObject = JSONObject().apply {
                            put("value", value.serialize())
                            put("confidence", confidence)
                        }

                        valuesArray.put(valueObject)

                        if (mostProbableOnly) break
                    }

                    put("values", valuesArray)
                }

                data.put("payload", payload)

                val state = makeStateObject()

                val values = ContentValues()
                values.apply {
                    put("session", currentSession)
                    put("data", data.toString())
                    put("state", state.toString())
                    put("timestamp", timestamp)
                }

                // Failures are logged only; the event is dropped with no result reported to the
                // engine.
                insertOrThrow("sessiondata", null, values)

                setTransactionSuccessful()
            } catch (ex: Exception) {
                Log.e(LOG_TAG, "Failed to write to database", ex)
            } finally {
                endTransaction()
            }
        }
    }
}
