/**
 * Stand-in for Twitter Kit's UserTimeline (no network): reads a user's tweets from
 * <stubs.data>/twitter/<screenName>.json, a JSON array of {"id", "created_at", "text"}.
 */
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserTimeline {
    private final String screenName;
    private final int maxItems;

    UserTimeline(String screenName, int maxItems) {
        this.screenName = screenName;
        this.maxItems = maxItems;
    }

    /** Reads the file again; newest (highest id) first, at most maxItems. */
    TimelineResult<Tweet> load() {
        String dir = System.getProperty("stubs.data");
        if (dir == null) {
            throw new TwitterException("stubs.data not set");
        }
        try {
            // Each load reads twitter/<screenName>.json under stubs.data, rather than calling the
            // Twitter API.
            File file = new File(dir, "twitter/" + screenName + ".json");
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            List<Tweet> tweets = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                tweets.add(new Tweet(o.getLong("id"), o.optString("created_at", null), o.optString("text", null)));
            }
            Collections.sort(tweets, (a, b) -> Long.compare(b.id, a.id));
            // Sorting by descending id before truncating keeps the newest tweets. For example, ids
            // 5, 9, 7 with maxItems 2 give 9, 7.
            return new TimelineResult<>(new ArrayList<>(tweets.subList(0, Math.min(maxItems, tweets.size()))));
        } catch (IOException | JSONException e) {
            throw new TwitterException("Timeline of " + screenName + " unavailable", e);
        }
    }

    public static class Builder {
        private String screenName;
        private int maxItems = 30;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public Builder maxItemsPerRequest(Integer maxItems) {
            this.maxItems = maxItems;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName, maxItems);
        }
    }
}
