/*
 * Sends stored insights sessions as JSON to a fixed HTTPS logs endpoint and deletes the rows the
 * server accepted. check posts a freshly made session with an empty data array and throws
 * InsightsAccessException on a non-success reply. uploadAll walks each distinct session in
 * sessiondata. For each one, uploadSession builds a payload from its metadata and up to 100 oldest
 * data rows, posts it, and stores any returned audiences array on Insights.ext. The ids of every
 * row sent are erased together after the loop, and Call.await turns OkHttp's callback API into a
 * suspending call.
 */
package ai.numbereight.insights.logging

import ai.numbereight.insights.BuildConfig
import ai.numbereight.insights.Insights
import ai.numbereight.insights.ext
import ai.numbereight.sdk.NumberEight
import ai.numbereight.sdk.common.Log
import ai.numbereight.sdk.engine.Engine
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import java.io.IOException
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class InsightsUploader(
        private val dbHelper: InsightsDbHelper,
        private val client: OkHttpClient = OkHttpClient()
) {

    internal suspend fun check(deviceData: InsightsLogger.DeviceData) {
        val session = JSONObject().apply {
            put("app_id", deviceData.packageName)
            // A new upper-case random UUID is made on each call, so this request is not tied to
            // any stored session.
            put("session_id", UUID.randomUUID().toString().toUpperCase(Locale.ROOT))
            put("version", BuildConfig.VERSION_NAME)
            put("core_version", Engine.VERSION)
            put("os", "Android v${Build.VERSION.SDK_INT}")
            put("key", deviceData.key)
            // device_id is left out of the JSON entirely when the device data has none.
            deviceData.deviceId?.let { put("device_id", it) }
        }

        val payload = JSONObject().apply {
            put("session", session)
            put("data", JSONArray())
        }

        val url = HttpUrl.Builder()
                .scheme("https")
                .host("server.sdk-vendor.example")
                .port(443)
                .addPathSegment("logs")
                .addPathSegment("insights")
                .build()
        val request = Request.Builder()
                .url(url)
                .header("Consent-Options", NumberEight.consentOptions.serialize())
                .header("SDK-Version", BuildConfig.VERSION_NAME)
                .post(
                        RequestBody.create(
                                MediaType.get("application/json"),
                                payload.toString()
                        )
                )
                .build()

        val response = client.newCall(request).await()
        // The body text becomes the exception message; a null body yields the text "null", because
        // toString is applied to the null result.
        if (!response.isSuccessful) {
            response.body().use {
                val body = it?.string().toString()
                throw InsightsAccessException(body)
            }
        }
    }

    /**
     * Throwing NoSuchElementException when a session has no metadata row lets uploadAll tell a
     * malformed session from a network failure and delete it. Metadata that is not valid JSON
     * throws a JSONException instead, so that session is kept.
     */
    private fun retrieveMetadata(db: SQLiteDatabase, session: String): JSONObject {
        return db.query("sessionmeta", arrayOf("metadata"), "session = ?", arrayOf(session), null, null, null).use {
            if (it.moveToFirst()) {
                val metaJson = it.getString(it.getColumnIndexOrThrow("metadata"))
                JSONObject(metaJson)
            } else {
                throw NoSuchElementException("There is no metadata for session $session")
            }
        }
    }

    internal suspend fun uploadSession(db: SQLiteDatabase, session: String): List<Int> {
        Log.v(LOG_TAG, "Preparing data for session $session")

        val sessionMeta = retrieveMetadata(db, session)
        val idList = arrayListOf<Int>()
        val sessionData = JSONArray()
        var sessionState: JSONObject? = null

        // At most the 100 oldest rows by timestamp go in one payload. Rows past that stay stored
        // and go out on a later uploadAll, since only the sent ids are erased.
        db.query("sessiondata", arrayOf("id", "data", "state"), "session = ?", arrayOf(session), null, null, "timestamp ASC", "100").use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow("id"))
                val dataJson = cursor.getString(cursor.getColumnIndexOrThrow("data"))
                idList.add(id)
                sessionData.put(JSONObject(dataJson))
                // State is taken from the first, oldest row only; for rows at t1, t2 and t3, t1's
                // state is sent.
                if (sessionState == null) {
                    val stateJson = cursor.getString(cursor.getColumnIndexOrThrow("state"))
                    sessionState = JSONObject(stateJson)
                }
            }
        }

        val jsonPayload = JSONObject().apply {
            put("session", sessionMeta)
            put("data", sessionData)
            // With no data rows, state falls back to an empty object, so the payload always
            // carries all three keys.
            put("state", sessionState ?: JSONObject())
        }

        Log.v(LOG_TAG, "Sending data for session $session")

        val requestUrl = HttpUrl.Builder()
                .scheme("https")
                .host("server.sdk-vendor.example")
                .port(443)
                .addPathSegment("logs")
                .addPathSegment("insights")
                .build()
        val request = Request.Builder()
                .url(requestUrl)
                .header("Consent-Options", NumberEight.consentOptions.serialize())
                .header("SDK-Version", BuildConfig.VERSION_NAME)
                .post(RequestBody.create(MediaType.get("application/json"),
                        jsonPayload.toString()))
                .build()

        val response = client.newCall(request).await()
        // use closes the body on both the error path and the success path. The error message holds
        // the status code, the reason text and the body.
        response.body().use { body ->
            if (!response.isSuccessful) {
                throw Exception("${response.code()} ${response.message()} - ${body?.string()}")
            }
            // A reply that fails to parse is only logged, so an accepted upload still returns its
            // ids and they get erased.
            body?.string()?.let { responseBody ->
                try {
                    val resp = JSONTokener(responseBody).nextValue() as JSONObject
                    // When the reply has no audiences array, the stored memberships are left
                    // unchanged.
                    resp.optJSONArray("audiences")?.also { audiences ->
                        Insights.ext.audienceMemberships = audiences
                    }
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Unable to parse insights response:", e)
                }
            }
        }

        Log.d(LOG_TAG, "Data sent for $session")
        return idList
    }

    /**
     * Returns the ids of sessions whose batch got a success reply; failures are logged rather than
     * thrown.
     */
    suspend fun uploadAll(): List<String> {
        val uploadedSessions = ArrayList<String>()
        val uploadedIds = ArrayList<Int>()
        try {
            val db = dbHelper.readableDatabase

            // distinct = true yields each session string once, however many sessiondata rows it
            // has.
            db.query(
                    true,
                    "sessiondata",
                    arrayOf("session"),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            ).use {
                while (it.moveToNext()) {
                    val sessionId = it.getString(it.getColumnIndexOrThrow("session"))
                    // Each session is tried on its own, so one failure does not stop the rest.
                    // Only sessions without metadata are erased; other failures keep their rows
                    // for the next run.
                    try {
                        val ids = uploadSession(db, sessionId)
                        uploadedIds.addAll(ids)
                        uploadedSessions.add(sessionId)
                    } catch (e: NoSuchElementException) {
                        Log.e(LOG_TAG, "Session $sessionId was malformed, deleting", e)
                        dbHelper.erase(sessionId)
                    } catch (e: Exception) {
                        Log.e(LOG_TAG, "Upload failed this time for session $sessionId", e)
                    }
                }
            }
        } catch (e: Exception) {
            // A failure opening the database or reading the cursor ends the loop early, but ids
            // already collected are still erased below.
            Log.w(LOG_TAG, "Upload failed", e)
        }
        try {
            // Deletion runs once after the loop, so a row is removed only if its batch got a
            // success reply.
            dbHelper.erase(uploadedIds)
        } catch (e: Exception) {
            Log.w(LOG_TAG, "Unable to delete old data", e)
        }
        return uploadedSessions
    }

    companion object {
        private const val LOG_TAG = "InsightsUploader"
    }
}

/**
 * Resumes with the response even for non-2xx codes; only transport failures become exceptions.
 */
internal suspend fun Call.await(): Response {
    return suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback {

            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }

            override fun onFailure(call: Call, ex: IOException) {
                // Once the coroutine is cancelled it has already finished, so the failure from the
                // cancelled call is not passed on.
                if (continuation.isCancelled) return
                continuation.resumeWithException(ex)
            }

        })

        // Cancelling the coroutine also cancels the in-flight HTTP call, so the request does not
        // keep running.
        continuation.invokeOnCancellation {
            cancel()
        }
    }
}
