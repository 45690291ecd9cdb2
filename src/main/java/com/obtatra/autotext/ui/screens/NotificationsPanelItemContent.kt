package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import com.obtatra.autotext.data.db.AppNotificationEvent
import kotlin.jvm.internal.Lambda

/**
 * Item content for the notifications list: draws one [NotificationCard] per event,
 * with a remembered callback that marks that event as read.
 */
class NotificationsPanelItemContent(
    private val items: List<AppNotificationEvent>,
    private val onMarkRead: (AppNotificationEvent) -> Unit,
) : Lambda<Unit>(4),
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        val c: Composer = composer
        sourceInformation(c, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // When the caller left the scope bits unset, compare the scope here: 4 marks changed, 2
        // marks unchanged.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (c.changed(scope)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (c.changed(index)) 32 else 16)
        }
        // Bits 147 cover the force bit and the scope and index change pairs; 146 means both are
        // known unchanged, so recomposition may be skipped only when the composer is also
        // skipping.
        if ((dirty and 147) != 146 || !c.skipping) {
            if (androidx.compose.runtime.isTraceInProgress()) {
                androidx.compose.runtime.traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
                )
            }
            // Throws if index is outside items, so items must match the count given to the list.
            val e = items[index]
            c.startReplaceGroup(822023373)
            val callback =
                run {
                    c.startReplaceGroup(-943311124)
                    // The callback is rebuilt when either the handler or the event changes, so a
                    // reused slot never marks the wrong event read.
                    val invalid = c.changed(onMarkRead) or c.changed(e)
                    val it = c.rememberedValue()
                    val result =
                        if (invalid || it === Composer.Empty) {
                            val value: () -> Unit = { onMarkRead(e) }
                            c.updateRememberedValue(value)
                            value
                        } else {
                            it
                        }
                    c.endReplaceGroup()
                    result
                } as () -> Unit
            NotificationCard(e, callback, c, 0)
            c.endReplaceGroup()
            if (androidx.compose.runtime.isTraceInProgress()) {
                androidx.compose.runtime.traceEventEnd()
            }
        } else {
            c.skipToGroupEnd()
        }
    }
}
