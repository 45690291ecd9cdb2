package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Compose-generated singleton holding the composable lambdas of [VoiceHubScreen].
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$VoiceHubScreenKt` {
  /**
   * Each value is built once, when the object is first used, so every composition reuses one
   * lambda instance instead of allocating a new one per recomposition. The key must stay unique
   * among the entries here. Changing it gives the group a new identity, so state held under the
   * old group is dropped. Passing tracked = false means the block reads no outside values that
   * could change, so the lambda is never invalidated for recomposition. If a block is changed to
   * read outside state, this flag no longer fits it. The cast is unchecked. It only holds if the
   * block takes the receiver scope, the Composer and the Int in exactly this order.
   */
  internal val `lambda-1`: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
    key = -1180427249,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$1`.INSTANCE
  ) as Function3<LazyItemScope, Composer, Int, Unit>

  /**
   * The block suffix does not follow the lambda number. Here lambda-2 uses block 12, and lambda-10
   * through lambda-19 use blocks 2 to 11. Look up each block by its own name rather than assuming
   * a pattern when moving or adding entries.
   */
  internal val `lambda-2`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -472283799,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$12`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-3`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -591392243,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$23`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-4`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -451994853,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$34`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  /**
   * This is the only entry with a ColumnScope receiver. Its block must be invoked from inside a
   * column's content slot, or the Function3 cast has no matching scope to pass.
   */
  internal val `lambda-5`: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 1611222522,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$41`.INSTANCE
  ) as Function3<ColumnScope, Composer, Int, Unit>

  /**
   * RowScope entries run as content of a row-shaped slot. Their blocks receive the RowScope as the
   * first argument, ahead of the Composer and the Int.
   */
  internal val `lambda-6`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 126344380,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$42`.INSTANCE
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-7`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 568822266,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$43`.INSTANCE
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * Function2 entries take no receiver. Only the Composer and the Int flags are passed, so they
   * fit plain content slots that take no scope.
   */
  internal val `lambda-8`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1488996229,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$44`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-9`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1949429801,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$45`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-10`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 349585336,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$2`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-11`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 1269588033,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$3`.INSTANCE
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-12`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 1463640897,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$4`.INSTANCE
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-13`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 2013420671,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$5`.INSTANCE
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-14`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = -243235718,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$6`.INSTANCE
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-15`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1257163505,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$7`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-16`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1423523203,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$8`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-17`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1335068524,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$9`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-18`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -1981550645,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$10`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-19`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 220153104,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$11`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-20`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -329906670,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$13`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-21`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -986287109,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$14`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-22`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -7938982,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$15`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-23`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -1865175045,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$16`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-24`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 2121466020,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$17`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-25`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1392781850,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$18`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-26`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1084455619,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$19`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-27`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1404089197,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$20`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-28`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1460902638,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$21`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-29`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -1334906922,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$22`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-30`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1723202327,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$24`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-31`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1367461872,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$25`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-32`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = -861218232,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$26`.INSTANCE
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-33`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 469625655,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$27`.INSTANCE
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-34`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 415424750,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$28`.INSTANCE
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-35`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 2042791638,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$29`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-36`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1455399895,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$30`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-37`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 264729791,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$31`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-38`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -1578019456,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$32`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-39`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 1609482137,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$33`.INSTANCE
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * Like lambda-1, this expects a LazyItemScope. It can only be invoked as item content of a lazy
   * list, where that scope is supplied.
   */
  internal val `lambda-40`: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 1820137106,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$35`.INSTANCE
  ) as Function3<LazyItemScope, Composer, Int, Unit>

  internal val `lambda-41`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 985591477,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$36`.INSTANCE
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-42`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -624722756,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$37`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-43`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = -773620853,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$38`.INSTANCE
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-44`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 695533100,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$39`.INSTANCE
  ) as Function2<Composer, Int, Unit>

  /**
   * The last entry uses block 40, while blocks 41 to 45 belong to lambda-5 through lambda-9. When
   * adding an entry, pick both a new key and a block name that no other entry uses.
   */
  internal val `lambda-45`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = 1006924171,
    tracked = false,
    block = `ComposableSingletons$VoiceHubScreenKt$40`.INSTANCE
  ) as Function2<Composer, Int, Unit>
}
