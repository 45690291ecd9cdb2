package com.obtatra.autotext.ui.screens

import androidx.compose.runtime.Composer
import com.obtatra.autotext.data.AppSettings

// Recomposition callback that re-runs the main screen content with its captured arguments.
internal class MainScreenLambda4(
    private val settings: AppSettings,
    private val action1: (String) -> Unit,
    private val items1: List<String>,
    private val action2: () -> Unit,
    private val items2: List<com.obtatra.autotext.data.ReplyInfo>,
    private val action3: (Int, String) -> Unit,
    private val action4: (com.obtatra.autotext.data.ReplyInfo) -> Unit,
    private val items3: List<String>,
    private val action5: () -> Unit,
    private val action6: (CallEventEntity) -> Unit,
    private val items4: List<String>,
    private val action7: (String) -> Unit,
    private val action8: () -> Unit,
    private val items5: List<String>,
    private val action9: () -> Unit,
    private val action10: () -> Unit,
    private val action11: (Boolean) -> Unit,
    private val flag: Boolean,
    private val number1: Int,
    private val number2: Int,
    private val number3: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Compose calls this with the composer and the update flags; both pass straight through after
     * the captured arguments, which must keep the same order as mainScreenContent's parameters or
     * values land in the wrong slots.
     */
    override fun invoke(composer: Composer, number: Int) {
        // Every captured value is forwarded unchanged, so a restarted composition sees exactly
        // what the first call received.
        mainScreenContent(
            settings,
            action1,
            items1,
            action2,
            items2,
            action3,
            action4,
            items3,
            action5,
            action6,
            items4,
            action7,
            action8,
            items5,
            action9,
            action10,
            action11,
            flag,
            number1,
            number2,
            number3,
            composer,
            number
        )
    }
}
