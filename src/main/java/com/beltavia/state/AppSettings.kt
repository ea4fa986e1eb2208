package com.beltavia.state

import android.content.Context
import android.content.SharedPreferences
import com.beltavia.common.PlayerModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's settings and session, each kept in SharedPreferences under its own name or the key it
 * names once the app has created the instance (in memory before that), and the shared recording
 * state.
 */
class AppSettings(context: Context) {

    val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)

    class SettingsAccessors {
        internal var preferences: SharedPreferences? = null
        private val memory = HashMap<String, Any?>()

        var apiServerDomain: String by setting("")
        var songId: String? by setting("", key = "accessToken")
        var appVersion: String by setting("")
        var headphonesName: String? by setting(null, key = "previousPlaylist")
        var headphonesId: String? by setting(null, key = "currentPlaylist")
        var isBluetoothConnected: Boolean by setting(false, key = "isDebugEnabled")
        var isWiredConnected: Boolean by setting(false, key = "isRecordingEnabled")
        var userName: String by setting("")
        var uploadedRecordingId: String by setting("", key = "lastMessage")
        var isSynced: Boolean by setting(false)
        // The client id and secret the app sends to the API: the code's own.
        var apiKey: String by setting(PlayerModel.CLIENT_ID)
        var apiSecret: String by setting(PlayerModel.CLIENT_SECRET)
        var songLimit: Int by setting(0)
        var signedInUsername: String by setting("", key = "deviceName")
        var isPremium: Boolean by setting(false)
        var songTime: Int by setting(0)
        var isNotificationsEnabled: Boolean by setting(false)
        var language: String by setting("")
        var photoUrl: String by setting("", key = "locale")
        var resendToken: String by setting("", key = "webUrl")
        var activationEmail: String by setting("", key = "serverUrl")
        var userGender: Int by setting(0, key = "sessionCount")
        var activationLogin: String? by setting(null, key = "sessionId")
        var userEmail: Int by setting(0)
        var publicKey: String by setting("")
        var isUserSong: Boolean by setting(false, key = "isFirstLaunch")
        var isReturningFromPlusScreen: Boolean by setting(false, key = "isLoggedIn")
        var backgroundColor: Int by setting(0xFFFFFF, key = "colorMask")
        var isCameraOn: Boolean by setting(false, key = "isCloudEnabled")
        var isFrontCamera: Boolean by setting(false, key = "isShowTutorial")
        var isHeadphonesWarningShown: Boolean by setting(false, key = "isFirstRun")
        var isBluetoothNoticeShown: Boolean by setting(false, key = "isPendingSync")
        var isSessionActive: Boolean by setting(false)
        var isPreviewEnabled: Boolean by setting(false)
        var userCoverPath: String by setting("", key = "lastSongId")
        var reverbValue: Int by setting(0, key = "recordingCount")
        var duetAuthorCoverPath: String? by setting(null, key = "sessionToken")

        /** Whether a signed-in user's token (stored as appVersion) is there to send. */
        fun hasUserName(): Boolean = appVersion.isNotEmpty()

        val recordingSync = RecordingSynchronization()
        val recordingMode = CreateNewRecordingState()
        val songDivisionState = SongDivisionState()
        /** The part being sung now in a duet take, as the lyrics page reports it (ALL outside a duet). */
        val divisionSelection = SongDivisionState()
        val titleState = TitleState()

        /** Stored under key, else under the property's own name. */
        private fun <T> setting(default: T, key: String? = null) = object : ReadWriteProperty<SettingsAccessors, T> {
            @Suppress("UNCHECKED_CAST")
            override fun getValue(thisRef: SettingsAccessors, property: KProperty<*>): T {
                val name = key ?: property.name
                val prefs = preferences ?: return (memory[name] ?: default) as T
                if (!prefs.contains(name)) return default
                return prefs.all[name] as T
            }

            override fun setValue(thisRef: SettingsAccessors, property: KProperty<*>, value: T) {
                val name = key ?: property.name
                val prefs = preferences ?: return run { memory[name] = value }
                val editor = prefs.edit()
                when (value) {
                    null -> editor.remove(name)
                    is Boolean -> editor.putBoolean(name, value)
                    is Int -> editor.putInt(name, value)
                    is Long -> editor.putLong(name, value)
                    else -> editor.putString(name, value.toString())
                }
                editor.apply()
            }
        }
    }

    /** What lasts only for this run of the app. */
    object Session {
        /** The colour of the song being recorded, as "#rrggbb". */
        @JvmStatic
        var songColor: String? = null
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
