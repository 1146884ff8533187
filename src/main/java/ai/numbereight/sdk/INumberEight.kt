/*
 * Declares the live-data subscription surface of the SDK: a generic topic-based subscribe and
 * unsubscribe, then convenience members for activity, device movement, device position,
 * indoor/outdoor, lock status, place, reachability, situation, time and weather, then Kotlin
 * lambda overloads. Every subscribe member returns a NumberEight. The callback forms deliver
 * values typed by an NEType subclass, and the lambda forms deliver them wrapped in a Glimpse.
 * Filtering and smoothing are passed as a single Parameters value rather than as separate
 * arguments.
 */
package ai.numbereight.sdk

import ai.numbereight.sdk.types.NEActivity
import ai.numbereight.sdk.types.NEDevicePosition
import ai.numbereight.sdk.types.NEIndoorOutdoor
import ai.numbereight.sdk.types.NELockStatus
import ai.numbereight.sdk.types.NEMovement
import ai.numbereight.sdk.types.NEPlace
import ai.numbereight.sdk.types.NEReachability
import ai.numbereight.sdk.types.NESituation
import ai.numbereight.sdk.types.NETime
import ai.numbereight.sdk.types.NEType
import ai.numbereight.sdk.types.NEWeather
import ai.numbereight.sdk.types.event.Glimpse

interface INumberEight {

    /**
     * T is chosen by the caller and the topic is a plain String, so nothing in this signature
     * checks that the topic really produces values of type T.
     */
    fun <T : NEType> subscribeTo(topic: String, callback: NumberEight.SubscriptionCallback<T>): NumberEight

    /**
     * Several filters travel as one Parameters built with the and infix, which joins their filter
     * strings with a pipe; for example SENSITIVITY_SMOOTH and CHANGES_ONLY gives the filter
     * "average:20s,3s|unique".
     */
    fun <T : NEType> subscribeTo(topic: String, parameters: Parameters, callback: NumberEight.SubscriptionCallback<T>): NumberEight

    /**
     * Takes only the topic and no callback, so removal is keyed by the topic string alone.
     */
    fun unsubscribeFrom(topic: String)

    fun unsubscribeFromAll()

    // Below: Convenience functions

    fun onActivityUpdated(callback: NumberEight.SubscriptionCallback<NEActivity>): NumberEight

    /**
     * Each context below repeats the same three members: a callback form, a form that also takes
     * Parameters, and an unsubscribe with no topic argument because the context already fixes it.
     */
    fun onActivityUpdated(parameters: Parameters, callback: NumberEight.SubscriptionCallback<NEActivity>): NumberEight

    fun unsubscribeFromActivity()

    fun onDeviceMovementUpdated(callback: NumberEight.SubscriptionCallback<NEMovement>): NumberEight

    fun onDeviceMovementUpdated(parameters: Parameters, callback: NumberEight.SubscriptionCallback<NEMovement>): NumberEight

    fun unsubscribeFromDeviceMovement()

    fun onDevicePositionUpdated(callback: NumberEight.SubscriptionCallback<NEDevicePosition>): NumberEight

    fun onDevicePositionUpdated(parameters: Parameters, callback: NumberEight.SubscriptionCallback<NEDevicePosition>): NumberEight

    fun unsubscribeFromDevicePosition()

    fun onIndoorOutdoorUpdated(callback: NumberEight.SubscriptionCallback<NEIndoorOutdoor>): NumberEight

    fun onIndoorOutdoorUpdated(parameters: Parameters, callback: NumberEight.SubscriptionCallback<NEIndoorOutdoor>): NumberEight

    fun unsubscribeFromIndoorOutdoor()

    fun onLockStatusUpdated(callback: NumberEight.SubscriptionCallback<NELockStatus>): NumberEight

    fun onLockStatusUpdated(parameters: Parameters, callback: NumberEight.SubscriptionCallback<NELockStatus>): NumberEight

    fun unsubscribeFromLockStatus()

    fun onPlaceUpdated(callback: NumberEight.SubscriptionCallback<NEPlace>): NumberEight

    fun onPlaceUpdated(parameters: Parameters, callback: NumberEight.SubscriptionCallback<NEPlace>): NumberEight

    fun unsubscribeFromPlace()

    fun onReachabilityUpdated(callback: NumberEight.SubscriptionCallback<NEReachability>): NumberEight

    fun onReachabilityUpdated(parameters: Parameters, callback: NumberEight.SubscriptionCallback<NEReachability>): NumberEight

    fun unsubscribeFromReachability()

    fun onSituationUpdated(callback: NumberEight.SubscriptionCallback<NESituation>): NumberEight

    fun onSituationUpdated(parameters: Parameters, callback: NumberEight.SubscriptionCallback<NESituation>): NumberEight

    fun unsubscribeFromSituation()

    fun onTimeUpdated(callback: NumberEight.SubscriptionCallback<NETime>): NumberEight

    fun onTimeUpdated(parameters: Parameters, callback: NumberEight.SubscriptionCallback<NETime>): NumberEight

    fun unsubscribeFromTime()

    fun onWeatherUpdated(callback: NumberEight.SubscriptionCallback<NEWeather>): NumberEight

    fun onWeatherUpdated(parameters: Parameters, callback: NumberEight.SubscriptionCallback<NEWeather>): NumberEight

    fun unsubscribeFromWeather()

    // Kotlin: Below - lambdas

    fun <T : NEType> subscribeTo(topic: String, parameters: Parameters = Parameters.SENSITIVITY_REAL_TIME, callback: (Glimpse<T>) -> Unit): NumberEight

    /**
     * When parameters is left out, these lambda overloads use SENSITIVITY_REAL_TIME, which the
     * Parameters file describes as unlimited callbacks with no delay, so onActivityUpdated {
     * glimpse -> ... } applies no averaging or change filter.
     */
    fun onActivityUpdated(parameters: Parameters = Parameters.SENSITIVITY_REAL_TIME, callback: (Glimpse<NEActivity>) -> Unit): NumberEight

    fun onDeviceMovementUpdated(parameters: Parameters = Parameters.SENSITIVITY_REAL_TIME, callback: (Glimpse<NEMovement>) -> Unit): NumberEight

    fun onDevicePositionUpdated(parameters: Parameters = Parameters.SENSITIVITY_REAL_TIME, callback: (Glimpse<NEDevicePosition>) -> Unit): NumberEight

    fun onIndoorOutdoorUpdated(parameters: Parameters = Parameters.SENSITIVITY_REAL_TIME, callback: (Glimpse<NEIndoorOutdoor>) -> Unit): NumberEight

    fun onLockStatusUpdated(parameters: Parameters = Parameters.SENSITIVITY_REAL_TIME, callback: (Glimpse<NELockStatus>) -> Unit): NumberEight

    fun onPlaceUpdated(parameters: Parameters = Parameters.SENSITIVITY_REAL_TIME, callback: (Glimpse<NEPlace>) -> Unit): NumberEight

    fun onReachabilityUpdated(parameters: Parameters = Parameters.SENSITIVITY_REAL_TIME, callback: (Glimpse<NEReachability>) -> Unit): NumberEight

    fun onSituationUpdated(parameters: Parameters = Parameters.SENSITIVITY_REAL_TIME, callback: (Glimpse<NESituation>) -> Unit): NumberEight

    fun onTimeUpdated(parameters: Parameters = Parameters.SENSITIVITY_REAL_TIME, callback: (Glimpse<NETime>) -> Unit): NumberEight

    /**
     * Pass another Parameters constant before the lambda to smooth results, for example
     * onWeatherUpdated(Parameters.SENSITIVITY_LONG_TERM) { ... }, which the Parameters file
     * describes as averaging over 5m and updating every 15s.
     */
    fun onWeatherUpdated(parameters: Parameters = Parameters.SENSITIVITY_REAL_TIME, callback: (Glimpse<NEWeather>) -> Unit): NumberEight

}
