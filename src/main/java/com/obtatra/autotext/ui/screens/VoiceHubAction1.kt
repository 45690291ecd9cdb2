/*
 * Bundles two strings, a settings object, a coroutine scope, a context and several Compose states
 * into a zero-argument function object. Each call forwards them, in constructor order, to
 * runVoiceHubAction1 and returns whatever that call returns.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.data.AppSettings
import kotlinx.coroutines.CoroutineScope

internal class VoiceHubAction1(
    private val value0: String,
    private val value1: String,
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
        // value0 and value1 go first, ahead of settings. Swapping them compiles silently because
        // both are String, so keep this order in step with runVoiceHubAction1.
        return runVoiceHubAction1(
            value0,
            value1,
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
