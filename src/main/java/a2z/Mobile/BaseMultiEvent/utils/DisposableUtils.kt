package a2z.Mobile.BaseMultiEvent.utils

import io.reactivex.disposables.CompositeDisposable

object DisposableUtils {
    /**
     * Disposes the given container, if any, and returns a fresh one to subscribe into.
     */
    @JvmStatic
    fun renew(disposable: CompositeDisposable?): CompositeDisposable {
        disposable?.dispose()
        return CompositeDisposable()
    }
}
