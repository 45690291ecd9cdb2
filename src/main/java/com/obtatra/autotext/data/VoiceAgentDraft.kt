package com.obtatra.autotext.data

/** Unsaved voice-agent edits held by the voice hub while a discard prompt is pending. */
data class VoiceAgentDraft(val settings: AppSettings)
