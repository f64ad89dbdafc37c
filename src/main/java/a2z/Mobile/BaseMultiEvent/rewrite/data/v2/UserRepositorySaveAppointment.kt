package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import kotlinx.coroutines.CoroutineScope

// Always reports that nothing was saved.
internal val UserRepositorySaveAppointment: suspend CoroutineScope.() -> Boolean = {
    false
}
