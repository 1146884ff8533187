package ai.numbereight.sdk

/**
 * Interface defining the consent management for the SDK.
 */
interface IConsentManagement {
    /**
     * The current ConsentOptions for the SDK.
     */
    var consentOptions: ConsentOptions

    /**
     * Add a listener to notify when consent options have changed
     * @param listener The listener.
     */
    fun addOnConsentChangeListener(listener: NumberEight.OnConsentChangeListener)

    /**
     * Remove a listener to notify when consent options have changed
     * @param listener The listener.
     */
    fun removeOnConsentChangeListener(listener: NumberEight.OnConsentChangeListener)
}
