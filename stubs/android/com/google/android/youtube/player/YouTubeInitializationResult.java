// Stand-in for the YouTube player API, which no registry serves: see README.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult { SUCCESS, SERVICE_MISSING }
