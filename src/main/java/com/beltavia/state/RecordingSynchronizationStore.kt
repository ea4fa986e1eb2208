/*
 * Hands out the recording_synchronization preferences DataStore.
 */
package com.beltavia.state

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Reached through the application context, so every caller shares one store; preferencesDataStore
 * allows only one active instance per file.
 */
private val Context.recordingSynchronizationStore: DataStore<Preferences> by preferencesDataStore(name = "recording_synchronization")

object RecordingSynchronizationStore {
    @JvmStatic
    fun getDataStore(context: Context): DataStore<Preferences> =
        context.applicationContext.recordingSynchronizationStore
}
