package a2z.Mobile.BaseMultiEvent.rewrite.data.api

/**
 * The event server's ExpoService (Retrofit, RxJava replies).
 */
interface A2ZExpoService
