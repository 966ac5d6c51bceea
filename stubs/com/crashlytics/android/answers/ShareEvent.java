package com.crashlytics.android.answers;

/** Stand-in for the Answers share event (not served here). */
public class ShareEvent extends AnswersEvent<ShareEvent> {
    public ShareEvent putContentName(String name) {
        return put("contentName", name);
    }

    public ShareEvent putContentType(String type) {
        return put("contentType", type);
    }

    public ShareEvent putContentId(String id) {
        return put("contentId", id);
    }
}
