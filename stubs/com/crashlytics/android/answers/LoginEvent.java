package com.crashlytics.android.answers;

/** Stand-in for the Answers login event (not served here). */
public class LoginEvent extends AnswersEvent<LoginEvent> {
    public LoginEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
