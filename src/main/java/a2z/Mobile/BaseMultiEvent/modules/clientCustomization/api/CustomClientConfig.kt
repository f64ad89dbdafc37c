/*
 * Bundles the URL, asset path and source that fetch reads together.
 */
package a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api

data class CustomClientConfig(val url: String, val filePath: String, val source: ConfigSource)
