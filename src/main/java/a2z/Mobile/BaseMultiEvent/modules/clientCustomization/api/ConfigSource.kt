/*
 * Chooses whether fetch reads the network, a bundled asset, or the network then the asset.
 */
package a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api

enum class ConfigSource {
    NETWORK_THEN_FILE,
    FILE,
    NETWORK
}
