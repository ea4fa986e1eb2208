package com.beltavia.state

import android.content.Context
import android.content.SharedPreferences
import com.beltavia.common.PlayerModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's settings and session, each kept in SharedPreferences under its own name once the app
 * has created the instance (in memory before that), and the shared recording state.
 */
class AppSettings(context: Context) {

    val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)

    class SettingsAccessors {
        internal var preferences: SharedPreferences? = null
        private val memory = HashMap<String, Any?>()

        var apiServerDomain: String by setting("")
        var accessToken: String? by setting("")
        var appVersion: String by setting("")
        var previousPlaylist: String? by setting(null)
        var currentPlaylist: String? by setting(null)
        var isDebugEnabled: Boolean by setting(false)
        var isRecordingEnabled: Boolean by setting(false)
        var userName: String by setting("")
        var lastMessage: String by setting("")
        var isSynced: Boolean by setting(false)
        // The client id and secret the app sends to the API: the code's own.
        var apiKey: String by setting(PlayerModel.CLIENT_ID)
        var apiSecret: String by setting(PlayerModel.CLIENT_SECRET)
        var songLimit: Int by setting(0)
        var deviceName: String by setting("")
        var isPremium: Boolean by setting(false)
        var songTime: Int by setting(0)
        var isNotificationsEnabled: Boolean by setting(false)
        var language: String by setting("")
        var locale: String by setting("")
        var webUrl: String by setting("")
        var serverUrl: String by setting("")
        var sessionCount: Int by setting(0)
        var sessionId: String? by setting(null)
        var userEmail: Int by setting(0)
        var publicKey: String by setting("")
        var isFirstLaunch: Boolean by setting(false)
        var isLoggedIn: Boolean by setting(false)
        var colorMask: Int by setting(0xFFFFFF)
        var isCloudEnabled: Boolean by setting(false)
        var isShowTutorial: Boolean by setting(false)
        var isFirstRun: Boolean by setting(false)
        var isPendingSync: Boolean by setting(false)
        var isSessionActive: Boolean by setting(false)
        var isPreviewEnabled: Boolean by setting(false)
        var lastSongId: String by setting("")
        var recordingCount: Int by setting(0)
        var sessionToken: String? by setting(null)

        /** Whether a signed-in user's token (stored as appVersion) is there to send. */
        fun hasUserName(): Boolean = appVersion.isNotEmpty()

        val recordingSync = RecordingSynchronization()
        val holder = CreateNewRecordingState()
        val songDivisionState = SongDivisionState()
        /** The part being sung now in a duet take, as the lyrics page reports it (ALL outside a duet). */
        val divisionSelection = SongDivisionState()
        val titleState = TitleState()

        private fun <T> setting(default: T) = object : ReadWriteProperty<SettingsAccessors, T> {
            @Suppress("UNCHECKED_CAST")
            override fun getValue(thisRef: SettingsAccessors, property: KProperty<*>): T {
                val prefs = preferences ?: return (memory[property.name] ?: default) as T
                if (!prefs.contains(property.name)) return default
                return prefs.all[property.name] as T
            }

            override fun setValue(thisRef: SettingsAccessors, property: KProperty<*>, value: T) {
                val prefs = preferences ?: return run { memory[property.name] = value }
                val editor = prefs.edit()
                when (value) {
                    null -> editor.remove(property.name)
                    is Boolean -> editor.putBoolean(property.name, value)
                    is Int -> editor.putInt(property.name, value)
                    is Long -> editor.putLong(property.name, value)
                    else -> editor.putString(property.name, value.toString())
                }
                editor.apply()
            }
        }
    }

    /** What lasts only for this run of the app. */
    object Session {
        /** The colour of the song being recorded, as "#rrggbb". */
        @JvmStatic
        var deviceName: String? = null
    }

    companion object {
        @JvmField
        val accessors = SettingsAccessors()

        private var instance: AppSettings? = null

        /** From here on the accessors keep their values in this instance's preferences. */
        @JvmStatic
        fun getOrCreateInstance(context: Context): AppSettings = instance ?: AppSettings(context).also {
            instance = it
            accessors.preferences = it.preferences
        }
    }
}
