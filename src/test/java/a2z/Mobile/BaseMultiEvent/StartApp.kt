package a2z.Mobile.BaseMultiEvent

import a2z.Mobile.BaseMultiEvent.rewrite.meta.splash.SplashActivity2
import a2z.stubs.server.EventServer
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): `mvn -B test -Dtest=StartApp`. Starts the server replacement and
 * points `a2z.server` at it before the application is created, boots the application under
 * Robolectric, opens the launcher, waits for its sync, prints the texts its first screen shows and
 * saves a picture of the whole 480x800 window to target/first-screen.png.
 * Left out of the normal test run (pom.xml).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        private lateinit var server: EventServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = EventServer.start(0)
            System.setProperty("a2z.server", server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("a2z.server")
        }
    }

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity2::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 30000
        while (!splash.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val next = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        println("First screen: ${activity.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/first-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
