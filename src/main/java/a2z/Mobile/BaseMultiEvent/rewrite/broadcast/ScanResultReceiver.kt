/*
 * Ignores any broadcast without the o-scan extra and stops if the scan reported an error.
 * Otherwise it parses each result's raw advertisement with the iBeacon layout and logs the ids of
 * those that match.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.broadcast

import a2z.Mobile.BaseMultiEvent.rewrite.beacon.BeaconService
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

/**
 * Receives the results of the background scan that [BootBroadcastReceiver] starts from API 26
 * (marked by the "o-scan" extra) and logs each iBeacon found.
 */
class ScanResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (!intent.getBooleanExtra("o-scan", false)) return
        // -1 is the default when the extra is absent, and that case counts as no error.
        val errorCode = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, -1)
        if (errorCode != -1) {
            Timber.e("Beacon scan failed with error %d", errorCode)
            return
        }
        val results = intent.getParcelableArrayListExtra<ScanResult>(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT) ?: return
        val parser = BeaconService.iBeaconParser()
        for (result in results) {
            // fromScanData gives null for an advertisement that does not fit the iBeacon layout,
            // and such a result is skipped.
            val beacon = parser.fromScanData(result.scanRecord?.bytes, result.rssi, result.device) ?: continue
            Timber.d("Beacon seen: %s major %s minor %s", beacon.id1, beacon.id2, beacon.id3)
        }
    }
}
