package ai.numbereight.sdk

import ai.numbereight.sdk.common.ExecutorHub
import ai.numbereight.sdk.common.Log
import ai.numbereight.sdk.common.authorization.AuthorizationChallengeHandler
import ai.numbereight.sdk.common.authorization.DefaultAuthorizationChallengeHandler
import ai.numbereight.sdk.common.exceptions.ConsentException
import ai.numbereight.sdk.engine.Engine
import ai.numbereight.sdk.platform.AuthService
import ai.numbereight.sdk.platform.CacheService
import ai.numbereight.sdk.platform.ConsentService
import ai.numbereight.sdk.platform.DataCleaner
import ai.numbereight.sdk.platform.Daemon
import ai.numbereight.sdk.platform.LooperAsyncService
import ai.numbereight.sdk.platform.PlatformHub
import ai.numbereight.sdk.platform.PlatformServicesBox
import ai.numbereight.sdk.platform.SdkStarter
import ai.numbereight.sdk.platform.VersionService
import ai.numbereight.sdk.types.ConsentOptionsProperty
import ai.numbereight.sdk.types.NEActivity
import ai.numbereight.sdk.types.NEDevicePosition
import ai.numbereight.sdk.types.NEIndoorOutdoor
import ai.numbereight.sdk.types.NELockStatus
import ai.numbereight.sdk.types.NEMovement
import ai.numbereight.sdk.types.NEPlace
import ai.numbereight.sdk.types.NEReachability
import ai.numbereight.sdk.types.NESituation
import ai.numbereight.sdk.types.NETime
import ai.numbereight.sdk.types.NEType
import ai.numbereight.sdk.types.NEWeather
import ai.numbereight.sdk.types.event.Glimpse

import android.content.Context
import android.os.Handler

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The public interface for NumberEight, providing access to the NumberEight engine underneath.
 * Use the static methods in this class to start NumberEight after obtaining user consent, and
 * the instance methods to subscribe to events.
 *
 * Use [NumberEight.start] to start the engine with `apiKey`.
 *
 * Use [NumberEight.onActivityUpdated] (and similar methods) to subscribe to SDK events.
 */
class NumberEight : INumberEight {

    /**
     * The register of Subscription objects
     */
    val subscriptions = mutableMapOf<String, MutableList<Engine.Subscription>>()

    /**
     * The callback interface for NumberEight subscriptions, an alternative to a Kotlin lambda
     * callback.
     */
    interface SubscriptionCallback<T : NEType> {
        /**
         * @param glimpse The value and confidence of that value.
         */
        fun onUpdated(glimpse: Glimpse<T>)
    }

    /**
     * A listener that is notified when the SDK has started successfully. If NumberEight could
     * not be started, onFailure will be called with an exception.
     */
    interface OnStartListener {
        /**
         * The listener for when NumberEight has been started successfully.
         */
        fun onSuccess()

        /**
         * The listener for when NumberEight was not able to start, with the exception
         * representing the fault.
         */
        fun onFailure(ex: Exception)
    }

    /**
     * The listener for when a user changes their consent and NumberEight is restarted.
     */
    interface OnConsentChangeListener {
        /**
         * Called whenever the consent options change, passing the new consent options.
         */
        fun consentChanged(consentOptions: ConsentOptions)
    }

    /**
     * The basic interface for a data provider. A [DataProvider] must be able to remove its data
     * when the user requests it, implementing this in [performDataRemoval].
     */
    interface DataProvider {
        /**
         * Called when a request to remove the user's data is made.
         *
         * @param context a [Context] to make the request on any components that may be needed.
         */
        fun performDataRemoval(context: Context)
    }

    /**
     * As a data class, equality and hashCode cover all five fields, including the Context and the
     * Handler.
     */
    data class APIToken(
        val key: String,
        val context: Context,
        val consentOptions: ConsentOptions,
        val daemonHandler: Handler,
        val platformServicesFactory: PlatformServicesBox.Factory) {
    }

    /**
     * The collection of static methods and constants attached to the NumberEight class. You
     * should get this object whenever wanting to access NumberEight.
     *
     * @constructor Loads its native libraries to enable functioning.
     */
    companion object
        : INumberEightStatic
        , IConsentManagement
        , IConsentable
    {

        const val LOG_TAG = "NumberEight"
        const val BUFFER_EXT = "txt"
        const val BUFFER_NAME = "numbereight/logs"
        /** The version */
        const val VERSION = "2.2.1"

        /** Topics */
        const val kNETopicAcceleration = "motion/acceleration"
        // Subscriptions are keyed by these exact strings, so a subscribe call and its unsubscribe
        // call must use the same constant.
        const val kNETopicAccelerometer = "motion/accelerometer"
        const val kNETopicActivity = "activity"
        const val kNETopicAmbientHumidity = "ambient/humidity"
        const val kNETopicAmbientLight = "ambient/light"
        const val kNETopicAmbientLightDetected = "ambient/light/detected"
        const val kNETopicAmbientLightInferred = "ambient/light/inferred"
        const val kNETopicAmbientPressure = "ambient/pressure"
        const val kNETopicAmbientTemperature = "ambient/temperature"
        const val kNETopicBatteryLevel = "battery/level"
        const val kNETopicBatteryTemperature = "battery/temperature"
        const val kNETopicBluetoothClassicScanner = "signal/bluetooth/classic/scanner"
        const val kNETopicBluetoothLEScanner = "signal/bluetooth/le/scanner"
        const val kNETopicCLBackgroundLocation = "location/background_location"
        const val kNETopicCLRegions = "location/regions"
        const val kNETopicCalibratedMagnetometer = "magnetism/calibrated_magnetometer"
        const val kNETopicCellularConnection = "signal/cellular/connection"
        const val kNETopicDeviceMovement = "motion/device_movement"
        const val kNETopicDevicePosition = "device_position"
        const val kNETopicGPSLocation = "location/gps"
        const val kNETopicGyroscope = "motion/gyroscope"
        const val kNETopicHeadphones = "devices/audio/headphones"
        const val kNETopicHeadphonesBluetooth = "devices/audio/headphones/bluetooth"
        const val kNETopicHeadphonesWired = "devices/audio/headphones/wired"
        const val kNETopicIndoorOutdoor = "indoor_outdoor"
        const val kNETopicJogging = "extended/jogging"
        const val kNETopicLSTMCluster = "location_cluster_lstm"
        const val kNETopicLazyGPS = "gps/lazy"
        const val kNETopicLocation = "location"
        const val kNETopicLocationCluster = "location_cluster"
        const val kNETopicLockStatus = "lock_status"
        const val kNETopicLowPowerIPLocation = "location/low_power/ip"
        const val kNETopicLowPowerLocation = "location/low_power"
        const val kNETopicMagneticVariance = "magnetism/magnetic_variance"
        const val kNETopicMagnetometer = "magnetism/magnetometer"
        const val kNETopicNaivePlace = "_/place_naive"
        const val kNETopicNativeActivity = "motion/native/activity"
        const val kNETopicNativeDeviceMotion = "motion/native/device_motion"
        const val kNETopicNativeSignificantMotion = "motion/native/significant"
        const val kNETopicNativeStepCounter = "motion/native/step_counter"
        const val kNETopicNativeStepDetector = "motion/native/step"
        const val kNETopicPlace = "place"
        const val kNETopicPlaceContextInternal = "_/place_context"
        const val kNETopicPlaceInternal = "_/place"
        const val kNETopicProximity = "proximity"
        const val kNETopicReachability = "reachability"
        const val kNETopicRelativeAltitude = "ambient/relative_altitude"
        const val kNETopicScreenBrightness = "screen_brightness"
        const val kNETopicSituation = "situation"
        const val kNETopicSpeed = "motion/speed"
        const val kNETopicSunlight = "sunlight"
        const val kNETopicTime = "time"
        const val kNETopicUserMovement = "motion/user_movement"
        const val kNETopicWeather = "weather"
        const val kNETopicWifiConnection = "signal/wifi/connection"
        const val kNETopicWifiScanner = "signal/wifi/scanner"

        /**
         * The register of data providers.
         */
        internal val dataProviders = mutableSetOf<DataProvider>()

        /** Internal state */
        internal var loaded: Boolean = false
        internal var started: Boolean = false
        internal var starting: Boolean = false

        /**
         * Whether NumberEight is currently started.
         */
        @JvmStatic
        val isStarted: Boolean
            get() {
                // The lock is a reentrant Java monitor, so code already holding it, such as
                // addOnStartListener, can read isStarted without deadlocking.
                synchronized(lock) {
                    return started
                }
            }

        /**
         * Consent
         */
        private var mConsentOptions: ConsentOptions
            get() {
                // The options are read from ConsentService on every access rather than cached
                // here.
                synchronized(lock) {
                    return ConsentService.getOptions()
                }
            }
            set(value) {
                // The old options are compared before they are stored, so only a real change
                // reloads the engine and notifies listeners. Setting equal options stores them and
                // does nothing else.
                synchronized(lock) {
                    val changed: Boolean = ConsentService.getOptions() != value
                    ConsentService.setOptions(value)
                    if (changed) {
                        // reload() only posts its work to the ExecutorHub handler and returns at
                        // once. Consent listeners are therefore told about the change before the
                        // engine has restarted. If NumberEight is not started, the new options are
                        // only stored.
                        reload()
                        // The listeners are iterated over a copy, so a listener that adds or
                        // removes itself during the callback does not disturb the loop. Such a
                        // change takes effect from the next consent change.
                        consentListeners.toSet().forEach { it.consentChanged(value) }
                    }
                }
            }

        /**
         * A copy of the current consent options. Setting a changed value reloads NumberEight
         * and notifies the consent listeners.
         */
        @JvmStatic
        override var consentOptions: ConsentOptions
            get() = mConsentOptions.clone()
            set(value) {
                // Both the getter and setter clone, so a caller holding a ConsentOptions object
                // cannot change the stored options without going through this setter and its
                // change check.
                mConsentOptions = value.clone()
            }

        /**
         * The collection of consent listeners to notify when consent is changed. It is safe to add
         * to or remove from while another thread copies it.
         */
        private val consentListeners: MutableSet<OnConsentChangeListener> = CopyOnWriteArraySet()

        /**
         * Adds a [DataProvider] to the register, allowing it an entry to the stack to request
         * data deletion if the user opts to do so.
         */
        @JvmStatic
        override fun addDataProvider(provider: DataProvider) {
            // The register is a set, so adding an equal provider a second time has no effect.
            dataProviders.add(provider)
        }

        /**
         * The collection of listeners to be notified when the engine has been started and is ready
         * for subscriptions to be attached.
         */
        internal val startListeners = mutableSetOf<OnStartListener>()

        /**
         * Add a listener to the collection to be notified when [NumberEight] has been successfully
         * started. If NumberEight has already been started the listener will be
         * notified immediately.
         */
        @JvmStatic
        override fun addOnStartListener(listener: OnStartListener) {
            synchronized(lock) {
                // If already started, the listener runs at once on the caller's thread while the
                // lock is held. Otherwise it waits in startListeners until the next reload
                // reports.
                if (isStarted) {
                    listener.onSuccess()
                } else {
                    startListeners.add(listener)
                }
            }
        }

        @JvmStatic
        override fun addOnConsentChangeListener(listener: OnConsentChangeListener) {
            // Consent listeners are kept in a set, so adding one twice registers it only once.
            consentListeners.add(listener)
        }

        @JvmStatic
        override fun removeOnConsentChangeListener(listener: OnConsentChangeListener) {
            consentListeners.remove(listener)
        }

        /**
         * This blocks handling unrelated SDK events while this is called, including configuring
         * new consent options, data deletion and resets.
         */
        internal val lock = Object()

        /**
         * Deletes user data from all NumberEight components. If NumberEight is running, it is
         * stopped, its data deleted, and it is then started again.
         */
        @JvmStatic
        override fun deleteUserData(context: Context) {
            Log.d(LOG_TAG, "NumberEight is deleting its data.")
            if (isStarted) {
                // While started, deletion runs later on the ExecutorHub handler, so this method
                // returns before any data is cleared.
                ExecutorHub.instance.handler.post {
                    synchronized(lock) {
                        Log.d(LOG_TAG, "NumberEight will now stop to delete data.")
                        daemon?.let {
                            it.stop()
                            // The order is stop, reset, mark not started, clear, then restart.
                            // Nothing is running while DataCleaner removes data.
                            SdkStarter.reset(this)
                            started = false
                            DataCleaner.clear(this, context)
                            Log.d(LOG_TAG, "Data deleted, restarting.")
                            // If consent no longer allows a restart, the ConsentException is
                            // dropped. The daemon stays stopped, started stays false, and no
                            // listener is told.
                            try {
                                SdkStarter.restart(this, it.config)
                                it.start()
                                started = true
                            } catch (ignored: ConsentException) {
                            }
                        }
                    }
                }
            } else {
                // When not started, data is cleared at once on the caller's thread, outside the
                // lock.
                DataCleaner.clear(this, context)
                Log.d(LOG_TAG, "Data deleted.")
            }
        }

        /**
         * Reloads the services with the existing stored consent items.
         */
        @JvmStatic
        override fun reload() {
            if (!isStarted) {
                return
            }
            // The stop and restart run on the ExecutorHub handler under the lock, after this call
            // returns. Only a ConsentException is caught here.
            ExecutorHub.instance.handler.post {
                synchronized(lock) {
                    daemon?.let {
                        it.stop()
                        SdkStarter.reset(this)
                        started = false
                        try {
                            SdkStarter.restart(this, it.config)
                            it.start()
                            started = true
                            // startListeners holds listeners passed to start(...) and those added
                            // through addOnStartListener while not started. Each reload notifies
                            // them with either success or failure.
                            startListeners.forEach { it.onSuccess() }
                        } catch (e: ConsentException) {
                            startListeners.forEach {
                                it.onFailure(e)
                            }
                        }
                        // Start listeners are one-shot: the set is emptied after every reload,
                        // whatever the result. To hear about a later restart, a listener must be
                        // registered again.
                        startListeners.clear()
                    }
                }
            }
        }

        /**
         * Stops NumberEight if it is running.
         */
        @JvmStatic
        override fun stop() {
            if (!isStarted) {
                return
            }
            ExecutorHub.instance.handler.post {
                synchronized(lock) {
                    daemon?.let {
                        it.stop()
                    }
                    // started is cleared even when there is no daemon, so isStarted reports false
                    // once the posted block has run.
                    started = false
                }
            }
        }

        /** Statics */

        /**
         * Get the device's unique ID for this installation of NumberEight.
         *
         * @param context Your app context.
         */
        @JvmStatic
        fun getDeviceId(context: Context): String {
            return AuthService.getDeviceId(context)
        }

        // Any non-const access to the companion runs load(). const vals such as the topics are
        // inlined at compile time and do not trigger it.
        init {
            load()
        }

        /**
         * Loads the native libraries and initialises the platform services, once.
         */
        @JvmStatic
        @Synchronized
        fun load() {
            if (!loaded) {
                // c++_shared is loaded before necore-jni because the JNI library links against the
                // shared C++ runtime. Reversing the order can make the second load fail.
                System.loadLibrary("c++_shared")
                System.loadLibrary("necore-jni")
                // loaded is set before the services initialise. If one of them throws, later
                // load() calls will not retry.
                loaded = true
                AuthService.initialize()
                CacheService.initialize()
                ConsentService.initialize()
                LooperAsyncService.initialize()
                PlatformHub.initialize()
                VersionService.initialize()
            }
        }

        /**
         * The consent options required by NumberEight.
         */
        override fun getRequiredConsentOptions() = listOf<ConsentOptionsProperty>(
                ConsentOptionsProperty.ALLOW_PROCESSING,
                ConsentOptionsProperty.ALLOW_STORAGE,
                ConsentOptionsProperty.ALLOW_SENSOR_ACCESS,
                ConsentOptionsProperty.ALLOW_USE_FOR_SECURITY
        )

        /**
         * Start NumberEight.
         *
         * You must do this before trying to get information out of NumberEight.
         *
         * @param apiKey Your API key.
         * @param context The context that you wish NumberEight to live under.
         * @param consentOptions The user's consent options.
         */
        @JvmStatic
        override fun start(
            apiKey: String, context: Context, consentOptions: ConsentOptions): APIToken {
            // Callers that give no handler get a new DefaultAuthorizationChallengeHandler on each
            // call.
            return start(apiKey, context, consentOptions, DefaultAuthorizationChallengeHandler())
        }

        /**
         * Start NumberEight.
         *
         * You must do this before trying to get information out of NumberEight.
         *
         * @param apiKey Your API key.
         * @param context The context that you wish NumberEight to live under.
         * @param consentOptions The user's consent options.
         * @param onStart A callback for when the engine has been started.
         */
        @JvmStatic
        override fun start(
            apiKey: String, context: Context, consentOptions: ConsentOptions, onStart: OnStartListener
        ): APIToken {
            // The listener is registered before the start call, so it is in place whenever a start
            // result is reported. This overload uses the default authorization challenge handler
            // through the three-argument start.
            startListeners.add(onStart)
            return start(apiKey, context, consentOptions)
        }

        /**
         * Start NumberEight.
         *
         * You must do this before trying to get information out of NumberEight.
         *
         * @param apiKey Your API key.
         * @param context The context that you wish NumberEight to live under.
         * @param consentOptions The user's consent options.
         * @param onAuthorizationChallenge The handler for authorization challenges.
         */
        @JvmStatic
        override fun start(
            apiKey: String,
            context: Context,
            consentOptions: ConsentOptions,
            onAuthorizationChallenge: AuthorizationChallengeHandler
        ): APIToken {
            // All start overloads end here and return the APIToken built by SdkStarter.
            return SdkStarter.start(this, apiKey, context, consentOptions, onAuthorizationChallenge)
        }

        /**
         * Start NumberEight.
         *
         * You must do this before trying to get information out of NumberEight.
         *
         * @param apiKey Your API key.
         * @param context The context that you wish NumberEight to live under.
         * @param consentOptions The user's consent options.
         * @param onAuthorizationChallenge The handler for authorization challenges.
         * @param onStart A callback for when the engine has been started.
         */
        @JvmStatic
        override fun start(
                apiKey: String,
                context: Context,
                consentOptions: ConsentOptions,
                onAuthorizationChallenge: AuthorizationChallengeHandler?,
                onStart: OnStartListener?
        ): APIToken {
            // As with the shorter overload, the listener is added before delegating, and the add
            // is not made under the lock.
            onStart?.let { startListeners.add(it) }
            return start(apiKey, context, consentOptions, onAuthorizationChallenge ?: DefaultAuthorizationChallengeHandler())
        }

        // Null until assigned.
        internal var apiKey: String? = null
        // Engine.instance is read on first access through Kotlin's default synchronized lazy, then
        // cached for the life of the process.
        @JvmStatic
        val engine: Engine by lazy { Engine.getInstance() }
        // Returns null until a context provider is assigned.
        internal var currentContext: () -> Context? = { null }
        internal var daemon: Daemon? = null
    }

    /*
     * Subscribes to weather updates.
    */
    override fun onWeatherUpdated(
        parameters: Parameters,
        callback: (Glimpse<NEWeather>) -> Unit
    ): NumberEight {
        // The type filter comes first and the caller's parameters are added with and(). For
        // example, passing SENSITIVITY_REAL_TIME gives the type filter combined with that
        // sensitivity.
        return subscribeTo(kNETopicWeather, Parameters.withFilter("type:NEWeather").and(parameters), callback)
    }

    /*
     * Subscribes to device position updates.
    */
    override fun onDevicePositionUpdated(
        parameters: Parameters,
        callback: (Glimpse<NEDevicePosition>) -> Unit
    ): NumberEight {
        return subscribeTo(kNETopicDevicePosition, Parameters.withFilter("type:NEDevicePosition").and(parameters), callback)
    }

    /*
     * Subscribes to device movement updates.
    */
    override fun onDeviceMovementUpdated(
        parameters: Parameters,
        callback: (Glimpse<NEMovement>) -> Unit
    ): NumberEight {
        return subscribeTo(kNETopicDeviceMovement, Parameters.withFilter("type:NEMovement").and(parameters), callback)
    }

    /*
     * Subscribes to situation updates.
    */
    override fun onSituationUpdated(parameters: Parameters, callback: (Glimpse<NESituation>) -> Unit)
        : NumberEight {
        return subscribeTo(kNETopicSituation, Parameters.withFilter("type:NESituation").and(parameters), callback)
    }

    override fun onLockStatusUpdated(parameters: Parameters, callback: (Glimpse<NELockStatus>) -> Unit)
        : NumberEight {
        return subscribeTo(kNETopicLockStatus, Parameters.withFilter("type:NELockStatus").and(parameters), callback)
    }

    /*
     * Subscribes to activity updates.
    */
    override fun onActivityUpdated(parameters: Parameters, callback: (Glimpse<NEActivity>) -> Unit)
        : NumberEight {
        return subscribeTo(kNETopicActivity, Parameters.withFilter("type:NEActivity").and(parameters), callback)
    }

    /*
     * Subscribes to time updates.
    */
    override fun onTimeUpdated(parameters: Parameters, callback: (Glimpse<NETime>) -> Unit)
        : NumberEight {
        return subscribeTo(kNETopicTime, Parameters.withFilter("type:NETime").and(parameters), callback)
    }

    override fun onPlaceUpdated(parameters: Parameters, callback: (Glimpse<NEPlace>) -> Unit)
            : NumberEight {
        return subscribeTo(kNETopicPlace, Parameters.withFilter("type:NEPlace").and(parameters), callback)
    }

    override fun onReachabilityUpdated(parameters: Parameters, callback: (Glimpse<NEReachability>) -> Unit)
            : NumberEight {
        return subscribeTo(kNETopicReachability, Parameters.withFilter("type:NEReachability").and(parameters), callback)
    }

    /*
     * Subscribes to indoor/outdoor updates.
    */
    override fun onIndoorOutdoorUpdated(parameters: Parameters, callback: (Glimpse<NEIndoorOutdoor>) -> Unit)
        : NumberEight {
        return subscribeTo(kNETopicIndoorOutdoor, Parameters.withFilter("type:NEIndoorOutdoor").and(parameters), callback)
    }

    /*
     * Low level. Subscribes to any topic, passing its values to the callback as the given type.
     * Prefer the typed subscription methods where one exists.
    */
    override fun <T : NEType> subscribeTo(topic: String, parameters: Parameters, callback: (Glimpse<T>) -> Unit)
        : NumberEight {
        // The cast to T is unchecked at runtime because of erasure. If T does not match the
        // topic's values, a ClassCastException appears only where the callback reads a value.
        @Suppress("UNCHECKED_CAST")
        subscriptions.getOrPut(topic, ::mutableListOf).add(engine.subscribe(topic, parameters.filter) { s, e ->
            callback(Glimpse(e.values().map { Glimpse.ValuePair(it.value as T, it.confidence) }, s))
        })
        return this
    }

    /**
     * Overloads without Parameters default to Parameters.SENSITIVITY_REAL_TIME.
     */
    override fun onWeatherUpdated(callback: SubscriptionCallback<NEWeather>)
        = onWeatherUpdated(Parameters.SENSITIVITY_REAL_TIME, callback)

    override fun onDevicePositionUpdated(callback: SubscriptionCallback<NEDevicePosition>)
        = onDevicePositionUpdated(Parameters.SENSITIVITY_REAL_TIME, callback)

    override fun onDeviceMovementUpdated(callback: SubscriptionCallback<NEMovement>)
        = onDeviceMovementUpdated(Parameters.SENSITIVITY_REAL_TIME, callback)

    override fun onSituationUpdated(callback: SubscriptionCallback<NESituation>)
        = onSituationUpdated(Parameters.SENSITIVITY_REAL_TIME, callback)

    override fun onLockStatusUpdated(callback: SubscriptionCallback<NELockStatus>)
            = onLockStatusUpdated(Parameters.SENSITIVITY_REAL_TIME, callback)

    override fun onActivityUpdated(callback: SubscriptionCallback<NEActivity>)
            = onActivityUpdated(Parameters.SENSITIVITY_REAL_TIME, callback)

    override fun onTimeUpdated(callback: SubscriptionCallback<NETime>)
            = onTimeUpdated(Parameters.SENSITIVITY_REAL_TIME, callback)

    override fun onPlaceUpdated(callback: SubscriptionCallback<NEPlace>)
        = onPlaceUpdated(Parameters.SENSITIVITY_REAL_TIME, callback)

    override fun onReachabilityUpdated(callback: SubscriptionCallback<NEReachability>)
            = onReachabilityUpdated(Parameters.SENSITIVITY_REAL_TIME, callback)

    override fun onIndoorOutdoorUpdated(callback: SubscriptionCallback<NEIndoorOutdoor>)
        = onIndoorOutdoorUpdated(Parameters.SENSITIVITY_REAL_TIME, callback)

    override fun <T : NEType> subscribeTo(topic: String, callback: SubscriptionCallback<T>)
        = subscribeTo(topic, Parameters.SENSITIVITY_REAL_TIME, callback)

    /**
     * Each SubscriptionCallback overload wraps the interface in a lambda and reuses the
     * lambda-based method, so the filtering logic lives in one place.
     */
    override fun onWeatherUpdated(parameters: Parameters, callback: SubscriptionCallback<NEWeather>)
            = onWeatherUpdated(parameters) { callback.onUpdated(it) }

    override fun onDevicePositionUpdated(parameters: Parameters, callback: SubscriptionCallback<NEDevicePosition>)
        = onDevicePositionUpdated(parameters) { callback.onUpdated(it) }

    override fun onDeviceMovementUpdated(parameters: Parameters, callback: SubscriptionCallback<NEMovement>)
        = onDeviceMovementUpdated(parameters) { callback.onUpdated(it) }

    override fun onSituationUpdated(parameters: Parameters, callback: SubscriptionCallback<NESituation>)
            = onSituationUpdated(parameters) { callback.onUpdated(it) }

    override fun onLockStatusUpdated(parameters: Parameters, callback: SubscriptionCallback<NELockStatus>)
            = onLockStatusUpdated(parameters) { callback.onUpdated(it) }

    override fun onActivityUpdated(parameters: Parameters, callback: SubscriptionCallback<NEActivity>)
            = onActivityUpdated(parameters) { callback.onUpdated(it) }

    override fun onTimeUpdated(parameters: Parameters, callback: SubscriptionCallback<NETime>)
            = onTimeUpdated(parameters) { callback.onUpdated(it) }

    override fun onPlaceUpdated(parameters: Parameters, callback: SubscriptionCallback<NEPlace>)
            = onPlaceUpdated(parameters) { callback.onUpdated(it) }

    override fun onReachabilityUpdated(parameters: Parameters, callback: SubscriptionCallback<NEReachability>)
            = onReachabilityUpdated(parameters) { callback.onUpdated(it) }

    override fun onIndoorOutdoorUpdated(parameters: Parameters, callback: SubscriptionCallback<NEIndoorOutdoor>)
        = onIndoorOutdoorUpdated(parameters) { callback.onUpdated(it) }

    override fun <T : NEType> subscribeTo(topic: String, parameters: Parameters, callback: SubscriptionCallback<T>)
        = subscribeTo<T>(topic, parameters) { callback.onUpdated(it) }

    /**
     * Only subscriptions made through this instance are cancelled, because the register belongs to
     * the instance. The topic key stays in the map with an empty list.
     */
    override fun unsubscribeFromWeather() {
        subscriptions[kNETopicWeather]?.run {
            forEach { it.cancel() }
            clear()
        }
    }

    override fun unsubscribeFromDevicePosition() {
        subscriptions[kNETopicDevicePosition]?.run {
            forEach { it.cancel() }
            clear()
        }
    }

    override fun unsubscribeFromDeviceMovement() {
        subscriptions[kNETopicDeviceMovement]?.run {
            forEach { it.cancel() }
            clear()
        }
    }

    override fun unsubscribeFromSituation() {
        subscriptions[kNETopicSituation]?.run {
            forEach { it.cancel() }
            clear()
        }
    }

    override fun unsubscribeFromLockStatus() {
        subscriptions[kNETopicLockStatus]?.run {
            forEach { it.cancel() }
            clear()
        }
    }

    override fun unsubscribeFromActivity() {
        subscriptions[kNETopicActivity]?.run {
            forEach { it.cancel() }
            clear()
        }
    }

    override fun unsubscribeFromTime() {
        subscriptions[kNETopicTime]?.run {
            forEach { it.cancel() }
            clear()
        }
    }

    override fun unsubscribeFromPlace() {
        subscriptions[kNETopicPlace]?.run {
            forEach { it.cancel() }
            clear()
        }
    }

    override fun unsubscribeFromIndoorOutdoor() {
        subscriptions[kNETopicIndoorOutdoor]?.run {
            forEach { it.cancel() }
            clear()
        }
    }

    override fun unsubscribeFromReachability() {
        subscriptions[kNETopicReachability]?.run {
            forEach { it.cancel() }
            clear()
        }
    }

    /**
     * The topic must be the exact string used when subscribing. An unknown topic is ignored.
     */
    override fun unsubscribeFrom(topic: String) {
        subscriptions[topic]?.run {
            forEach { it.cancel() }
            clear()
        }
    }

    override fun unsubscribeFromAll() {
        // Every list is cancelled and emptied, but the keys remain, so later subscriptions reuse
        // the same lists.
        subscriptions.forEach {
            it.value.forEach { it.cancel() }
            it.value.clear()
        }
    }
}
