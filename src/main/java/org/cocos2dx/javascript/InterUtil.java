/*
 * Sends HTTP POST requests through one shared Apache HttpClient and turns most failures into
 * strings instead of exceptions. The form-posting methods encode name-value pairs as UTF-8 and
 * return the UTF-8 response body. On an I/O failure they check Wi-Fi and mobile connectivity to
 * choose between a cancel, timeout or no-network message. Static state links the methods: post
 * holds the current request so poststop can abort it and raise userstop, which the next I/O
 * failure consumes. counter, driven by throttle, makes the context-taking post drop calls that
 * arrive within about half a second of the previous one.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class InterUtil {
    private static boolean mobile;
    private static boolean wifi;
    /**
     * Shared by every request method, and each call sets its timeouts again before executing.
     */
    static HttpClient client = new DefaultHttpClient();
    /**
     * Holds the most recent request; poststop reads its URI to tell whether a request is in
     * flight, and the form methods set the URI to null once a response arrives.
     */
    static HttpPost post;
    static HttpResponse response;
    public static Context context;
    public static String urlpath = "http://203.0.113.10/";
    public static final String URL_PATH = "http://game.example/";
    /**
     * 0 when no throttle thread is running; the throttle thread holds it at 1 for about 500 ms.
     */
    static int counter = 0;
    public static int userid = 0;
    public static HttpPost httppost;

    /**
     * Set by poststop and cleared by the next I/O failure, which then reports a cancellation
     * instead of a timeout.
     */
    private static boolean userstop = false;

    /**
     * Starts a thread that raises counter from 0 to 1, sleeps 500 ms, prints 1 and resets counter
     * to 0; while counter is 1 the context-taking post skips its request. An interrupt only cuts
     * the sleep short, so the loop still ends after one pass.
     */
    public static void throttle() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (counter != 1) {
                    try {
                        counter++;
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    System.out.println(counter);
                }
                counter = 0;
            }

        }.start();
    }

    /**
     * Returns "" when Wi-Fi or mobile is connected or connecting, otherwise a prompt asking
     * whether the network is connected; it also updates the wifi and mobile fields. A device with
     * no mobile network info counts as mobile false.
     */
    public static String networkSwitch(Context context) {
        ConnectivityManager co = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = co.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .isConnectedOrConnecting();
        mobile = co.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && co.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        return wifi | mobile ? "" : "您的网络是否已连接?";
    }

    /**
     * Posts form parameters to the given url. Returns "" while a previous call
     * is still being throttled, otherwise the response body or an error text.
     */
    public static synchronized String post(Context context, String url,
                                           List<? extends NameValuePair> nvps) {
        String result = "";
        // A nonzero counter means throttle() is still running from an earlier call, so this call skips
        // the request and returns "".
        if (counter == 0) {
            throttle();
            try {

                // The connect timeout and the read timeout are both 20 000 ms.
                client.getParams().setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
                client.getParams().setParameter(
                        CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
                System.out.println("InterUtil post url = " + url);
                post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
                response = client.execute(post);
                // Cleared right after execute returns, so a later poststop finds no request in
                // flight and neither aborts it nor sets userstop.
                post.setURI(null);
                result = EntityUtils.toString(response.getEntity(), "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = "0";
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                result = "1";
            } catch (ParseException e) {
                e.printStackTrace();
                result = "2";
            } catch (IOException e) {
                e.printStackTrace();
                post.setURI(null);
                ConnectivityManager co = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                wifi = co.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                mobile = co.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && co.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                // With a network up, a failure that follows poststop returns the cancel message
                // and consumes userstop; otherwise it returns a timeout message. With no network
                // it returns the same prompt as networkSwitch.
                if (wifi | mobile) {
                    if (userstop) {
                        userstop = false;
                        result = "您取消了请求";
                    } else {
                        result = "网络超时";
                    }
                } else {
                    result = "您的网络是否已连接?";
                }

            }
        }
        return result;
    }

    /**
     * Sends a POST with no body and lets exceptions reach the caller; unlike the form variants it
     * leaves the URI of post set, so a later poststop still aborts it and sets userstop.
     */
    public static synchronized String post(String url) throws ClientProtocolException,
            IOException {
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                20 * 1000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
        post = new HttpPost(url);
        response = client.execute(post);
        return EntityUtils.toString(response.getEntity(), "utf-8");
    }

    /**
     * Not synchronized, so another thread can call it while a synchronized post is blocked in
     * execute; the abort makes that execute fail, and the flag turns the resulting I/O failure
     * into the cancel message. post must be non-null, so at least one request must have been made.
     */
    public static void poststop() {
        if (post.getURI() != null) {
            post.abort();
            userstop = true;
        }
    }

    /**
     * Works like the context-taking post but without throttling, and on I/O failure it reads the
     * static context field, so that field must be set first.
     */
    public static synchronized String requestpost(String url,
                                                  List<BasicNameValuePair> nvps) {
        String result = "";
        try {
            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
            client.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);

            post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
            response = client.execute(post);
            post.setURI(null);
            result = EntityUtils.toString(response.getEntity(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "0";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = "1";
        } catch (ParseException e) {
            e.printStackTrace();
            result = "2";
        } catch (IOException e) {
            e.printStackTrace();
            post.setURI(null);
            ConnectivityManager co = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            wifi = co.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .isConnectedOrConnecting();
            mobile = co.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                    && co.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            if (wifi | mobile) {
                if (userstop) {
                    userstop = false;
                    result = "您取消了请求";
                } else {
                    result = "网络超时";
                }
            } else {
                result = "您的网络是否已连接?";
            }
        }
        return result;
    }

    /**
     * httppost must be non-null; this call changes neither post nor userstop.
     */
    public static void stop() {
        httppost.abort();
    }
}
