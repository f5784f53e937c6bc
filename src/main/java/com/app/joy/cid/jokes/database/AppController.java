/*
 * The application object records itself in a static field in onCreate, so getInstance returns null
 * if it is called before that. The Volley queue is built lazily from the application context on
 * the first request, and every later request reuses it.
 */
package com.app.joy.cid.jokes.database;

import android.app.Application;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue that the activities send their requests on.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }

    /**
     * Sets a 30000 ms initial timeout with Volley's default retry count and backoff multiplier. It
     * only configures the request; addToRequestQueue still has to send it.
     */
    public <T> void setRetry(Request<T> req) {
        req.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
