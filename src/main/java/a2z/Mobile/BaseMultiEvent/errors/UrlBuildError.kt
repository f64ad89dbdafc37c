/*
 * Signals that a URL string could not be turned into a builder.
 */
package a2z.Mobile.BaseMultiEvent.errors

class UrlBuildError(msg: String) : BaseError(msg)
