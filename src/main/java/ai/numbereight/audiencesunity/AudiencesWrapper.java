package ai.numbereight.audiencesunity;

import ai.numbereight.audiences.Audiences;
import ai.numbereight.audiences.Membership;
import ai.numbereight.sdk.ConsentOptions;
import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.common.Log;

import android.content.Context;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An interface between the Audiences Unity SDK and the Java SDK
 */
class AudiencesWrapper {
    /**
     * Tag passed to Log.e when encoding memberships fails.
     */
    private static String LOG_TAG = "AudiencesWrapper";

    /**
     * Calls the same method on the `Audiences` virtual class
     * @param context The current Unity context
     * @param apiKey The API key
     */
    void startRecording(Context context, String apiKey) {
        // A null IAB string makes the three-argument overload consent to all data collection.
        startRecording(context, apiKey, null);
    }

    /**
     * Like the other `startRecording` method, but provides the ability to use an IAB TC
     * string to specify consent to data collection. Pass null if you do not have such a string
     * @param context The current Unity context
     * @param apiKey The API key
     * @param iabString The IAB TC string
     */
    void startRecording(Context context, String apiKey, String iabString) {
        // NumberEight.start runs first and its result is handed to Audiences.startRecording. The
        // IAB string, when given, replaces consent-to-all.
        Audiences.startRecording(
                NumberEight.start(
                        apiKey,
                        context,
                        iabString == null ? ConsentOptions.withConsentToAll() : ConsentOptions.withConsentString(iabString)
                )
        );
    }

    /**
     * Calls the same method on the `Audiences` virtual class
     */
    void stopRecording() {
        Audiences.stopRecording();
    }

    /**
     * Calls the same method on the `Audiences` virtual class
     */
    String getCurrentMemberships() {
        // An empty set still returns {"memberships":[]}.
        Set<Membership> memberships = Audiences.getCurrentMemberships();

        JSONObject root = new JSONObject();
        try {
            JSONArray memberList = new JSONArray();
            // The array is attached to root before it is filled, so entries added before a failure
            // still appear in the output.
            root.put("memberships", memberList);

            for (Membership memb : memberships) {
                memberList.put(
                        new JSONObject(memb.serialize())
                );
            }
        } catch (Exception e) {
            // On failure, return whatever was encoded so far
            Log.e(LOG_TAG, "Failed to encode memberships as JSON", e);
        }
        // Rename the snake case field to camel case
        return root.toString().replaceAll("iab_ids", "iabIds");
    }
}
