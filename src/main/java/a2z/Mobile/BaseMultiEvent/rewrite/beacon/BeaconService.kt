/*
 * Runs as a sticky started service that binds the AltBeacon BeaconManager once. When the library
 * reports its service connected, the service registers one region for each stored beacon and
 * receives that region's enter and exit callbacks itself.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.beacon

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteException
import org.altbeacon.beacon.BeaconConsumer
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.Region
import timber.log.Timber

/**
 * Below API 26: monitors one AltBeacon region per stored beacon (a null minor matches any minor)
 * and logs entering and leaving them.
 */
class BeaconService : Service(), BeaconConsumer, MonitorNotifier {

    private var beaconManager: BeaconManager? = null

    companion object {
        /** Apple's iBeacon advertisement layout. */
        fun iBeaconParser(): BeaconParser = BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The null check means repeated start commands neither add a second parser nor bind again;
        // only the first command creates the manager.
        if (beaconManager == null) {
            beaconManager = BeaconManager.getInstanceForApplication(this).also {
                it.beaconParsers.add(iBeaconParser())
                it.bind(this)
            }
        }
        // START_STICKY asks the system to restart the service after killing it.
        return START_STICKY
    }

    override fun onBeaconServiceConnect() {
        val manager = beaconManager ?: return
        manager.addMonitorNotifier(this)
        for (beacon in BeaconStore.getInstance(this).getBeacons()) {
            // The region id joins UUID, major and minor, and a null minor prints as "null", e.g.
            // "uuid:3:null". Each stored beacon therefore gets its own id unless two entries share
            // all three values.
            val region = Region("${beacon.UUID()}:${beacon.major()}:${beacon.minor()}",
                    Identifier.parse(beacon.UUID()), Identifier.fromInt(beacon.major()),
                    beacon.minor()?.let { Identifier.fromInt(it) })
            // A failure on one region is logged and the loop goes on with the rest.
            try {
                manager.startMonitoringBeaconsInRegion(region)
            } catch (e: RemoteException) {
                Timber.e(e)
            }
        }
    }

    override fun didEnterRegion(region: Region) {
        Timber.d("Entered beacon region %s", region.uniqueId)
    }

    override fun didExitRegion(region: Region) {
        Timber.d("Left beacon region %s", region.uniqueId)
    }

    override fun didDetermineStateForRegion(state: Int, region: Region) {}

    override fun onDestroy() {
        beaconManager?.unbind(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
