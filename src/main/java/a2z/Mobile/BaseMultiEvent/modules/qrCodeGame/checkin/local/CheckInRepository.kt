/*
 * Keeps a per-event, per-user list of booth check-ins in shared preferences as JSON and reconciles
 * it with the remote CheckInSource. checkIn answers from the stored list when the booth is already
 * synced; otherwise it uploads the scan and appends a successful result. fetchCheckIns pulls the
 * server list and merges it over the stored one, and syncCheckIns re-uploads entries that still
 * lack a sync date. Every write replaces the whole stored list under a key built from event and
 * user, so each path loads, merges and saves in that order.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.local

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.ApiCheckIn
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckIn
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInResult
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInStatus
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.remote.CheckInSource
import a2z.Mobile.BaseMultiEvent.utils.prefs.ContextHelperAlt
import timber.log.Timber
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CheckInRepository(
    private val sharedPrefsRepo: ContextHelperAlt,
    private val checkInFetcher: CheckInSource,
    private val serializer: Gson
) : CheckInStore {

    /**
     * Carries the generic list type to Gson, which cannot recover ArrayList<CheckInResult> from a
     * plain class reference.
     */
    class CheckInListToken : TypeToken<ArrayList<CheckInResult>>()

    private val storageKey = "CheckIns"

    override fun checkIn(checkIn: CheckIn, sessionId: String): CheckInResult {
        // If the user already checked-in in the past, return that check-in
        return findCheckIn(checkIn) ?:
            // Otherwise upload it to the server; an empty reply keeps the scan as an unsynced
            // Success, as offline, so syncCheckIns uploads it later
            (checkInFetcher.uploadCheckIns(listOf(ApiCheckIn(checkIn.externalEventId, checkIn.userId, checkIn.qrCode.boothId)), sessionId).firstOrNull()
                    ?: CheckInResult(checkIn.externalEventId, checkIn.userId, checkIn.qrCode.boothId, CheckInStatus.Success)).also { result ->
                // If upload is successful, then save it locally
                if (result.status == CheckInStatus.Success) {
                    // Appends to a fresh load rather than a held copy, so the saved list keeps
                    // whatever earlier calls stored.
                    saveCheckIns(checkIn.externalEventId, checkIn.userId, loadCheckIns(checkIn.externalEventId, checkIn.userId) + result)
                }
            }
    }

    fun loadCheckIns(externalEventId: Int, userId: Int): List<CheckInResult> {
        return parseCheckIns(sharedPrefsRepo.get(buildKey(externalEventId, userId), storageKey, ""))
    }

    override fun fetchCheckIns(externalEventId: Int, userId: Int, sessionId: String): List<CheckInResult> {
        val remoteCheckIns = fetchRemoteCheckIns(externalEventId, userId, sessionId)
        val currentCheckIns = loadCheckIns(externalEventId, userId)
        // Remote results win per booth, and the merged list is saved before it is returned; when a
        // failed fetch gives an empty remote list, every local entry is kept as it was.
        val mergedList = mergeCheckIns(remoteCheckIns, currentCheckIns)
        saveCheckIns(externalEventId, userId, mergedList)
        return mergedList
    }

    override fun syncCheckIns(externalEventId: Int, userId: Int, sessionId: String) {
        val checkIns = loadCheckIns(externalEventId, userId)
        // Only entries without a sync date are resent; with nothing pending, no request is made
        // and the stored list is not rewritten.
        val toBeUploaded = checkIns.filter { it.syncDate == null }.map {
            ApiCheckIn(it.externalEventId, it.userId, it.boothId)
        }
        if (toBeUploaded.isNotEmpty()) {
            val uploaded = checkInFetcher.uploadCheckIns(toBeUploaded, sessionId)
            saveCheckIns(externalEventId, userId, mergeCheckIns(uploaded, checkIns))
        }
    }

    private fun buildKey(externalEventId: Int, userId: Int): String {
        // Event 12 and user 34 give Event-12_User-34, so lists for different users or events are
        // stored apart.
        return "Event-${externalEventId}_User-$userId"
    }

    private fun saveCheckIns(externalEventId: Int, userId: Int, checkIns: List<CheckInResult>) {
        sharedPrefsRepo.save(buildKey(externalEventId, userId), storageKey, serializer.toJson(checkIns))
    }

    private fun fetchRemoteCheckIns(externalEventId: Int, userId: Int, sessionId: String): List<CheckInResult> {
        return try {
            checkInFetcher.fetchCheckIns(externalEventId, userId, sessionId)
        } catch (ex: Throwable) {
            Timber.d(ex)
            emptyList()
        }
    }

    private fun mergeCheckIns(
        remoteCheckIns: List<CheckInResult>,
        localCheckIns: List<CheckInResult>,
    ): List<CheckInResult> {
        // Example: remote booth 3 Success and booth 5 Failed, with local booths 3, 5 and 7, give
        // remote booth 3 plus local booth 7; local booth 5 is dropped because a remote entry names
        // it, even though that entry is filtered out.
        val remoteBoothIds = remoteCheckIns.map { it.boothId }
        //Take the successful remote items, then add the local items
        //whose booth is not among the remote items
        return remoteCheckIns.filter { it.status == CheckInStatus.Success} +
                localCheckIns.filter { !remoteBoothIds.contains(it.boothId)}
    }

    private fun parseCheckIns(checkInsStr: String): List<CheckInResult> {
        // An empty or unreadable stored string is treated as no check-ins, and a parse error is
        // logged rather than passed to the caller.
        return try {
            if (checkInsStr.isNotEmpty()) {
                serializer.fromJson<ArrayList<CheckInResult>>(checkInsStr, CheckInListToken().type)
            } else {
                emptyList()
            }
        } catch (ex: Throwable) {
            Timber.d(ex)
            emptyList()
        }
    }

    private fun findCheckIn(checkIn: CheckIn): CheckInResult? {
        // Check only for successful check-ins, not just presence of a check-in
        return loadCheckIns(checkIn.externalEventId, checkIn.userId).firstOrNull {
            it.externalEventId == checkIn.externalEventId && it.userId == checkIn.userId
                    && it.boothId == checkIn.qrCode.boothId && it.status == CheckInStatus.Success && it.syncDate != null
        }
    }

}
