/*
 * Builds and queues a single POST request that reports a download for a package, passing its
 * success and error callbacks straight to a listener the caller supplies. getWebService lazily
 * creates one shared instance. recordDownload fills in form parameters, optionally merges device
 * details, sets a retry policy and enqueues the request on the shared client under the caller's
 * tag, so the result arrives asynchronously.
 */
package com.draviza.ca_analytics.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draviza.ca_analytics.AnalyticsPlatform;
import com.draviza.ca_analytics.ApplicationConstants;
import com.draviza.ca_analytics.helper.DeviceUtils;

public class VolleyWebService {

    private static VolleyWebService webService;
    public static String TAG = "info_Network_Analytics";

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static VolleyWebService getWebService(){

        if(webService == null)
            webService = new VolleyWebService();
        return webService;
    }

    public void recordDownload(String tag, Context context, String packageName, String adId, int is_mac,
                               AnalyticsPlatform analyticsPlatform, boolean isSendDeviceInfo,
                               final NetworkResponseListener networkResponseListener) {

        // Both callbacks forward unchanged to networkResponseListener, so a null listener makes
        // either callback throw.
        StringRequest stringRequest = new StringRequest(StringRequest.RequestMethod.POST, 1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        networkResponseListener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkResponseListener.onError(error);
            }
        });

				/*Adding post param*/
        stringRequest.addPostParameter("is_mac",is_mac);
        stringRequest.addPostParameter("package",packageName);
        stringRequest.addPostParameter("uniqueDeviceID",adId);

        // The platform's numeric value is converted to text before being added.
        stringRequest.addPostParameter("osID",""+analyticsPlatform.getValue());
        stringRequest.addPostParameter("uniqueDeviceID",adId);
        stringRequest.addPostParameter("sdkVersion", ApplicationConstants.sdkVersion);

        // Each attempt waits up to 3000 ms, and after a timeout Volley's default retry count and
        // backoff multiplier apply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Device details are added only when the caller asks for them.
        if(isSendDeviceInfo)
            stringRequest.addPostHashTable(DeviceUtils.getInstance().getDeviceInfo(context));

        // The method returns as soon as the request is queued, before any response.
        VolleyClient.getInstance(context).addToRequestQueue(stringRequest, tag);
    }
}
