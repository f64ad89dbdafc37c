package a2z.Mobile.BaseMultiEvent.utils.v2

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * A view model whose subscriptions end with it; one-off events for the screen (such as
 * [a2z.Mobile.BaseMultiEvent.rewrite.session.list.ShowMessage]) go out through [events].
 */
abstract class BaseViewModel : ViewModel() {

    protected val disposables = CompositeDisposable()

    val events = MutableLiveData<Any>()

    override fun onCleared() {
        disposables.clear()
    }
}
