/*
 * Wraps one text value read from the JSON field en_US.
 */
package a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.model

data class CustomString(val en_US: String)
