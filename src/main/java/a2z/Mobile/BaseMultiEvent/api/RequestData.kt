/*
 * Pairs a session id with a JSON payload string as an immutable value.
 */
package a2z.Mobile.BaseMultiEvent.api

data class RequestData(val sessionId: String, val jsonValue: String)
