/*
 * Bundles a settings object, a coroutine scope, a context and several Compose states into a
 * zero-argument function object. Each call forwards all captured values, in constructor order, to
 * runVoiceHubAction0 and returns its result unchanged.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.data.AppSettings
import kotlinx.coroutines.CoroutineScope

internal class VoiceHubAction0(
    private val settings: AppSettings,
    private val scope: CoroutineScope,
    private val state0: MutableState<*>,
    private val state1: MutableState<*>,
    private val state2: MutableState<*>,
    private val state3: MutableState<*>,
    private val state4: MutableState<*>,
    private val context: Context,
    private val doubleState: MutableDoubleState,
    private val state5: MutableState<*>,
    private val state6: MutableState<*>,
) : () -> Any? {
    override fun invoke(): Any? {
        // The argument order must match runVoiceHubAction0's parameter list. The states are
        // star-projected here, so their value types are not checked at this call.
        return runVoiceHubAction0(
            settings,
            scope,
            state0,
            state1,
            state2,
            state3,
            state4,
            context,
            doubleState,
            state5,
            state6
        )
    }
}
