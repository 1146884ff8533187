/*
 * Contract for sensor daemon factories. Besides the consent requirements from IConsentable, each
 * factory lists required and optional permissions and builds Closeable daemons from a shared
 * Params bundle.
 */
package ai.numbereight.sdk.platform.sensors

import ai.numbereight.sdk.IConsentable
import ai.numbereight.sdk.common.exceptions.RequirementNotFound
import ai.numbereight.sdk.engine.Engine
import ai.numbereight.sdk.platform.PlatformServicesBox

import android.content.Context
import android.os.Handler
import android.os.Looper

import java.io.Closeable

interface IDaemonInitializable : IConsentable {
    /**
     * Defaults to an empty list, so implementers override it only when needed.
     */
    fun getOptionalPermissions(): List<String> = listOf()

    fun getRequiredPermissions(): List<String>

    /**
     * Declared to throw RequirementNotFound, which Java callers must handle.
     */
    @Throws(RequirementNotFound::class)
    fun init(params: Params): List<Closeable>

    /**
     * Carries everything a factory may need; each factory uses only the fields it needs.
     */
    data class Params(
            val apiKey:String,
            val engine: Engine,
            val platformServices: PlatformServicesBox,
            val context: Context,
            val looper: Looper,
            val handler: Handler
    )
}
