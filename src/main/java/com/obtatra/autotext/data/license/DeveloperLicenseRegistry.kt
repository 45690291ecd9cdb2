/*
 * Stores customer licence records in a Preferences DataStore as a single JSON array string. Each
 * add or revoke toggle decodes that string inside a DataStore edit and writes the whole array
 * back.
 */
package com.obtatra.autotext.data.license

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Every registry instance shares this one store, keyed by the file name.
 */
private val Context.devDataStore: DataStore<Preferences> by preferencesDataStore(name = "developer_license_registry")

private val RECORDS_JSON = stringPreferencesKey("records_json")

/** The developer / agency ledger of licence keys issued to customers, kept as one JSON list. */
class DeveloperLicenseRegistry(private val context: Context) {
    private val gson = Gson()

    // Re-decodes the whole list on every DataStore change; a missing key gives an empty list.
    val recordsFlow: Flow<List<DeveloperLicenseRecord>> = context.devDataStore.data.map { decode(it[RECORDS_JSON]) }

    suspend fun addRecord(customerName: String, licenseKey: String) {
        context.devDataStore.edit {
            // Appends without checking for an existing key, so a repeated key becomes a separate
            // record.
            it[RECORDS_JSON] = gson.toJson(decode(it[RECORDS_JSON]) + DeveloperLicenseRecord(customerName, licenseKey))
        }
    }

    /** Revokes the key if it is active, reactivates it if it is revoked. */
    suspend fun toggleRevokeRecord(licenseKey: String) {
        context.devDataStore.edit { prefs ->
            prefs[RECORDS_JSON] = gson.toJson(decode(prefs[RECORDS_JSON]).map {
                // Every record with this key flips together; with no match, the same list is
                // written back.
                if (it.licenseKey == licenseKey) it.copy(isRevoked = !it.isRevoked) else it
            })
        }
    }

    // A null string means nothing has been stored yet.
    private fun decode(json: String?): List<DeveloperLicenseRecord> =
        json?.let { gson.fromJson(it, Array<DeveloperLicenseRecord>::class.java).toList() } ?: emptyList()
}
