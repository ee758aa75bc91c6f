/*
 * Minimal background-task helper. execute calls onPreExecute at once, queues doInBackground on a
 * pool shared by every task in the process, then posts the result to the main looper for
 * onPostExecute. Cancelling only sets a flag that the subclass polls; nothing interrupts the
 * worker thread.
 */
package com.zalnorel.e_paper.imageutil;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's own AsyncTask: execute runs onPreExecute on the caller's thread, doInBackground on a
 * shared pool of background threads, then onPostExecute on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * At most four doInBackground calls run at once across the whole app; further tasks wait in
     * the pool's queue in the order they were submitted.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AsyncTask");
            // Pending work never keeps the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Volatile because it is set on one thread and read in doInBackground on a pool thread.
     */
    private volatile boolean mCancelled;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    /**
     * Marks the task cancelled; it still runs to its end, and isCancelled tells it and its
     * onPostExecute to give no result.
     */
    public final void cancel() {
        mCancelled = true;
    }

    public final boolean isCancelled() {
        return mCancelled;
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        // Runs synchronously before anything is queued, so whatever it touches must belong to the
        // calling thread.
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, nothing is posted and onPostExecute never runs.
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
