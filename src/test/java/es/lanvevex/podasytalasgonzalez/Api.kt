package es.lanvevex.podasytalasgonzalez

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import es.lanvevex.podasytalasgonzalez.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubapi.ApiServer
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption.ATOMIC_MOVE
import java.time.Duration

// Test helpers: the company API stand-in serving each test's own company, and the app's screens.
object Api {
    private val data = File("stubs/api/data")
    private val folder = Files.createTempDirectory("api").toFile().also { data.resolve("img").copyRecursively(it.resolve("img")) }
    private val server: HttpServer by lazy { ApiServer.start(0, folder.toPath()) }
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** The sample company, its image URLs on this server. */
    fun sample(): JsonObject =
        Gson().fromJson(data.resolve("1001.json").readText().replace("http://127.0.0.1:8080/", url), JsonObject::class.java)

    /**
     * Serves [company] (none: 404) under the app's companyId; call before the app starts. The file
     * is swapped in whole, so a load already under way never reads it half written.
     */
    fun serve(company: JsonObject? = sample()) {
        val file = File(folder, "1001.json")
        if (company == null) file.delete()
        else Files.move(File(folder, "next.json").apply { writeText(company.toString()) }.toPath(), file.toPath(), ATOMIC_MOVE)
        System.setProperty("api.url", url)
    }
}

/** Runs the main looper, its clock in step with the real one, until [condition] holds. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

@Suppress("UNCHECKED_CAST")
fun <T : Activity> start(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** Starts the launcher activity, as a user does. */
fun <T : Activity> launch(): T {
    val context = RuntimeEnvironment.getApplication()
    return start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
}

/** Starts the activity that this one started last. */
fun <T : Activity> Activity.follow(): T = start(shadowOf(this).nextStartedActivity)

/** Serves [company], opens the main screen as the splash does, and waits for the company. */
fun openMain(company: JsonObject? = Api.sample()): MainActivity {
    Api.serve(company)
    val main = start<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
    waitUntil { main.grid.childCount > 0 || main.findViewById(R.id.appNotEnabledView).visibility == View.VISIBLE }
    return main
}

val MainActivity.grid: RecyclerView get() = findViewById(R.id.recyclerView) as RecyclerView

/** The labels of the main screen's grid buttons. */
fun labels(main: MainActivity): List<String> {
    waitUntil { main.grid.childCount > 0 }
    return (0 until main.grid.childCount).map { (main.grid.getChildAt(it).findViewById(R.id.section_button_text) as TextView).text.toString() }
}

/** The first view, this one or one under it, that [matches]. */
fun View.first(matches: (View) -> Boolean): View? = when {
    matches(this) -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).first(matches) }.firstOrNull()
    else -> null
}

/** The first view under this one that shows [text]. */
fun View.find(text: String): View? = first { it is TextView && it.text.toString() == text }

/** Clicks the grid button or row that shows [text]. */
fun Activity.click(text: String) {
    var view: View = window.decorView.find(text) ?: error("no $text")
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
}
