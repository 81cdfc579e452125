/* Stand-in for Volley's RequestQueue: each request runs on a worker thread, its answer on the main thread. */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

public class RequestQueue {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    public void add(final Request request) {
        if (stopped) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request.perform();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.errorListener.onErrorResponse(e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
                        }
                    });
                }
            }
        }).start();
    }

    /** Stops the queue: what is added after this is never sent. */
    public void stop() {
        stopped = true;
    }
}
