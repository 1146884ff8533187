package ai.numbereight.sdk.common.authorization

import ai.numbereight.sdk.NumberEight
import ai.numbereight.sdk.common.Log

import android.content.Context

/**
 * The handler used when an app gives none: it logs the permissions asked for and leaves them to
 * the app.
 */
class DefaultAuthorizationChallengeHandler : AuthorizationChallengeHandler {
    override fun requestAuthorization(
        context: Context,
        permissions: Array<String>,
        resolver: AuthorizationChallengeHandler.Resolver
    ) {
        Log.w(NumberEight.LOG_TAG, "Authorization needed for one of: ${permissions.joinToString()}")
    }
}
