package a2z.Mobile.BaseMultiEvent

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.QrCodeGameApi
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeActivity
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.meta.splash.SplashActivity2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun resetPlugins() = RxJavaPlugins.reset()

    @Test
    fun applicationBootsAndLauncherOpens() {
        val app = RuntimeEnvironment.getApplication() as A2zApplication
        assertSame(app, A2zApplication.getInstance())
        val splash = Robolectric.buildActivity(SplashActivity2::class.java).setup().get()
        assertEquals(QrCodeGameHomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        AppDataSource.getInstance(app).getDatabase("5969").execute("INSERT INTO Navigation VALUES (1, 'Schedule', 'Schedule', 1, NULL)")
        val next = shadowOf(Robolectric.buildActivity(SplashActivity2::class.java).setup().get()).nextStartedActivity
        assertEquals("the first navigation entry", FragmentDrawerActivity::class.java.name, next.component!!.className)
        assertNotNull(KodeinHolder.getDirect()!!.instance<QrCodeGameApi>())
        assertSame(LocalStorage.INSTANCE, KodeinHolder.getDirect()!!.instance<LocalStorage>())
    }

    @Test
    fun refreshStopsInBackgroundAndRestartsOnReturn() {
        val clock = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { clock }
        val app = RuntimeEnvironment.getApplication() as A2zApplication
        val refresh = { A2zApplication::class.java.getDeclaredField("refreshSubscription").apply { isAccessible = true }.get(app) as CompositeDisposable }
        val activity = Robolectric.buildActivity(QrCodeGameHomeActivity::class.java).setup()
        assertEquals(1, refresh().size())

        activity.stop()
        clock.advanceTimeBy(609, TimeUnit.SECONDS)
        shadowMainLooper()
        assertEquals("still refreshing before the delay", 1, refresh().size())
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        shadowMainLooper()
        assertEquals(0, refresh().size())

        activity.start()
        assertEquals(1, refresh().size())
    }

    private fun shadowMainLooper() = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
}
