package a2z.Mobile.BaseMultiEvent.rewrite.data.api

/**
 * The photobooth server (Retrofit, scalar and XML replies).
 */
interface PhotoBoothService
