/*
 * Shows a toolbar with an up button and fills the list view with the tweets of the screen name
 * brinorel. A UserTimeline describes which tweets to fetch, and a TweetTimelineListAdapter built
 * on it feeds them to the ListView.
 */
package com.brinorel.agiletrends.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.brinorel.agiletrends.R;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

/**
 * Lists the tweets of the event's account, the same timeline as the home screen.
 */
public class TweetsTrendsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tweets_trends);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran on the
        // line before; without that call it could be null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each timeline request asks for at most 50 tweets of that one account.
        UserTimeline userTimeline = new UserTimeline.Builder()
                .screenName("brinorel")
                .maxItemsPerRequest(50)
                .build();
        TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(this)
                .setTimeline(userTimeline)
                .build();

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
    }
}
