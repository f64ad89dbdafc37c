/*
 * Loads the session dates once from the database and publishes them through the sessions LiveData.
 * Loading starts in the constructor; each query row becomes a SessionDateDisplay, and the finished
 * list is set on the main thread.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Session
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseViewModel

import android.arch.lifecycle.MutableLiveData

import com.squareup.sqlbrite2.BriteDatabase

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

class SessionPagerViewModel @Throws(IOException::class) constructor() : BaseViewModel() {

    private val database: BriteDatabase = ServiceLocator.getInstance().briteDatabase
    val sessions = MutableLiveData<List<SessionDateDisplay>>()

    init {
        loadSessions()
    }

    private fun loadSessions() {
        // take(1) stops after the first result, so later changes to the Session table are not
        // delivered; an error is only printed.
        disposables.add(database.createQuery("Session", Session.FACTORY.selectDates().statement)
                .mapToList { SessionDateDisplay.fromCursor(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe({ sessions.setValue(it) }, { it.printStackTrace() }))
    }
}
