package a2z.Mobile.BaseMultiEvent.utils.v2

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Looper

/**
 * A screen state that always has a value; observers get each new one on the main thread, whichever
 * thread set it.
 */
class ObservableState<T : Any>(initial: T) {

    private val data = MutableLiveData<T>().apply { value = initial }

    val liveData: LiveData<T> get() = data

    @Volatile
    var value: T = initial
        set(value) {
            field = value
            if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
        }
}
