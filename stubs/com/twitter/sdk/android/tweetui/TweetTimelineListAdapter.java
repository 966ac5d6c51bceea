/**
 * Stand-in for Twitter Kit's TweetTimelineListAdapter: one plain TextView row per tweet text.
 * Loads the timeline when built and on refresh; results arrive on the main looper.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {
    private final Context context;
    private final UserTimeline timeline;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<Tweet> tweets = new ArrayList<>();

    TweetTimelineListAdapter(Context context, UserTimeline timeline) {
        this.context = context;
        this.timeline = timeline;
        load(null);
    }

    public void refresh(Callback<TimelineResult<Tweet>> callback) {
        load(callback);
    }

    private void load(final Callback<TimelineResult<Tweet>> callback) {
        try {
            // The file-backed load runs on the calling thread, including inside the constructor,
            // and only its result is posted to the main looper, unlike the real asynchronous
            // network request.
            final TimelineResult<Tweet> result = timeline.load();
            mainHandler.post(() -> {
                tweets = result.items;
                notifyDataSetChanged();
                if (callback != null) {
                    callback.success(new Result<>(result));
                }
            });
        } catch (final TwitterException e) {
            if (callback != null) {
                mainHandler.post(() -> callback.failure(e));
            }
        }
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is a plain TextView holding the tweet text, where the real adapter uses tweet
        // views.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(getItem(position).text);
        return row;
    }

    public static class Builder {
        private final Context context;
        private UserTimeline timeline;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(context, timeline);
        }
    }
}
