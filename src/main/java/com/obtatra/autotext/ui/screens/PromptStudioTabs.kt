/*
 * Emits the prompt studio's three tabs, all sharing one caller-owned MutableIntState: each tab is
 * selected when the state equals its fixed index, and a click stores that index, so any value
 * outside 0–2 leaves no tab selected.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

// Tab row content of the prompt studio; each tab selects its index.
@Suppress("ktlint:standard:function-naming")
@Composable
internal fun PromptStudioTabs(
    selectedStudioTab: MutableIntState,
) {
    // Index 0; the icon gets a null content description, so the text label is its only
    // description.
    Tab(
        selected = selectedStudioTab.intValue == 0,
        onClick = { selectedStudioTab.intValue = 0 },
        text = { Text("Edit") },
        icon = { Icon(Icons.Default.Edit, null) },
    )

    // Index 1; clicking it while already selected just writes 1 again.
    Tab(
        selected = selectedStudioTab.intValue == 1,
        onClick = { selectedStudioTab.intValue = 1 },
        text = { Text("Library") },
        icon = { Icon(Icons.Default.Lightbulb, null) },
    )

    // Index 2, the highest value any of these tabs writes.
    Tab(
        selected = selectedStudioTab.intValue == 2,
        onClick = { selectedStudioTab.intValue = 2 },
        text = { Text("Test") },
        icon = { Icon(Icons.Default.BugReport, null) },
    )
}
