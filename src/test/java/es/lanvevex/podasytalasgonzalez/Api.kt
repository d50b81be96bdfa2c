package es.lanvevex.podasytalasgonzalez

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import es.lanvevex.podasytalasgonzalez.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubapi.ApiServer
import java.io.File
import java.nio.file.Files

// Test helpers: the company API stand-in serving each test's own company, and the app's activities.
object Api {
    private val folder = Files.createTempDirectory("api").toFile()
    private val server: HttpServer by lazy { ApiServer.start(0, folder.toPath()) }

    fun sample(): JsonObject = Gson().fromJson(File("stubs/api/data/1001.json").readText(), JsonObject::class.java)

    /** Serves [company] (none: 404) under the app's companyId; call before the app starts. */
    fun serve(company: JsonObject? = sample()) {
        val file = File(folder, "1001.json")
        if (company == null) file.delete() else file.writeText(company.toString())
        System.setProperty("api.url", "http://127.0.0.1:${server.address.port}/")
    }
}

fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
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

/** The labels of the main screen's grid buttons. */
fun labels(main: MainActivity): List<String> {
    val grid = main.findViewById(R.id.recyclerView) as RecyclerView
    waitUntil { grid.childCount > 0 }
    return (0 until grid.childCount).map { (grid.getChildAt(it).findViewById(R.id.section_button_text) as TextView).text.toString() }
}
