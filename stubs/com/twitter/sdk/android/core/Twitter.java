/** Stand-in for Twitter Kit's Twitter entry point: keeps the configuration given at start-up. */
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
