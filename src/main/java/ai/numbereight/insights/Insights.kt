package ai.numbereight.insights

import ai.numbereight.insights.logging.InsightsLogger
import ai.numbereight.sdk.ConsentOptions
import ai.numbereight.sdk.IConsentable
import ai.numbereight.sdk.NumberEight
import ai.numbereight.sdk.common.Log
import ai.numbereight.sdk.common.exceptions.ConsentException
import ai.numbereight.sdk.engine.Engine
import ai.numbereight.sdk.types.ConsentOptionsProperty
import ai.numbereight.sdk.types.NEReachability
import android.content.Context
import android.os.Bundle
import java.util.Timer
import kotlin.concurrent.schedule

/** Singleton for accessing the NumberEight Insights SDK.
 */
object Insights : NumberEight.OnConsentChangeListener,
        NumberEight.DataProvider, IConsentable {

    private const val LOG_TAG = "Insights"

    /**
     * Guards the logger and its registration. Stop, pause and upload callbacks all take it.
     */
    private val syncLock = Any()

    var config: RecordingConfig? = null
        private set

    private var apiToken: NumberEight.APIToken? = null

    private var reachabilitySub: Engine.Subscription? = null

    private var uploadTimer: Timer? = null

    /**
     * Registered when the object is first used, so data removal reaches Insights even if recording
     * never started.
     */
    init {
        NumberEight.addDataProvider(this)
    }

    /** Retrieve the `Context` used to configure the SDK with the API
     * token. */
    val context: Context?
        get() = apiToken?.context

    override fun getRequiredConsentOptions(): List<ConsentOptionsProperty> = listOf(
        ConsentOptionsProperty.ALLOW_PROCESSING,
        ConsentOptionsProperty.ALLOW_STORAGE,
        ConsentOptionsProperty.ALLOW_USE_FOR_REPORTING
    )

    /** Whether or not the SDK is recording */
    fun isRecording(): Boolean {
        synchronized(syncLock) {
            return logger?.isRegistered ?: false
        }
    }

    private var logger: InsightsLogger? = null
    /** Starts Insights recording and uploading, if consented.
     *
     * @param apiToken received from `NumberEight`
     * @param config optional configuration parameters
     * @param onStart optional callback for when recording has started, or encountered an error
     */
    @JvmStatic
    @JvmOverloads
    fun startRecording(
        apiToken: NumberEight.APIToken,
        config: RecordingConfig = RecordingConfig(),
        onStart: NumberEight.OnStartListener? = null) {
        // Does nothing when already registered. In that case onStart is never called.
        if (isRecording()) {
            return
        }

        val callback = onStart ?: object : NumberEight.OnStartListener {
            override fun onSuccess() {
                Log.i(LOG_TAG, "NumberEight Insights started successfully.")
            }

            override fun onFailure(ex: Exception) {
                if (ex is ConsentException) {
                    Log.w(LOG_TAG, ex.message.toString())
                } else {
                    Log.e(LOG_TAG, "NumberEight Insights failed to start.", ex)
                }
            }
        }

        // The token and config are stored, and the listener added, before the consent check. A
        // later grant of consent can then start recording through consentChanged with these
        // values.
        _initializeRecording(apiToken, config)

        if (!NumberEight.consentOptions.hasRequiredConsent(this)) {
            callback.onFailure(ConsentException("NumberEight Insights does not have the appropriate consent required to run."))
            return
        }

        // Creating and registering the logger happens on the daemon handler, so this returns
        // before onStart fires.
        apiToken.daemonHandler.post {
            try {
                synchronized(syncLock) {
                    // The logger is created once and reused across stop and start.
                    if (logger == null) {
                        logger = InsightsLogger(apiToken, NumberEight.engine)
                    }
                    val logger = logger!!
                    logger.register(config) { _, e ->
                        if (e == null) {
                            // Uploads are scheduled only after registration succeeds.
                            scheduleUploads(
                                config.initialUploadDelay,
                                config.uploadInterval,
                                config.uploadWithWifiOnly)
                            callback.onSuccess()
                        } else {
                            callback.onFailure(e)
                        }
                    }
                }
            } catch (e: Exception) {
                callback.onFailure(e)
                // Clearing config stops consentChanged from retrying with it.
                Insights.config = null
            }
        }
    }

    fun _initializeRecording(apiToken: NumberEight.APIToken, config: RecordingConfig) {
        NumberEight.addOnConsentChangeListener(this)
        this.apiToken = apiToken
        Insights.config = config
    }

    /** Stops Insights recording and uploading.
     */
    @JvmStatic
    fun stopRecording() {
        synchronized(syncLock) {
            // Without the listener, consent changes no longer restart recording.
            NumberEight.removeOnConsentChangeListener(this)
            config = null
            val logger = logger ?: return
            logger.unregister()
            uploadTimer?.cancel()
            reachabilitySub?.cancel()
        }
    }

    /** Pauses Insights recording and uploading.
     */
    @JvmStatic
    fun pauseRecording() {
        // Unlike stopRecording, this keeps the listener and config, so consentChanged can resume
        // with them.
        synchronized(syncLock) {
            val logger = logger ?: return
            logger.unregister()
            uploadTimer?.cancel()
            reachabilitySub?.cancel()
        }
    }

    /** Adds a marker to the Insights log, with optional associated information.
     *
     * @param name the name of the marker being recorded
     * @param parameters optional data associated with the marker
     *
     * @return false if the marker could not be logged
     */
    @JvmStatic
    @JvmOverloads
    fun addMarker(name: String, parameters: Bundle = Bundle()): Boolean {
        // Returns false while there is no logger. A logged marker triggers an immediate upload on
        // an unmetered connection only, whatever config.uploadWithWifiOnly says.
        val result = logger?.logMarker(name, parameters, InsightsLogger.currentTimestamp()) ?: false
        if (result) {
            performUpload(true)
        }
        return result
    }

    /** Uploads whatever data is pending.
     *
     * @param wifiOnly only uploads the data if the connection is not metered
     */
    internal fun performUpload(wifiOnly: Boolean) {
        // Single reachability request. Uploads proceed when wifiOnly is false or the connection is
        // unmetered.
        NumberEight.engine.request(NumberEight.kNETopicReachability) { _, e ->
            val reachability = e.value() as NEReachability
            if (!wifiOnly || !reachability.isMetered) {
                synchronized(syncLock) {
                    logger?.uploadAll()
                }
            }
        }
    }

    private fun scheduleUploads(delay: Long, interval: Long, wifiOnly: Boolean = true) {
        // First run after delay ms, then every interval ms. With the defaults that is after 3000
        // ms, then every 300000 ms. Stop and pause cancel the timer; a restart schedules anew.
        uploadTimer = Timer().apply {
            schedule(delay, interval) {
                performUpload(wifiOnly)
            }
        }

        // When the connection turns metered, any uploads under way are cancelled. The timer keeps
        // firing, but performUpload skips while metered. Stop and pause cancel this subscription.
        reachabilitySub = NumberEight.engine.subscribe(NumberEight.kNETopicReachability) { _, e ->
            val reachability = e.value() as NEReachability
            if (wifiOnly && reachability.isMetered) {
                synchronized(syncLock) {
                    logger?.cancelUploads()
                }
            }
        }
    }

    /** Implementation of [NumberEight.OnConsentChangeListener], listens for
     * consent changes and disables/enables Insights as appropriate.
     */
    override fun consentChanged(consentOptions: ConsentOptions) {
        if (consentOptions.hasRequiredConsent(this)) {
            // Consent alone does not start recording unless a token and config were set earlier.
            val apiToken = apiToken ?: return
            val config = config ?: return
            // startRecording checks consent again and does nothing if already recording.
            startRecording(apiToken, config)
            Log.i(LOG_TAG, "NumberEight Insights now has consent to run, resuming.")
        } else {
            pauseRecording()
            Log.w(LOG_TAG, "NumberEight Insights no longer has appropriate consent, pausing.")
        }
    }

    /**
     * Implementation of [NumberEight.DataProvider] used during developer data
     * removal flow.
     * When data removal is requested Insights stops recording and uploading, and deletes
     * all data it has stored locally. If it was recording before, it restarts recording
     * with the same API token and configuration once the data is deleted.
     */
    override fun performDataRemoval(context: Context) {
        Log.d(LOG_TAG, "Insights is deleting its data, stopping.")
        // Captured before stopRecording, which clears config.
        val isRecording = isRecording()
        val apiToken = apiToken
        val config = config

        if (isRecording) {
            stopRecording()
        }

        // Runs whether or not recording, so pending uploads are cancelled before the data is
        // deleted.
        logger?.cancelUploads()
        InsightsLogger.deleteData(context)

        // Restarts only if it was recording before.
        if (!isRecording || apiToken == null || config == null) {
            Log.d(LOG_TAG, "Data deleted.")
            return
        }

        startRecording(apiToken, config)
        Log.d(LOG_TAG, "Data deleted, restarting.")
    }

}
