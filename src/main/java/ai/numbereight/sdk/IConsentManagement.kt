package ai.numbereight.sdk

/**
 * Interface defining the consent management for the SDK.
 */
interface IConsentManagement {
    /**
     * Get the current ConsentOptions for the SDK.
     */
    fun getConsentOptions(): ConsentOptions

    /**
     * Set the ConsentOptions for the SDK.
     */
    fun setConsentOptions(consentOptions: ConsentOptions)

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
