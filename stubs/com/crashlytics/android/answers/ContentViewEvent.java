package com.crashlytics.android.answers;

/** Stand-in for the Answers content view event (not served here). */
public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
    public ContentViewEvent putContentId(String id) {
        return put("contentId", id);
    }

    public ContentViewEvent putContentType(String type) {
        return put("contentType", type);
    }

    public ContentViewEvent putContentName(String name) {
        return put("contentName", name);
    }
}
