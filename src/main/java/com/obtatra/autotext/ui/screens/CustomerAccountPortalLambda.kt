/*
 * Wraps invokeCustomerAccountPortalAction as a no-argument function by storing its arguments.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.runtime.MutableState
import com.obtatra.autotext.data.AppSettings

class CustomerAccountPortalLambda(
    private val state0: MutableState<*>,
    private val settings: AppSettings,
    private val state1: MutableState<*>,
    private val state2: MutableState<*>,
    private val state3: MutableState<*>,
    private val state4: MutableState<*>,
) : Function0<Any?> {
    /**
     * Passes the stored values in constructor order and returns the action's result.
     */
    override fun invoke(): Any? { return invokeCustomerAccountPortalAction(state0, settings, state1, state2, state3, state4) }
}
