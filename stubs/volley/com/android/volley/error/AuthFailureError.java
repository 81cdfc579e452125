/* Stand-in for Volley's AuthFailureError, which getParams() may throw. */
package com.android.volley.error;

public class AuthFailureError extends VolleyError {

    public AuthFailureError(String message) {
        super(message);
    }
}
