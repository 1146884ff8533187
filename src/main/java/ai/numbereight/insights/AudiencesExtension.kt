/*
 * Keeps the latest Audience memberships as a JSON array, held in memory and mirrored to private
 * shared preferences reached through Insights.context. Reads use the memory copy first and
 * otherwise parse the stored string. Writes persist the value, then cache it. Initialization is
 * passed to Insights without starting recording.
 */
package ai.numbereight.insights

import ai.numbereight.sdk.NumberEight
import ai.numbereight.sdk.common.Log
import android.content.Context
import org.json.JSONArray

object AudiencesExtension {

    private const val LOG_TAG = "AudiencesExtension"
    private const val PREFS_NAME = "ai.numbereight.audiences"

    /**
     * The most recently received list of Audiences for the configured API Token,
     * cached to persistent storage.
     */
    var audienceMemberships: JSONArray? = null
        get() {
            val f = field
            if (f != null) {
                return f
            }
            // The parsed result is not stored in the field, so every read without a memory copy
            // parses again. With nothing stored, the "[]" default gives an empty array.
            val c = Insights.context
            if (c != null) {
                val json = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString("memberships", "[]")
                return try {
                    JSONArray(json)
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Could not read cached Audience memberships", e)
                    null
                }
            } else {
                return null
            }
        }

        internal set(value) {
            val c = Insights.context
            if (c != null) {
                val editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                editor.putString("memberships", value?.toString())
                editor.apply()
            }
            // Cached even when there is no context, so the value then lives only in memory.
            field = value
        }

    fun _initializeInsights(apiToken: NumberEight.APIToken, config: RecordingConfig) {
        Insights._initializeRecording(apiToken, config)
    }
}
