package io.fabric.sdk.android.services.concurrency;

/** Stand-in for Fabric's AsyncTask (not served here): hands on to android.os.AsyncTask. */
public abstract class AsyncTask<Params, Progress, Result>
        extends android.os.AsyncTask<Params, Progress, Result> {
}
