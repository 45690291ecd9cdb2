package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.obtatra.autotext.data.AppSettings
import java.text.NumberFormat

/**
 * Bundles every input of the dashboard list so the LazyColumn content lambda is one object. It
 * adds no logic: each field is passed unchanged to buildDashboardLazyList.
 */
class DashboardScreenLazyColumnContent(
    private val cardOrder: List<String>,
    private val hiddenSetState: MutableState<Boolean>,
    private val hiddenCards: Set<String>,
    private val settings: AppSettings,
    private val onChange: Function1<in AppSettings, Unit>,
    private val limit: Int,
    private val extra: Int,
    private val onSelect: Function1<in Int, Unit>,
    private val index: Int,
    private val format: NumberFormat,
    private val progressState: State<Float>,
    private val countState: MutableIntState,
    private val limitState: MutableIntState,
    private val selectedState: MutableIntState,
    private val ratioState: MutableDoubleState,
) : Function1<LazyListScope, Unit> {
    /**
     * Called each time the LazyColumn rebuilds its items. State values are read by the builder,
     * not here, so a change to them does not replace this object.
     */
    override operator fun invoke(scope: LazyListScope) {
        buildDashboardLazyList(
            cardOrder = cardOrder,
            hiddenSetState = hiddenSetState,
            hiddenCards = hiddenCards,
            settings = settings,
            onChange = onChange,
            limit = limit,
            extra = extra,
            onSelect = onSelect,
            index = index,
            format = format,
            progressState = progressState,
            countState = countState,
            limitState = limitState,
            selectedState = selectedState,
            ratioState = ratioState,
            scope = scope,
        )
    }
}
