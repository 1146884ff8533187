package ai.numbereight.audiences

import ai.numbereight.insights.Insights
import ai.numbereight.insights.RecordingConfig
import ai.numbereight.insights.ext
import ai.numbereight.sdk.ConsentOptions
import ai.numbereight.sdk.IConsentable
import ai.numbereight.sdk.NumberEight
import ai.numbereight.sdk.NumberEight.APIToken
import ai.numbereight.sdk.NumberEight.OnStartListener
import ai.numbereight.sdk.common.Log
import ai.numbereight.sdk.common.exceptions.ConsentException
import ai.numbereight.sdk.types.ConsentOptionsProperty
import android.content.Context
import kotlin.jvm.JvmStatic

/**
 * A class that gives access to the NumberEight Audiences SDK. Recording should be started as soon
 * as possible by calling [startRecording], then once consent has been given (and the user is subsequently
 * found in an Audience) their Audience memberships can be queried by calling [getCurrentIds].
 */
object Audiences : NumberEight.OnConsentChangeListener, NumberEight.DataProvider,
    IConsentable {


    /**
     * SharedPreferences file that holds the persisted Audiences ID. performDataRemoval clears this
     * whole file.
     */
    private const val PREFS_NAME = "ai.numbereight.audiences"
    private const val LOG_TAG = "Audiences"

    /**
     * Consent checks in startRecording and consentChanged are made against this list.
     */
    override fun getRequiredConsentOptions() = listOf(
        ConsentOptionsProperty.ALLOW_PROCESSING,
        ConsentOptionsProperty.ALLOW_STORAGE,
        ConsentOptionsProperty.ALLOW_USE_FOR_AD_PROFILES,
        ConsentOptionsProperty.ALLOW_USE_FOR_REPORTING
    )

    /**
     * Null until startRecording runs. consentChanged uses it to restart, and ignores consent
     * grants that arrive before then.
     */
    private var apiToken: APIToken? = null

    init {
        // Registers once, the first time this object is accessed, so performDataRemoval can be
        // invoked before startRecording.
        NumberEight.addDataProvider(this)
    }

    /**
     * The current Audience memberships, or an empty set if none are known or they could not be parsed.
     */
    @JvmStatic
    val currentMemberships: Set<Membership>
        get() = Insights.ext.audienceMemberships?.let {
            // Any parse failure gives an empty set rather than an exception, so callers cannot
            // tell "no memberships" from "unreadable memberships".
            try {
                Membership.unserialize(it).toSet()
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Unable to parse memberships", e)
                setOf<Membership>()
            }
        } ?: emptySet()


    @JvmStatic
    val currentIds: Set<String>
        get() {
            return currentMemberships.map {
                it.id
            }.toSet()
        }


    /**
     * Checks that we have consent and performs the following steps in order:
     *
     * 1. Obtains an ID for this SDK
     * 2. Initialise with this ID if it's different from the last ID
     * 3. Starts Insights if we have consent
     *
     * If consent is later obtained, [consentChanged] will be called, and the SDK will start running.
     * If consent is subsequently removed, [pauseRecording] is called and the SDK will stop running
     * (consent can be granted again to resume without re-initialising the SDK).
     *
     * @param apiToken The APIToken object containing an app id and secret
     * @param onStart Callback that will report errors that occurred while initialising Insights
     */
    @JvmStatic
    @JvmOverloads
    fun startRecording(apiToken: APIToken, onStart: OnStartListener? = null) {


        // The default listener logs a missing-consent failure as a warning, since it is an
        // expected state; other failures are logged as errors.
        val callback: OnStartListener =
            onStart ?: object : OnStartListener {
                override fun onSuccess() {
                    Log.i(LOG_TAG, "NumberEight Audiences started successfully.")

                }

                override fun onFailure(ex: Exception) {
                    if (ex is ConsentException) {
                        Log.w(LOG_TAG, ex.message.toString())
                    } else {
                        Log.e(LOG_TAG, "NumberEight Audiences failed to start.", ex)
                    }
                }
            }

        // The listener is registered before the consent check, so a later consent grant can still
        // start recording through consentChanged.
        NumberEight.addOnConsentChangeListener(this)
        this.apiToken = apiToken
        // Reuses the current Insights device ID if there is one, otherwise the persisted or newly
        // generated ID.
        val audiencesId = getAudiencesId(apiToken.context)

        // Audiences uses a default config if one is not present

        val config =
            if (Insights.config == null) {
                RecordingConfig().apply {

                    // The default config drops the "weather" topic and uploads over any network.
                    topics = topics.minus(NumberEight.kNETopicWeather)

                    uploadWithWifiOnly = false

                }
            } else {
                Insights.config as RecordingConfig
            }


        // When Insights already has a config with a device ID, audiencesId equals it, so this
        // branch mostly re-initialises a fresh default config.
        if (config.deviceId != audiencesId) {

            // always stop recording and initialise if the NE-generated ID has changed
            Insights.stopRecording()

            config.deviceId = audiencesId
            Insights.ext._initializeInsights(apiToken, config)
        }


        if (NumberEight.consentOptions.hasRequiredConsent(this)) {
            // Insights reports the outcome of its start through callback.
            Insights.startRecording(apiToken, config, callback)
        } else {
            callback.onFailure(
                ConsentException(
                    "NumberEight Audiences does not have the " +
                            "appropriate consent required to run."
                )
            )
        }
    }

    @JvmStatic
    fun stopRecording() {
        NumberEight.removeOnConsentChangeListener(this)
        Insights.stopRecording()
    }

    @JvmStatic
    fun pauseRecording() {
        Insights.pauseRecording()
    }

    // Called when the user has updated their consent options, check if we no longer
    // have consent to record -> pause recording

    override fun consentChanged(consentOptions: ConsentOptions) {
        if (consentOptions.hasRequiredConsent(this)) {

            // Consent changes can arrive before the SDK is started,
            // so only restart audiences if we have an API Token
            apiToken?.let {
                startRecording(it)
                Log.i(LOG_TAG, "NumberEight Audiences now has consent to run, resuming.")
            }


        } else {
            pauseRecording()
            Log.w(LOG_TAG, "NumberEight Audiences no longer has appropriate consent, stopping.")
        }
    }


    /**
     * commit() writes synchronously, so the ID is gone before this returns. The next
     * getAudiencesId then generates a new one, unless Insights still holds a config device ID.
     */
    override fun performDataRemoval(context: Context) {
        Log.d(LOG_TAG, "Audiences is deleting its data.")

        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit()

        Log.d(LOG_TAG, "Data deleted.")
    }


    /**
     * Generates a new Audiences ID from the NumberEight device ID.
     */
    private fun generateAudiencesId(context: Context): String {
        return NumberEight.getDeviceId(context)
    }

    private fun getAudiencesId(context: Context): String {

        // if recording is already initialised with a device ID, reuse that
        Insights.config?.deviceId?.let {
            return it
        }

        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var result = preferences.getString("audiencesId", null)
        // The ID is generated once and persisted, so it stays stable across launches until the
        // data is removed.
        if (result == null) {
            result = generateAudiencesId(context)
            preferences.edit().putString("audiencesId", result).apply()
        }
        return result
    }

}
