package es.lanvevex.podasytalasgonzalez.ui

import java.util.regex.Pattern

/**
 * Patterns are tried in order and the first that finds a match wins, so the query-parameter form
 * beats the short-link form.
 */
private val YOUTUBE_PATTERNS = arrayOf(
    "(?<=v=).*?(?=&|\$)",
    "(?<=youtu.be\\/).*?(?=\\?|\$)",
    "https?://(?:[0-9a-z-]+\\.)?(?:youtu\\.be/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=\\?|&|\$)(?![?=&+%\\w]*(?:['\"][^<>]*>|</a>))[?=&+%\\w]*"
).map { Pattern.compile(it, Pattern.CASE_INSENSITIVE) }

fun youtubeVideoIdFrom(url: String): String? {
    val matchers = YOUTUBE_PATTERNS
        .map { it.matcher(url) }

    // Returns the whole match, not group 1, so the third pattern yields the full URL; null when
    // nothing matches.
    return matchers
        .firstOrNull { it.find() }
        ?.group()
}
