package ai.numbereight.sdk

/**
 * These are special parameters that you can add to a NumberEight live data subscription using the
 * subscribeTo(topic, parameters, callback) method.
 */
class Parameters private constructor(val filter: String) {

    /**
     * Get a synthesized parameter object that combines this parameter with another. Useful when you
     * want to set multiple parameters for filtering events.
     * @param other Another parameter object that you want to combine with the current one.
     * @return A combined parameter object whose filter result is the combination of both parameters.
     */
    infix fun and(other: Parameters): Parameters {
        // Filters are joined with "|". For example, SENSITIVITY_SMOOTH and CHANGES_ONLY gives
        // "average:20s,3s|unique". Combining with SENSITIVITY_REAL_TIME leaves an empty segment,
        // such as "|unique".
        return Parameters("${this.filter}|${other.filter}")
    }

    companion object {

        /** Unlimited callbacks with no delay */
        @JvmField
        val SENSITIVITY_REAL_TIME = Parameters("")

        /** Average over 20s and update every 3s */
        @JvmField
        val SENSITIVITY_SMOOTH = Parameters("average:20s,3s")

        /** Average over 1m and update every 8s */
        @JvmField
        val SENSITIVITY_SMOOTHER = Parameters("average:1m,8s")

        /** Average over 5m and update every 15s */
        @JvmField
        val SENSITIVITY_LONG_TERM = Parameters("average:5m,15s")

        /** Only events that represent a change in state */
        @JvmField
        val CHANGES_ONLY = Parameters("unique")

        /** Only events that represent a change in the most probable state */
        @JvmField
        val CHANGES_MOST_PROBABLE_ONLY = Parameters("unique:1")

        /** Minimum change in confidence (0-1) before an update is posted */
        @JvmField
        val SIGNIFICANT_CHANGE = Parameters("sigchange:0.3")

        /**
         * The constructor is private, so this is the only way to build a custom filter. The string
         * is passed through without any validation.
         */
        @JvmStatic
        fun withFilter(filter: String): Parameters = Parameters(filter)
    }
}
