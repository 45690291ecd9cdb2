package com.obtatra.autotext.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.obtatra.autotext.App
import com.obtatra.autotext.data.SettingsRepository
import com.obtatra.autotext.data.license.DeveloperLicenseRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    private lateinit var settingsRepo: SettingsRepository

    /** Recomposition re-reads [getMissingPermissions]; the result only needs to trigger it. */
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { recreate() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as App
        settingsRepo = SettingsRepository(this)
        val content = MainActivityContent(
            this, app, settingsRepo, app.database.callLogDao(), app.database.voiceCallDao(), DeveloperLicenseRegistry(this)
        )
        setContent { content.Content() }
        lifecycleScope.launch(Dispatchers.IO) { verifyLicenseOnStartup(settingsRepo, this@MainActivity) }
        com.obtatra.autotext.stubs.PushTokenStandIn.requestToken(this, ::onPushToken)
    }

    /** Called by the push service when it hands in a new token. */
    fun onPushToken(token: String) {
        lifecycleScope.launch(Dispatchers.IO) { registerFcmToken(settingsRepo, token, this@MainActivity) }
    }

    /** The key of an `autotext://activate?key=...` link the app was opened with. */
    fun getDeepLinkLicenseKey(): String? = intent?.data?.getQueryParameter("key")?.takeIf { it.isNotBlank() }

    fun getRequiredPermissions(): Array<String> = buildList {
        add(Manifest.permission.READ_PHONE_STATE)
        add(Manifest.permission.READ_CALL_LOG)
        add(Manifest.permission.SEND_SMS)
        add(Manifest.permission.RECEIVE_SMS)
        add(Manifest.permission.READ_CONTACTS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) add(Manifest.permission.POST_NOTIFICATIONS)
    }.toTypedArray()

    fun getMissingPermissions(): List<String> = getRequiredPermissions().filter {
        ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
    }
}
