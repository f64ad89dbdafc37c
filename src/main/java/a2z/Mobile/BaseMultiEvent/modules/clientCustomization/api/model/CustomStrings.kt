package a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.model

/**
 * getStrings returns this whole object from the cached configuration.
 */
data class CustomStrings(
    val recents: CustomString,
    val search: CustomString
)
