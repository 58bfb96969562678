/*
 * VolleyUtils calls it only on success, with the raw response body.
 */
package com.rentalix.mightyhomepro.utility;

public interface VolleyResponseListener {
    void onResponse(String response);
}
