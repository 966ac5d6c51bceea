package com.crashlytics.android.answers;

import android.util.Log;

/** Stand-in for Answers analytics (not served here): events are written to the log. */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    /**
     * Gives one static object here, not the kit registered with Fabric.
     */
    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        log("ContentView", event);
    }

    public void logLogin(LoginEvent event) {
        log("Login", event);
    }

    public void logRating(RatingEvent event) {
        log("Rating", event);
    }

    public void logShare(ShareEvent event) {
        log("Share", event);
    }

    private void log(String type, AnswersEvent<?> event) {
        Log.d("Answers", type + " " + event.attributes);
    }
}
