/*
 * Splash image URL and duration, as named by their JSON fields.
 */
package a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.model

data class CustomLaunchImage (
    val portrait_android: String,
    val duration: Int
)
