package ai.numbereight.sdk.common.authorization

import android.content.Context

/**
 * A handler for authorization challenges to help bring a system
 * into an authorized state.
 */
interface AuthorizationChallengeHandler {
    /**
     * Handed to requestAuthorization so the client can report back once the challenge is dealt
     * with.
     */
    interface Resolver {
        /**
         * Tells the SDK that it may attempt authorization again.
         */
        fun resolve()
    }

    /**
     * Runs when an authorization challenge is available for the given system
     * so that the client can attempt to resolve it.
     *
     * The implementation may decide to react to all or any of the runtime
     * permissions given and further take any resolution action, for example:
     * by starting an in-app widget or referring the user to system settings.
     *
     * The implementation should call "resolve" to indicate
     * that the authorization challenge has been resolved,
     * and that the SDK can safely attempt again.
     *
     * @param context the context to resolve the challenge in.
     * @param permissions array of runtime permissions
     *  that the SDK has requested be granted at least one of.
     * @param resolver authorization resolver to call
     *  to indicate that the challenge has been resolved.
     */
    fun requestAuthorization(context: Context, permissions: Array<String>, resolver: Resolver)
}
