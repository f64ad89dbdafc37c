/*
 * Builds one Kodein dependency container from four binding modules whenever a KodeinHolder is
 * constructed, and stores it in a companion field that getDirect exposes for lookups. CoreModule
 * supplies the shared Gson, OkHttpClient, application Context, ContextHelperAlt and HttpPoster.
 * DataModule builds the booth, check-in and chart sources on top of those. QrCodeGameModule
 * combines them into QrCodeGameApi, and LocalStorageModule exposes LocalStorage. Singletons are
 * created on first lookup, so a request for QrCodeGameApi creates its whole dependency chain at
 * that moment.
 */
package a2z.Mobile.BaseMultiEvent

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.booth.data.SqlBoothDataSource
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.booth.data.BoothDataSource
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.chart.ChartFetcher
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.chart.ChartSource
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.remote.CheckInFetcher
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.remote.CheckInSource
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.local.CheckInRepository
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.local.CheckInStore
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.QrCodeGameApi
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.QrCodeGameService
import a2z.Mobile.BaseMultiEvent.api.OkHttpPoster
import a2z.Mobile.BaseMultiEvent.api.HttpPoster
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.utils.prefs.ContextHelperAlt
import a2z.Mobile.BaseMultiEvent.utils.prefs.ContextHelper
import a2z.Mobile.BaseMultiEvent.utils.NetworkStatus

import android.content.Context

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.kodein.di.DKodein
import org.kodein.di.Kodein
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Kodein dependency injection holder for the application.
 *
 * Organized modules:
 * - CoreModule: Core application instances (Gson, OkHttpClient, Context)
 * - DataModule: Data layer dependencies (repositories, data sources)
 * - QrCodeGameModule: QR Code game feature dependencies
 * - LocalStorageModule: Local storage instance
 */
class KodeinHolder {

    /**
     * Builds the Kodein container by importing the given modules.
     */
    private fun createKodein(modules: List<Kodein.Module>): Kodein {
        // With both override flags false, binding the same type in two modules makes container
        // construction throw instead of letting one binding silently replace the other.
        return Kodein(allowSilentOverride = false) {
            for (module in modules) {
                import(module, allowOverride = false)
            }
        }
    }

    /**
     * Each construction builds a fresh container and overwrites the companion's injector, so
     * singletons from an earlier container are not reused after that.
     */
    init {
        // The list order does not affect resolution, because bindings are looked up at retrieval
        // time. That is why dataModule can depend on Context and Gson bound later in coreModule.
        val modules = listOf(
                dataModule(),
                coreModule(),
                qrCodeGameModule(),
                localStorageModule()
        )

        injector = createKodein(modules)
    }

    private fun dataModule() = DataModule.createModule()

    private fun qrCodeGameModule() = QrCodeGameModule.createModule()

    private fun coreModule() = CoreModule.createModule()

    private fun localStorageModule() = LocalStorageModule.createModule()

    companion object {
        // Stays null until the first KodeinHolder is constructed, so getDirect returns null before
        // then and callers must handle that.
        private var injector: Kodein? = null

        /** Returns Kodein.direct accessor for instance lookups */
        fun getDirect(): DKodein? = injector?.direct
    }

    // -------------------------------------------------------------------------
    // MODULES
    // -------------------------------------------------------------------------

    object LocalStorageModule {
        fun createModule() = Kodein.Module(allowSilentOverride = false) {
            bindLocalStorage(this)
        }

        private fun bindLocalStorage(kodein: Kodein.Builder) {
            with(kodein) {
                // A provider runs its block on every lookup, so each request reads
                // LocalStorage.INSTANCE again instead of caching the first value.
                bind<LocalStorage>() with provider {
                    LocalStorage.INSTANCE
                }
            }
        }
    }

    object QrCodeGameModule {
        fun createModule() = Kodein.Module(allowSilentOverride = false) {
            bindQrCodeGame(this)
        }

        private fun bindQrCodeGame(kodein: Kodein.Builder) {
            with(kodein) {
                // The four instance calls resolve against the same container, so the service
                // shares the booth, check-in and chart singletons that other consumers receive.
                bind<QrCodeGameApi>() with singleton {
                    QrCodeGameService(
                            instance<BoothDataSource>(),
                            instance<CheckInStore>(),
                            instance<ChartSource>(),
                            instance<Gson>()
                    )
                }
            }
        }
    }

    object DataModule {
        fun createModule() = Kodein.Module(allowSilentOverride = false) {
            bindData(this)
        }

        private fun bindData(kodein: Kodein.Builder) {
            with(kodein) {
                // Takes the application Context bound in CoreModule, so the first lookup fails
                // unless CoreModule is imported into the same container.
                bind<AppDataSource>() with singleton {
                    AppDataSource.getInstance(instance<Context>())
                }

                bind<BoothDataSource>() with singleton {
                    SqlBoothDataSource(instance<AppDataSource>())
                }

                // The lambda is passed uncalled, so the fetcher checks network availability each
                // time it invokes it rather than once when the binding is created.
                bind<CheckInSource>() with singleton {
                    CheckInFetcher(
                            instance<Gson>(),
                            instance<HttpPoster>(),
                            { NetworkStatus.isNetworkAvailable() }
                    )
                }

                // The CheckInSource passed here is the singleton bound just above, so the
                // repository and any direct CheckInSource consumer share one fetcher.
                bind<CheckInStore>() with singleton {
                    CheckInRepository(
                            instance<ContextHelperAlt>(),
                            instance<CheckInSource>(),
                            instance<Gson>()
                    )
                }

                // Uses the same HttpPoster and Gson singletons as CheckInFetcher and follows the
                // same deferred network-check pattern.
                bind<ChartSource>() with singleton {
                    ChartFetcher(
                            instance<Gson>(),
                            instance<HttpPoster>(),
                            { NetworkStatus.isNetworkAvailable() }
                    )
                }
            }
        }
    }

    object CoreModule {
        fun createModule() = Kodein.Module(allowSilentOverride = false) {
            bindCore(this)
        }

        private fun bindCore(kodein: Kodein.Builder) {
            with(kodein) {
                // Gson and OkHttp instances owned by the application
                bind<Gson>() with singleton {
                    // Delegates to the application object, so A2zApplication.getInstance() must
                    // already return the running application when Gson is first requested.
                    A2zApplication.getInstance().getGson()
                }

                bind<OkHttpClient>() with singleton {
                    A2zApplication.getInstance().getOkHttpClient()
                }

                // Application context
                bind<Context>() with singleton {
                    // Binds the application itself as Context, so every dependency that receives
                    // this Context holds the application-level one rather than an Activity.
                    A2zApplication.getInstance()
                }

                // Helper dependencies used across data modules
                bind<ContextHelperAlt>() with singleton {
                    // Registers the concrete ContextHelper under ContextHelperAlt, so consumers
                    // such as CheckInRepository depend only on that type.
                    ContextHelper(instance<Context>())
                }

                bind<HttpPoster>() with singleton {
                    // Wraps the application's OkHttpClient once, and both network fetchers share
                    // this single poster.
                    OkHttpPoster(instance<OkHttpClient>())
                }
            }
        }
    }
}
