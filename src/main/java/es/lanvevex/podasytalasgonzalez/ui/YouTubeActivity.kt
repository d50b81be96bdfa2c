/*
 * Plays one YouTube video full screen. Callers build the launch intent with newIntent. onCreate
 * requires the video id extra, puts a YouTubePlayerSupportFragment in place of the whole content
 * and initializes it with DEVELOPER_KEY. The player callbacks then either load the video in
 * minimal style or show a toast and close. youtubeVideoIdFrom pulls a video id out of a URL.
 */
package es.lanvevex.podasytalasgonzalez.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import es.lanvevex.podasytalasgonzalez.R
import es.lanvevex.podasytalasgonzalez.core.ImmersiveActivity
import es.lanvevex.podasytalasgonzalez.model.Company
import java.util.regex.Pattern

/**
 * The patterns are compiled case-insensitively and tried in order. The first takes the text after
 * "v=" up to "&" or the end, so ".../watch?v=abc123&t=5" gives "abc123". The second takes the text
 * after "youtu.be/" up to "?" or the end. The third captures an 11-character id.
 */
private val YOUTUBE_PATTERNS = arrayOf(
    "(?<=v=).*?(?=&|\$)",
    "(?<=youtu.be\\/).*?(?=\\?|\$)",
    "https?://(?:[0-9a-z-]+\\.)?(?:youtu\\.be/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=\\?|&|\$)(?![?=&+%\\w]*(?:['\"][^<>]*>|</a>))[?=&+%\\w]*"
).map { Pattern.compile(it, Pattern.CASE_INSENSITIVE) }

fun youtubeVideoIdFrom(url: String): String? {
    // All matchers are created up front, but find stops at the first pattern that matches.
    val matchers = YOUTUBE_PATTERNS
        .map { it.matcher(url) }

    // The first two patterns match the id itself; the third holds it in group 1. Null when
    // nothing matches.
    return matchers
        .firstOrNull { it.find() }
        ?.let { it.group(it.groupCount()) }
}

class YouTubeActivity : ImmersiveActivity(), YouTubePlayer.OnInitializedListener {
    private var videoId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch without the id extra throws, so the activity cannot start without one.
        if (!intent.hasExtra(ARG_VIDEO_ID)) {
            throw IllegalArgumentException("Video ID must not be null.")
        }
        videoId = intent.getStringExtra(ARG_VIDEO_ID)
        val videoFragment = YouTubePlayerSupportFragment()
        supportFragmentManager.beginTransaction().replace(android.R.id.content, videoFragment)
                .commit()
        // Initialization reports back to this activity through its OnInitializedListener
        // callbacks.
        videoFragment.initialize(DEVELOPER_KEY, this)
    }

    /**
     * Starts MainActivity before the default back handling closes this activity.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
        super.onBackPressed()
    }

    override fun onLoadCompleted(company: Company) {
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL)
        // videoId was set in onCreate before initialization began.
        player.loadVideo(videoId)
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider,
                                         youTubeInitializationResult: YouTubeInitializationResult) {
        Toast.makeText(this, R.string.cannot_play_video, Toast.LENGTH_SHORT).show()
        finish()
    }

    companion object {
        private val DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY"
        private val ARG_VIDEO_ID = "arg:videoId"

        fun newIntent(context: Context, videoId: String): Intent {
            return Intent(context, YouTubeActivity::class.java).putExtra(ARG_VIDEO_ID, videoId)
        }
    }
}
