/*
 * Defines the base type for the app's own failures, extending Error.
 */
package a2z.Mobile.BaseMultiEvent.errors

open class BaseError(msg: String) : Error(msg)
