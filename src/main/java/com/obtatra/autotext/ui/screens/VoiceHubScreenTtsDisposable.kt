/*
 * Serves as a DisposableEffect result that reads the engine from the ref only at dispose time, so
 * whichever TextToSpeech it then holds is stopped and shut down.
 */
package com.obtatra.autotext.ui.screens

import android.speech.tts.TextToSpeech

import androidx.compose.runtime.DisposableEffectResult

import kotlin.jvm.internal.Ref

class VoiceHubScreenTtsDisposable(
    private val localTts: Ref.ObjectRef<TextToSpeech>
) : DisposableEffectResult {
    override fun dispose() {
        // Stop comes before shutdown, halting queued speech before the engine is released.
        localTts.element.stop()
        localTts.element.shutdown()
    }
}
