package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.obtatra.autotext.data.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Quick status chips for the contractor's current activity; each one saves the settings and pushes the greeting. */
private class StatusActivityChipsContent(
    private val settings: AppSettings,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
) : Function3<FlowRowScope, Composer, Int, Unit> {
    override fun invoke(
        flowRow: FlowRowScope,
        composer: Composer,
        changed: Int,
    ) {
        // Bits 0x11 of changed mean "nothing changed, result used": when they equal 16 and the
        // composer allows skipping, the whole body is skipped.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(592381982, changed, -1, "com.obtatra.autotext.ui.screens.PromptStudioScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PromptStudioScreen.kt:341)")
            }
            val handsFullActivity = settings.contractorActivity
            // Each chip gets its own replace group with a distinct key, so the four remembered
            // handlers occupy separate slots and cannot be swapped.
            composer.startReplaceGroup(719853974)
            // The remembered click handler is rebuilt whenever settings, the callback, the scope
            // or the context differs, so a stale lambda never copies an older settings snapshot.
            val handsFullChanged = composer.changedInstance(settings) or composer.changed(onSettingsChanged) or composer.changedInstance(coroutineScope) or composer.changedInstance(context)
            val handsFullRemember = composer.rememberedValue()
            // Empty marks the first composition of this group, when nothing has been remembered
            // yet.
            val handsFullClick = if (handsFullChanged || handsFullRemember === Composer.Companion.Empty) {
                // Saving goes first and synchronously; the network push follows inside the
                // coroutine, so the local state updates even if the push is slow or fails.
                val handsFullRemember: () -> Unit = {
                    val updated = settings.copy(contractorActivity = "Hands Full")
                    onSettingsChanged(updated)
                    coroutineScope.launch {
                        // The greeting is pushed with the updated copy, not the captured settings,
                        // because the caller may not have recomposed yet when the coroutine runs.
                        pushGreetingToVapi(updated)
                        // The launching scope's dispatcher is not known, so the toast is switched
                        // to the main thread explicitly.
                        withContext(Dispatchers.Main) {
                            // A duration of 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(context, "Status updated: Hands Full", 0).show()
                        }
                    }
                }
                composer.updateRememberedValue(handsFullRemember)
                handsFullRemember
            } else {
                handsFullRemember
            }
            composer.endReplaceGroup()
            val active = handsFullActivity
            // The raw contractorActivity string is passed as the active value; the chip decides by
            // its own comparison whether it is highlighted.
            StatusActivityChip("Hands Full", active, handsFullClick as Function0<Unit>, composer, 6)
            val onJobActivity = settings.contractorActivity
            composer.startReplaceGroup(719877586)
            val onJobChanged = composer.changedInstance(settings) or composer.changed(onSettingsChanged) or composer.changedInstance(coroutineScope) or composer.changedInstance(context)
            val onJobRemember = composer.rememberedValue()
            val onJobClick = if (onJobChanged || onJobRemember === Composer.Companion.Empty) {
                val onJobRemember: () -> Unit = {
                    val updated = settings.copy(contractorActivity = "on a job")
                    onSettingsChanged(updated)
                    coroutineScope.launch {
                        pushGreetingToVapi(updated)
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "Status updated: On a Job", 0).show()
                        }
                    }
                }
                composer.updateRememberedValue(onJobRemember)
                onJobRemember
            } else {
                onJobRemember
            }
            composer.endReplaceGroup()
            val active_0 = onJobActivity
            StatusActivityChip("On a Job", active_0, onJobClick as Function0<Unit>, composer, 6)
            val consultActivity = settings.contractorActivity
            composer.startReplaceGroup(719901314)
            val consultChanged = composer.changedInstance(settings) or composer.changed(onSettingsChanged) or composer.changedInstance(coroutineScope) or composer.changedInstance(context)
            val consultRemember = composer.rememberedValue()
            val consultClick = if (consultChanged || consultRemember === Composer.Companion.Empty) {
                val consultRemember: () -> Unit = {
                    val updated = settings.copy(contractorActivity = "in a consultation")
                    onSettingsChanged(updated)
                    coroutineScope.launch {
                        pushGreetingToVapi(updated)
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "\uD83D\uDCAC Status updated: In Consultation", 0).show()
                        }
                    }
                }
                composer.updateRememberedValue(consultRemember)
                consultRemember
            } else {
                consultRemember
            }
            composer.endReplaceGroup()
            val active_1 = consultActivity
            StatusActivityChip("In Consultation", active_1, consultClick as Function0<Unit>, composer, 6)
            val afterHoursActivity = settings.contractorActivity
            composer.startReplaceGroup(719925407)
            val afterHoursChanged = composer.changedInstance(settings) or composer.changed(onSettingsChanged) or composer.changedInstance(coroutineScope) or composer.changedInstance(context)
            val afterHoursRemember = composer.rememberedValue()
            val afterHoursClick = if (afterHoursChanged || afterHoursRemember === Composer.Companion.Empty) {
                val afterHoursRemember: () -> Unit = {
                    val updated = settings.copy(contractorActivity = "closed for the day")
                    onSettingsChanged(updated)
                    coroutineScope.launch {
                        pushGreetingToVapi(updated)
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "\uD83C\uDF19 Status updated: After Hours", 0).show()
                        }
                    }
                }
                composer.updateRememberedValue(afterHoursRemember)
                afterHoursRemember
            } else {
                afterHoursRemember
            }
            composer.endReplaceGroup()
            val active_2 = afterHoursActivity
            StatusActivityChip("After Hours", active_2, afterHoursClick as Function0<Unit>, composer, 6)
            // Ends the trace section only when one was started above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
