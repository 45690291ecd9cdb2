package com.obtatra.autotext.data.license

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * One DataStore per file name per process; the delegate keeps this property a singleton.
 */
private val Context.devDataStore: DataStore<Preferences> by preferencesDataStore(name = "developer_license_registry")
