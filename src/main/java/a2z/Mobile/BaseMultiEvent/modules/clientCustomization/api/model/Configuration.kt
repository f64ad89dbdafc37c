/*
 * Holds the theme colour, logo, custom strings and splash settings parsed from JSON.
 */
package a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.model

data class Configuration(
    val theme_color: String,
    val logo: String,
    val strings: CustomStrings,
    val splash: CustomLaunchImage
)
