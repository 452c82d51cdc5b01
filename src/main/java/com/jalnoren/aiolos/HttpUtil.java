/*
 * Small Volley wrapper that sends GET and POST string requests through request queues cached by
 * Context class name. The first call for a class creates a queue from that context, and later
 * calls from any context of the same class reuse it. POST sends the given map as form parameters
 * through getParams. Responses and errors go only to the supplied listeners.
 */
package com.jalnoren.aiolos;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

class HttpUtil {

    //按Context类名缓存的请求队列
    private Map<String, RequestQueue> queueMap = new HashMap<String, RequestQueue>();

    private HttpUtil() {
    }

    private static class HttpUtilHolder {
        private static final HttpUtil INSTANCE = new HttpUtil();
    }

    public static synchronized HttpUtil get() {
        return HttpUtilHolder.INSTANCE;
    }

    /**
     * get
     *
     * @param context
     * @param url
     * @param listener
     * @param errorListener
     */
    public void volleyGet(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        RequestQueue mQueue = null;
        // The key is the runtime class name, so two instances of the same Activity class share one
        // queue, built from the first instance's context.
        String queueName = context.getClass().getName();
        if (!this.queueMap.containsKey(queueName)) {
            mQueue = Volley.newRequestQueue(context);
            this.queueMap.put(queueName, mQueue);
        }

        // After the insert above the key is always present; this lookup picks up the cached queue
        // on later calls.
        if (this.queueMap.containsKey(queueName)) {
            mQueue = this.queueMap.get(queueName);
        }

        if (mQueue != null) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, listener, errorListener);
            mQueue.add(stringRequest);
        }
    }

    /**
     * POST
     *
     * @param context
     * @param url
     * @param params
     * @param listener
     * @param errorListener
     */
    public void volleyPost(Context context, String url, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        RequestQueue mQueue = null;
        String queueName = context.getClass().getName();
        if (!this.queueMap.containsKey(queueName)) {
            mQueue = Volley.newRequestQueue(context);
            this.queueMap.put(queueName, mQueue);
        }

        if (this.queueMap.containsKey(queueName)) {
            mQueue = this.queueMap.get(queueName);
        }

        if (mQueue != null) {
            // Overriding getParams makes Volley form-encode params into the POST body; the map is
            // returned as passed, so later changes to it before sending appear in the body.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            mQueue.add(stringRequest);
        }
    }

}
