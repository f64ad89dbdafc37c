/*
 * Root of the parsed client JSON: the configuration plus the event list.
 */
package a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.model

data class CustomClient(
    val configuration: Configuration,
    val events: List<Event>
)
