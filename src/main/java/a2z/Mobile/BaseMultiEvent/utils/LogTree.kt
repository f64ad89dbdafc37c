package a2z.Mobile.BaseMultiEvent.utils

import timber.log.Timber

/**
 * The app's Timber tree: every log call goes to Logcat under the calling class's tag.
 */
class LogTree : Timber.DebugTree()
