package ai.numbereight.sdk

import ai.numbereight.sdk.common.ConsentStringDecoder
import ai.numbereight.sdk.common.exceptions.ConsentException
import ai.numbereight.sdk.types.ConsentOptionsProperty

/**
 * User consent properties for sharing &amp; use of their data. Defined by IAB TCF v2.0.
 *
 * @see ConsentOptionsProperty
 * @see ConsentOptions
 */
@Suppress("KotlinJniMissingFunction")
class ConsentOptions: Cloneable {
    companion object {
        @JvmStatic
        val VENDOR_ID: Int
            external get

        /**
         * This block runs as the class's static initializer, so the native library is loaded
         * before VENDOR_ID or any instance's create() reaches native code.
         */
        init {
            NumberEight.load()
        }

        /**
         * Creates a [ConsentOptions] object with
         * no user consent.
         *
         * Use [ConsentOptionsProperty] to detail what you want to ask user consent for.
         *
         * @return an empty ConsentOptions object
         *
         * @see ConsentOptions.withDefault
         * @see ConsentOptions.withConsentToAll
         * @see ConsentOptionsProperty
         */
        @JvmStatic
        fun withDefault(): ConsentOptions {
            return ConsentOptions()
        }

        /**
         * Creates a [ConsentOptions] object where
         * the user has given consent to all options.
         *
         * @return the ConsentOptions object
         *
         * @see ConsentOptions.withDefault
         * @see ConsentOptions.withConsentToAll
         * @see ConsentOptionsProperty
         */
        @JvmStatic
        fun withConsentToAll(): ConsentOptions {
            return ConsentOptions().apply {
                consentToAll()
            }
        }

        /**
         * Creates a [ConsentOptions] object from a consent string.
         *
         * The consent string is in TCFv2 format.
         *
         * @param consentString the IAB TCF v2.0 format consent string.
         * @throws ConsentException if the consentString is invalid
         * @throws IllegalArgumentException if the consentString is in an invalid format
         * @return the ConsentOptions object
         */
        @JvmStatic
        fun withConsentString(consentString: String): ConsentOptions {
            // Starts with no consent granted; if decoding fails, this object is discarded and
            // nothing is returned.
            val options = ConsentOptions()

            try {
                val tcfString = ConsentStringDecoder.decode(consentString)

                if (tcfString.version != 2) {
                    // Only TCF v2 consent strings are supported
                    throw ConsentException("NumberEight only supports TCFv2 in this release")
                }

                val purposesConsent = tcfString.purposesConsent
                val purposesLITransparency = tcfString.purposesLITransparency
                // These are purposes with either explicit consent or legitimate-interest
                // transparency. For example, purpose 3 present only in the transparency set still
                // allows ad profiles.
                val allPurposes = purposesConsent + purposesLITransparency

                // Processing is allowed if VENDOR_ID appears in either the vendor consent set or
                // the vendor legitimate-interest set.
                options.set(ConsentOptionsProperty.ALLOW_PROCESSING, tcfString.vendorConsent.contains(VENDOR_ID) || tcfString.vendorLegitimateInterest.contains(VENDOR_ID))
                // Storage (purpose 1) and improvement (purpose 10) require explicit consent, and
                // precise geolocation maps to special feature 1.
                options.set(ConsentOptionsProperty.ALLOW_STORAGE, purposesConsent.contains(1))
                options.set(ConsentOptionsProperty.ALLOW_USE_FOR_AD_PROFILES, allPurposes.contains(3))
                options.set(ConsentOptionsProperty.ALLOW_USE_FOR_PERSONALISED_CONTENT, allPurposes.contains(5))
                options.set(ConsentOptionsProperty.ALLOW_USE_FOR_REPORTING, allPurposes.contains(9))
                options.set(ConsentOptionsProperty.ALLOW_USE_FOR_IMPROVEMENT, purposesConsent.contains(10))
                options.set(ConsentOptionsProperty.ALLOW_PRECISE_GEOLOCATION, tcfString.specialFeatureOptIns.contains(1))

                options.consentString = consentString

            } catch (ex: IllegalArgumentException) {
                throw ex
            } catch (ex: Exception) {
                throw ConsentException(ex.message, ex.cause)
            }

            return options
        }
    }

    /**
     * Holds the native object's handle; nothing in Kotlin writes to it.
     */
    private var mHandle: Long = 0

    private external fun create(consentString: String? = null)
    private external fun destroy()

    /**
     * Set the consent state for a specific option.
     *
     * @param property the property to set consent state for
     * @param value true to consent, false to unset consent
     */
    operator fun set(property: ConsentOptionsProperty, value: Boolean) {
        setConsent(property, value)
    }

    fun setConsent(property: ConsentOptionsProperty, value: Boolean) {
        // The enum ordinal is the native key, so reordering ConsentOptionsProperty entries changes
        // which native option each property reads and writes.
        setNative(property.ordinal, value)
    }

    private external fun setNative(key: Int, value: Boolean)

    /**
     * Check consent state for a specific option.
     *
     * @param property the property to check consent state for
     * @return true to consent, false to unset consent
     */
    operator fun get(property: ConsentOptionsProperty): Boolean {
        return hasConsent(property)
    }

    fun hasConsent(property: ConsentOptionsProperty): Boolean {
        return getNative(property.ordinal)
    }

    private external fun getNative(key: Int): Boolean

    /**
     * Returns true when the list is empty, because all() on an empty list is true.
     */
    fun hasRequiredConsent(consentable: IConsentable): Boolean {
        return consentable
            .getRequiredConsentOptions()
            .all { hasConsent(it) }
    }

    private external fun consentToAll()
    external fun serialize(): String

    public external override fun clone(): ConsentOptions

    external override fun hashCode(): Int
    external override fun equals(other: Any?): Boolean

    /**
     * Releases the native object when the garbage collector finalizes this instance, so the timing
     * of that release is not predictable.
     */
    protected fun finalize() {
        destroy()
    }

    private var consentString: String? = null

    /**
     * Kotlin runs initializers in declaration order, so create() runs after mHandle is set to
     * zero. If this block moved above mHandle, the zero assignment would run after create().
     */
    init {
        create()
    }
}
