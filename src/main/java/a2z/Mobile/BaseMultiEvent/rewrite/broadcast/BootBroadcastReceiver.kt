package a2z.Mobile.BaseMultiEvent.rewrite.broadcast

import a2z.Mobile.BaseMultiEvent.rewrite.beacon.BeaconService
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.BeaconStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Beacon
import a2z.Mobile.BaseMultiEvent.utils.ByteUtils
import android.app.PendingIntent
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.UUID

/**
 * Starts beacon monitoring when the app launch broadcast is received.
 */

class BootBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        if (intent.action == "com.chirpe.intent.action.APP_LAUNCHED") {
            // From API 26 a scan can deliver results to ScanResultReceiver through a
            // PendingIntent. Older versions start BeaconService, which receives the launch
            // intent's extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startBeaconScan(context)
            } else {
                val beaconIntent = Intent(context, BeaconService::class.java)
                beaconIntent.putExtras(intent)
                context.startService(beaconIntent)
            }
        }
    }

    /**
     * Starts a BLE scan whose results are delivered to [ScanResultReceiver] through a PendingIntent
     */
    private fun startBeaconScan(context: Context) {
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
            .build()
        val scanFilters = buildScanFilters(context)
        val adapter = (context.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE)
                as BluetoothManager).adapter
        val intent = Intent(context, ScanResultReceiver::class.java)
        intent.putExtra("o-scan", true)
        // With request code 0 and FLAG_UPDATE_CURRENT, each launch reuses one PendingIntent and
        // only its extras are replaced.
        val pendingIntent = PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // With Bluetooth off or missing there is no adapter or scanner, and nothing is scanned.
        adapter?.bluetoothLeScanner?.startScan(scanFilters, scanSettings, pendingIntent)
    }

    /**
     * Builds a list of ScanFilters from stored beacon data
     */
    private fun buildScanFilters(context: Context): List<ScanFilter> {
        val beaconsPrefs = PreferenceStore.getInstance(context).getPreferences("chirpe_beacons")
        val beacons = BeaconStore.getBeacons(beaconsPrefs)
        // One filter is built per stored beacon, so no stored beacons gives an empty list.
        return beacons.map {
            buildScanFilter(it)
        }.toMutableList()
    }

    /**
     * Creates an Apple manufacturer data filter from the beacon's UUID, major and minor values.
     *
     * @param beacon  Beacon data used to build the BLE scan filter
     *
     * @return ScanFilter Bluetooth LE scan filter
     */
    private fun buildScanFilter(beacon: Beacon): ScanFilter {
        val builder = ScanFilter.Builder()
        // iBeacon layout: 2 prefix bytes, 16 UUID bytes, 2 major bytes, 2 minor bytes, 1 tx power byte
        val filterData = ByteArray(23)
        // mask compares the UUID and major bytes whole (0xFF); the minor bytes are added below
        val mask = ByteArray(23) { if (it in 2..19) 0xFF.toByte() else 0 }

        val uuidStr = beacon.UUID()
        // UUID.fromString throws on a malformed string, and that stops the whole filter list from
        // being built.
        val uuid = UUID.fromString(uuidStr)
        val uuidBytes = ByteUtils.uuidToBytes(uuid)
        // The UUID fills offsets 2–17, the major 18–19 and the minor 20–21. Unmasked bytes (the
        // prefix and tx power, and the minor when there is none) match any value.
        System.arraycopy(uuidBytes, 0, filterData, 2, 16)

        val major = beacon.major()
        val majorBytes = ByteUtils.intToBytes(major)
        System.arraycopy(majorBytes, 0, filterData, 18, 2)

        // Minor is optional. When it is null, bytes 20–21 stay unmasked, so any minor matches.
        beacon.minor()?.let {
            val minorBytes = ByteUtils.intToBytes(it)
            System.arraycopy(minorBytes, 0, filterData, 20, 2)
            mask.fill(0xFF.toByte(), 20, 22)
        }

        // 76 is Apple's Bluetooth company identifier
        builder.setManufacturerData(76, filterData, mask)

        return builder.build()
    }

}
