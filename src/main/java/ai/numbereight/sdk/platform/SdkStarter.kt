package ai.numbereight.sdk.platform

import ai.numbereight.sdk.ConsentOptions
import ai.numbereight.sdk.NumberEight
import ai.numbereight.sdk.common.ExecutorHub
import ai.numbereight.sdk.common.authorization.AuthorizationChallengeHandler
import ai.numbereight.sdk.common.exceptions.ConsentException

import android.content.Context

import java.io.File

/**
 * Brings NumberEight into the started state and takes it out again.
 */
internal object SdkStarter {

    /**
     * Takes the consent options the way NumberEight.consentOptions does (a change reloads a
     * started SDK), then starts the daemon, if it is not started yet, and tells the start
     * listeners how that went, as reload() does. On an SDK that is already started, the start
     * listeners wait for the next reload.
     */
    fun start(
        numberEight: NumberEight.Companion,
        apiKey: String,
        context: Context,
        consentOptions: ConsentOptions,
        onAuthorizationChallenge: AuthorizationChallengeHandler
    ): NumberEight.APIToken {
        val appContext = context.applicationContext ?: context
        val handler = ExecutorHub.daemonExecutor().handler
        val persistence = File(appContext.filesDir, "numbereight")
        val factory = PlatformServicesBox.Factory(File(persistence, "models").path, persistence.path)
        synchronized(numberEight.lock) {
            numberEight.consentOptions = consentOptions
            if (!numberEight.started) {
                val daemon = Daemon(Daemon.Config(apiKey, appContext, handler, factory))
                numberEight.daemon = daemon
                try {
                    restart(numberEight, daemon.config)
                    daemon.start()
                    numberEight.started = true
                    numberEight.startListeners.forEach { it.onSuccess() }
                } catch (e: ConsentException) {
                    numberEight.startListeners.forEach { it.onFailure(e) }
                }
                numberEight.startListeners.clear()
            }
        }
        return NumberEight.APIToken(apiKey, context, consentOptions, handler, factory)
    }

    /**
     * Takes the started state's context and key away.
     */
    fun reset(numberEight: NumberEight.Companion) {
        numberEight.currentContext = { null }
        numberEight.apiKey = null
    }

    /**
     * Gives the started state its context and key again, if the stored consent allows it.
     *
     * @throws ConsentException without the consent NumberEight requires.
     */
    fun restart(numberEight: NumberEight.Companion, config: Daemon.Config) {
        if (!ConsentService.getOptions().hasRequiredConsent(numberEight)) {
            throw ConsentException("NumberEight does not have the consent required to run.")
        }
        numberEight.currentContext = { config.context }
        numberEight.apiKey = config.apiKey
    }
}
