package com.beltavia.state

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import com.beltavia.common.PlayerModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

class RecordingSynchronization : ObservableValue<Int>() {

    private val tag = "RecordingSynchronization"
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // Значение синхронизации
    var syncValue = 0

    init {
        // При инициализации сразу ставим значение по умолчанию: 0
        setInitialValue(0)
    }

    private val noBluetoothKey = "NoBluetoothDeviceSynchronizationKey"
    private val cableHeadphonesKey = "CableHeadphonesSynchronizationKey"

    /**
     * Переопределяем базовый метод и передаём значение как Int в applyValue.
     */
    override fun setValue(newValue: Any?) {
        // Throws for a null or non-numeric value. Fractions are truncated, so 2.7 becomes 2.
        val intValue = (newValue as Number).toInt()
        applyValue(intValue)
    }

    /**
     * Считывает сохранённое значение для текущего устройства.
     * Если не нашли – используем 0 (для Bluetooth-устройства значение не меняется).
     */
    fun applySavedValue(context: Context) {
        val playerModel = PlayerModel.getInstance()
        val hasBluetoothAudioConnected = playerModel.isConnectedDeviceBluetooth(context)
        val hasCableHeadphonesConnected = playerModel.isConnectedDeviceWired(context)

        // Используем runBlocking, чтобы сразу получить значение.
        runBlocking {
            // Bluetooth takes priority over wired headphones when both are reported connected.
            if (hasBluetoothAudioConnected) {
                // The Bluetooth value is stored under the headphonesId string itself. If that
                // is null, nothing is applied.
                val btDeviceId = AppSettings.accessors.headphonesId ?: return@runBlocking
                // first() reads the value stored right now; later changes are not observed.
                val savedValue = readFromDataStore(btDeviceId, context)
                    .first()
                // A missing Bluetooth value leaves the current value unchanged, while the other
                // branches fall back to 0.
                savedValue?.let {
                    applyValue(it)
                }
            } else if (hasCableHeadphonesConnected) {
                val savedValue = readFromDataStore(cableHeadphonesKey, context)
                    .first()
                applyValue(savedValue ?: 0)
            }
            else {
                val savedValue = readFromDataStore(noBluetoothKey, context)
                    .first()
                applyValue(savedValue ?: 0)
            }
        }
    }

    /**
     * Сообщает через callback, есть ли сохранённое значение для текущего устройства.
     */
    fun hasSavedValue(context: Context, callback: (Boolean) -> Unit) {
        val playerModel = PlayerModel.getInstance()
        val hasBluetoothAudioConnected = playerModel.isConnectedDeviceBluetooth(context)
        val hasCableHeadphonesConnected = playerModel.isConnectedDeviceWired(context)

        // The callback runs on the calling thread before this method returns.
        runBlocking {
            if (hasBluetoothAudioConnected) {
                // With no device id stored there is no saved value for it.
                val btDeviceId = AppSettings.accessors.headphonesId ?: return@runBlocking callback(false)
                val savedValue = readFromDataStore(btDeviceId, context).first()
                callback(savedValue != null)
            } else if (hasCableHeadphonesConnected) {
                val savedValue = readFromDataStore(cableHeadphonesKey, context).first()
                callback(savedValue != null)
            }
            else {
                val savedValue = readFromDataStore(noBluetoothKey, context).first()
                callback(savedValue != null)
            }
        }
    }

    /**
     * Считывание из DataStore
     */
    private suspend fun readFromDataStore(key: String, context: Context): Flow<Int?> {
        val intKey = intPreferencesKey(key)
        return RecordingSynchronizationStore.getDataStore(context)
            .data
            .map { prefs ->
                prefs[intKey]
            }
    }

    /**
     * Запись в DataStore
     */
    private suspend fun writeToDataStore(key: String, syncValue: Int, context: Context) {
        val intKey = intPreferencesKey(key)
        RecordingSynchronizationStore.getDataStore(context)
            .edit { prefs ->
                prefs[intKey] = syncValue
            }

    }

    /**
     * Сохраняем значение в DataStore для конкретного устройства (headphonesId).
     */
    fun saveSynchronization(context: Context) {
        val audioDeviceId = AppSettings.accessors.headphonesId
        // Here the key is chosen from settings flags, not from PlayerModel's connection checks.
        val hasBluetoothAudioConnected = AppSettings.accessors.isBluetoothConnected
        val hasCableHeadphonesConnected = AppSettings.accessors.isWiredConnected

        runBlocking {
            if (audioDeviceId != null && hasBluetoothAudioConnected) {
                // A null value is saved as 0, and a non-Int value throws.
                writeToDataStore(audioDeviceId, value as Int? ?: 0, context)
            } else if(hasCableHeadphonesConnected) {
                writeToDataStore(cableHeadphonesKey, value as Int? ?: 0, context)
            } else {
                writeToDataStore(noBluetoothKey, value as Int? ?: 0, context)
            }
        }
    }

    /**
     * Передаёт значение в стандартный setValue базового класса.
     */
    fun applyValue(newValue: Int) {
        // Calls the base class directly and skips the override above, so setValue and applyValue
        // never call each other.
        super.setValue(newValue)
    }
}
