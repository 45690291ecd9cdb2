package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obtatra.autotext.data.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Quick status chips for the contractor's current activity; each one saves the settings and pushes the greeting. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.StatusActivityChipsContent(
    settings: AppSettings,
    onSettingsChanged: (AppSettings) -> Unit,
    coroutineScope: CoroutineScope,
    context: Context,
) {
    val handsFullActivity = settings.contractorActivity
    // The remembered click handler is rebuilt whenever settings, the callback, the scope
    // or the context differs, so a stale lambda never copies an older settings snapshot.
    // Saving goes first and synchronously; the network push follows inside the
    // coroutine, so the local state updates even if the push is slow or fails.
    val handsFullClick = remember(settings, onSettingsChanged, coroutineScope, context) {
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
        handsFullRemember
    }
    // The raw contractorActivity string is passed as the active value; the chip decides by
    // its own comparison whether it is highlighted.
    // It compares it with the stored value (the phrase that fills {activity}), not the label.
    StatusActivityChip("Hands Full", "Hands Full", handsFullActivity, handsFullClick)
    val onJobActivity = settings.contractorActivity
    val onJobClick = remember(settings, onSettingsChanged, coroutineScope, context) {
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
        onJobRemember
    }
    StatusActivityChip("On a Job", "on a job", onJobActivity, onJobClick)
    val consultActivity = settings.contractorActivity
    val consultClick = remember(settings, onSettingsChanged, coroutineScope, context) {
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
        consultRemember
    }
    StatusActivityChip("In Consultation", "in a consultation", consultActivity, consultClick)
    val afterHoursActivity = settings.contractorActivity
    val afterHoursClick = remember(settings, onSettingsChanged, coroutineScope, context) {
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
        afterHoursRemember
    }
    StatusActivityChip("After Hours", "closed for the day", afterHoursActivity, afterHoursClick)
}
