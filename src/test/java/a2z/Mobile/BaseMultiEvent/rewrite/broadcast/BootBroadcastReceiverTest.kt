package a2z.Mobile.BaseMultiEvent.rewrite.broadcast

import a2z.Mobile.BaseMultiEvent.rewrite.beacon.storage.BeaconPrefsWriter
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Beacon
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Looper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootBroadcastReceiverTest {

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    @Test
    fun launchBroadcastStartsScanWithOneFilterPerStoredBeacon() {
        val app = RuntimeEnvironment.getApplication() as Application
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH)
        BeaconPrefsWriter.write("101", listOf(
                Beacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 300, 7),
                Beacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 2, null)),
                PreferenceStore.getInstance(app).getPreferences("chirpe_beacons").edit())

        AppBroadcastManager.register(app)
        shadowOf(Looper.getMainLooper()).idle()

        val scanner = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bluetoothLeScanner
        val scan = shadowOf(scanner).activeScans.last()
        assertEquals(ScanSettings.SCAN_MODE_LOW_POWER, scan.scanSettings()!!.scanMode)
        val uuid = bytes(0xf7, 0x82, 0x6d, 0xa6, 0x4f, 0xa2, 0x4e, 0x98, 0x80, 0x24, 0xbc, 0x5b, 0x71, 0xe0, 0x89, 0x3e)
        val filters = scan.scanFilters()
        assertEquals(2, filters.size)
        assertEquals(76, filters[0].manufacturerId)
        assertArrayEquals(bytes(0, 0) + uuid + bytes(0x01, 0x2c, 0, 7, 0), filters[0].manufacturerData)
        assertArrayEquals(bytes(0, 0) + uuid + bytes(0, 2, 0, 0, 0), filters[1].manufacturerData)
        val mask = bytes(0, 0) + ByteArray(20) { 1 } + bytes(0)
        assertArrayEquals(mask, filters[0].manufacturerDataMask)
        assertArrayEquals(mask, filters[1].manufacturerDataMask)
    }
}
