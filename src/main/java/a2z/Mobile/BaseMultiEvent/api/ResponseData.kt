/*
 * Holds one string field as an immutable data class with generated equality.
 */
package a2z.Mobile.BaseMultiEvent.api

data class ResponseData(val d: String)
