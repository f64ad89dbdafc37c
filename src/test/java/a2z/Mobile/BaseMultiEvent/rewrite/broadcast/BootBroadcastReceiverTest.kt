/*
 * Checks that the app-launch broadcast starts a low-power Bluetooth LE scan with one filter per
 * beacon stored in preferences. The first test writes two beacons, sends the broadcast and lets
 * the main looper deliver it. It then reads the last scan recorded by the scanner's shadow,
 * compares each filter's data and mask byte by byte, and matches hand-built advertisements against
 * the filters. The second test checks that with Bluetooth disabled and background scanning
 * unavailable the broadcast runs and no scanner can be obtained.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.broadcast

import a2z.Mobile.BaseMultiEvent.rewrite.beacon.storage.BeaconPrefsWriter
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Beacon
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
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

    /**
     * Writing the values as ints lets bytes above 127 be given unsigned; toByte keeps the low
     * eight bits.
     */
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    @Test
    fun launchBroadcastStartsScanWithOneFilterPerStoredBeaconMatchingItsBeaconsOnly() {
        val app = RuntimeEnvironment.getApplication() as Application
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH)
        // The first beacon carries minor 7 and the second has no minor; the null minor is what
        // later yields a filter that accepts any minor.
        BeaconPrefsWriter.write("101", listOf(
                Beacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 300, 7),
                Beacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 201, null)),
                PreferenceStore.getInstance(app).getPreferences("chirpe_beacons").edit())

        AppBroadcastManager.sendAppLaunched(app)
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // the scan exists.
        shadowOf(Looper.getMainLooper()).idle()

        val scanner = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bluetoothLeScanner
        val scan = shadowOf(scanner).activeScans.last()
        assertEquals(ScanSettings.SCAN_MODE_LOW_POWER, scan.scanSettings()!!.scanMode)
        val uuid = bytes(0xf7, 0x82, 0x6d, 0xa6, 0x4f, 0xa2, 0x4e, 0x98, 0x80, 0x24, 0xbc, 0x5b, 0x71, 0xe0, 0x89, 0x3e)
        val filters = scan.scanFilters()
        assertEquals(2, filters.size)
        // 76 is 0x004c, the company id that seen() below writes as its first two data bytes, 0x4c
        // and 0.
        assertEquals(76, filters[0].manufacturerId)
        // After the company id the data holds two prefix bytes, 16 UUID bytes, major, minor and
        // one tx power byte. Major 300 is 0x012c, giving 0x01 0x2c, and minor 7 gives 0 7.
        assertArrayEquals(bytes(0, 0) + uuid + bytes(0x01, 0x2c, 0, 7, 0), filters[0].manufacturerData)
        // Major 201 fits in the low byte, and the missing minor is written as 0 0.
        assertArrayEquals(bytes(0, 0) + uuid + bytes(0, 201, 0, 0, 0), filters[1].manufacturerData)
        val uuidAndMajor = ByteArray(18) { -1 }
        // The masks skip the prefix and tx power bytes and cover all 18 UUID and major bytes,
        // where -1 is 0xff. The minor is covered only when the beacon has one: 0xff 0xff for minor
        // 7, and 0 0 for the null minor.
        assertArrayEquals(bytes(0, 0) + uuidAndMajor + bytes(0xff, 0xff, 0), filters[0].manufacturerDataMask)
        assertArrayEquals(bytes(0, 0) + uuidAndMajor + bytes(0, 0, 0), filters[1].manufacturerDataMask)

        // An iBeacon advertisement: Apple (0x004c) manufacturer data 02 15, UUID, major, minor, tx power
        fun seen(uuid: ByteArray, major: Int, minor: Int) = ScanResult(null, ScanRecord.parseFromBytes(
                bytes(26, 0xff, 0x4c, 0, 2, 0x15) + uuid + bytes(major shr 8, major, minor shr 8, minor, 0xc5)), -60, 0)
        // Flipping bit 0x10 in every UUID byte makes each masked UUID byte differ.
        val foreignUuid = ByteArray(16) { (uuid[it].toInt() xor 0x10).toByte() }
        // In seen(), the length 26 counts the 0xff type, 2 id, 2 prefix, 16 UUID, 2 major, 2 minor
        // and 1 tx power bytes. Minors 5 and 0x0307 both pass the second filter because its minor
        // mask is zero, while the changed UUID and major 203 fail.
        assertEquals(listOf(true, true, false, false),
                listOf(seen(uuid, 201, 5), seen(uuid, 201, 0x0307), seen(foreignUuid, 201, 5), seen(uuid, 203, 5)).map { filters[1].matches(it) })
        // The first filter masks the minor, so minor 5 fails where minor 7 passes.
        assertEquals(listOf(true, false), listOf(seen(uuid, 300, 7), seen(uuid, 300, 5)).map { filters[0].matches(it) })
    }

    @Test
    fun launchBroadcastWithBluetoothOffScansNothing() {
        val app = RuntimeEnvironment.getApplication() as Application
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(false)
        shadowOf(adapter).setBleScanAlwaysAvailable(false)
        AppBroadcastManager.sendAppLaunched(app)
        shadowOf(Looper.getMainLooper()).idle()
        // With the adapter off and background scanning unavailable, no LE scanner is handed out.
        assertEquals(null, adapter.bluetoothLeScanner)
    }
}
