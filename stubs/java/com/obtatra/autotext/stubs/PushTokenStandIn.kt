// Stand-in for Firebase Cloud Messaging's token hand-out (FirebaseMessaging.getInstance().token and
// FirebaseMessagingService.onNewToken): FCM is not served here, so each install gets a random token,
// kept in SharedPreferences, and it is handed to the callback as FCM would hand in its token.
package com.obtatra.autotext.stubs

import android.content.Context
import java.util.UUID

object PushTokenStandIn {
    fun requestToken(context: Context, onToken: (String) -> Unit) {
        val prefs = context.getSharedPreferences("push_token_stand_in", Context.MODE_PRIVATE)
        // The token is made once and kept for good, and handed over at once on the calling thread.
        // Real FCM tokens can be refreshed through onNewToken.
        val token = prefs.getString("token", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
        onToken(token)
    }
}
