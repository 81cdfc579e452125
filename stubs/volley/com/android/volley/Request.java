/* Stand-in for the Volley library this app was written against (its com.android.volley.error and
   .request packages are served by no registry here): sends the request for real over HTTP. */
package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class Request {

    /**
     * Volley also defines PUT, DELETE and more; this stub has only GET and POST.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    final Response.ErrorListener errorListener;

    protected Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected abstract void deliverResponse(String response);

    /** Sends the request, getParams() form-encoded for a POST, and returns the body of the answer. */
    String perform() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        Map<String, String> params = getParams();
        if (method == Method.POST) {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        }
        // Unlike Volley, this sends once, without retry or cache, and turns any status from 400 up
        // into a plain VolleyError naming only the code.
        if (connection.getResponseCode() >= 400) {
            throw new VolleyError("HTTP " + connection.getResponseCode());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}
