package ai.numbereight.sdk

import ai.numbereight.sdk.types.ConsentOptionsProperty

/**
 * Something that requires a set of user consent options.
 */
interface IConsentable {
    /**
     * Read by ConsentOptions.hasRequiredConsent; an empty list means no consent is needed.
     */
    fun getRequiredConsentOptions(): List<ConsentOptionsProperty>
}
