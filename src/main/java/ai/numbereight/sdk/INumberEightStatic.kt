package ai.numbereight.sdk

import ai.numbereight.sdk.common.authorization.AuthorizationChallengeHandler

import android.content.Context

/**
 * Process-wide SDK entry points. Every start overload requires an API key, a Context and
 * ConsentOptions, and they differ only in the optional authorization-challenge and start
 * listeners. Every overload returns a nullable APIToken, so callers must handle null.
 * deleteUserData takes its own Context, so it does not need a started instance.
 */
interface INumberEightStatic {

    /**
     * Add a custom data source for NumberEight to observe.
     *
     * @param provider The data source
     */
    fun addDataProvider(provider: NumberEight.DataProvider)

    /**
     * Start the NumberEight SDK.
     *
     * @param apiKey    Your NumberEight app's API key
     * @param context   The calling Context (eg your Application class)
     * @param consentOptions User consent properties for sharing & use of their data. Defined by IAB TCF v2.0
     * @param onAuthorizationChallenge An optional [AuthorizationChallengeHandler] fired when the
     *                                 SDK can't determine whether your app has been authorized.
     * @param onStart   An optional [NumberEight.OnStartListener] to be notified of SDK
     * state changes during startup.
     * @return a [NumberEight.APIToken]
     */
    fun start(
        apiKey: String,
        context: Context,
        consentOptions: ConsentOptions,
        onAuthorizationChallenge: AuthorizationChallengeHandler?,
        onStart: NumberEight.OnStartListener?
    ): NumberEight.APIToken?

    fun start(
        apiKey: String,
        context: Context,
        consentOptions: ConsentOptions,
        onStart: NumberEight.OnStartListener
    ): NumberEight.APIToken?

    /**
     * Start the NumberEight SDK.
     *
     * @param apiKey    Your NumberEight app's API key
     * @param context   The context
     *
     * @param consentOptions User consent properties for sharing & use of their data. Defined by IAB TCF v2.0
     *
     * @return a [NumberEight.APIToken]
     */
    fun start(apiKey: String, context: Context, consentOptions: ConsentOptions): NumberEight.APIToken?

    fun start(
        apiKey: String,
        context: Context,
        consentOptions: ConsentOptions,
        onAuthorizationChallenge: AuthorizationChallengeHandler
    ): NumberEight.APIToken?

    /**
     * Stop the NumberEight SDK.
     */
    fun stop()

    /**
     * Reload the SDK.
     */
    fun reload()

    /**
     * Add a listener to be notified when the SDK starts.
     *
     * @param listener the listener to add
     */
    fun addOnStartListener(listener: NumberEight.OnStartListener)

    /**
     * Deletes the user data held by the SDK.
     *
     * @param[context]   The [Context] of the app to delete from.
     */
    fun deleteUserData(context: Context)
}
