/*
 * Before each test, registers ComponentActivity with Robolectric's package manager and gives it a
 * MAIN/LAUNCHER intent filter, so the compose rule can start it. It has to run before that rule
 * starts, which is why the tests chain it as the outer rule.
 */
package com.obtatra.autotext.dash

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Declares the host activity of createComposeRule(), which the app's manifest does not list. */
class HostActivityRule : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val name = ComponentName(app, ComponentActivity::class.java)
        shadowOf(app.packageManager).addActivityIfNotPresent(name)
        shadowOf(app.packageManager).addIntentFilterForActivity(name, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}
