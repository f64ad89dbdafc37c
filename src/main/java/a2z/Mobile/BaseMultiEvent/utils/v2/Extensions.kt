package a2z.Mobile.BaseMultiEvent.utils.v2

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** Inserts [item] before the element the last next() returned; the iterator stays after that element. */
fun <T> MutableListIterator<T>.insert(item: T) {
    previous()
    add(item)
    next()
}

/** True if the text contains the search text, ignoring case; an empty search matches everything. */
fun String.matchesSearch(search: String): Boolean = contains(search, ignoreCase = true)

/** Hands the result to [block] on [context] once it is there. */
fun <T> Deferred<T>.onResult(context: CoroutineContext, block: (T) -> Unit): Job =
        GlobalScope.launch(context) { block(await()) }

/** The event's label with this numeric id. */
val Int.str: String get() = ResourceHelper.getLabel(this)
