package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import kotlinx.coroutines.CoroutineScope

// Always reports that nothing was updated.
internal val UserRepositoryUpdateFavoritedExhibitor: suspend CoroutineScope.() -> Boolean = {
    false
}
