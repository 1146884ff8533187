package ai.numbereight.sdk.platform

import ai.numbereight.sdk.NumberEight

import android.content.Context

/**
 * Removes the user's data: every registered data provider removes its own, then the SDK's cache
 * is cleared.
 */
internal object DataCleaner {
    fun clear(numberEight: NumberEight.Companion, context: Context) {
        numberEight.dataProviders.toList().forEach { it.performDataRemoval(context) }
        CacheService.clearAll(context)
    }
}
