/*
 * Older HTTP client. The six-argument constructor resolves the URL, then starts a thread that
 * calls openURL and reports back through a Message whose Bundle holds "finished" (1 or -1), and
 * "Stream", "URL" and an optional "error" text. Both constructors create or read a persistent
 * random UID and its hash in the "UID" preferences, and setHeaders sends them as X-GB-UID and
 * X-GB-SUID. cancel sets a flag that is checked before connecting, before sending a POST body and
 * after reading, and any of these turns the result into null. openURL appends encoded parameters
 * for GET, or writes a multipart body for POST.
 */
package com.sydato.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sydato.android.R;
import com.sydato.android.app.activity.settings.Settings;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

@Deprecated
public class ServiceRequest {

    private Thread mThread;
    /**
     * Set by cancel and never reset; a cancelled instance cannot be reused.
     */
    private boolean cancelled = false;
    private Context context;
    /**
     * Assigned on the worker thread, so getMessage returns null until the thread has started run.
     */
    private Message message;


    private String UID, UIDHash;


    /**
     * Sets up a default UID, generating and storing a random one on first use.
     * Also stores a hash based on the UID.
     *
     * @param context
     */
    public ServiceRequest(Context context) {
        //first try to get UID
        SharedPreferences prefs = context.getSharedPreferences("UID", Context.MODE_PRIVATE);
        // On first use a random UUID is stored with its hashCode in decimal; later instances read
        // the same pair back.
        if (!prefs.contains("UID")) {
            SharedPreferences.Editor editor = prefs.edit();

            // no UID stored yet, generate one
            UUID uuid = UUID.randomUUID();
            editor.putString("UIDhash", uuid.hashCode()+"");
            // commit on the shared editor writes both the hash and the UID.
            editor.putString("UID", uuid.toString()).commit();
        }

        this.UID = prefs.getString("UID", null);
        this.UIDHash = prefs.getString("UIDhash", null);
        this.context = context;

    }

    public ServiceRequest(final String urlpart, final Bundle params, Context context, final String type, final String category,
                          final Handler finishedHandler) {

        final String url;
        // Any urlpart starting with "http", including https, is used unchanged; otherwise e.g.
        // "/guides" becomes the API host + "/service/v2/guides".
        if (urlpart.startsWith("http")) {
            // full uri given (not partial)
            url = urlpart;
        } else {
            // append urlpart to servicev2 url
            url = Settings.getAPIHost(context) + "/service/v2" + urlpart;
        }


        //first try to get UID
        SharedPreferences prefs = context.getSharedPreferences("UID", Context.MODE_PRIVATE);
        if (!prefs.contains("UID")) {
            SharedPreferences.Editor editor = prefs.edit();

            // no UID stored yet, generate one
            UUID uuid = UUID.randomUUID();
            editor.putString("UIDhash", uuid.hashCode() + "");
            editor.putString("UID", uuid.toString()).commit();
        }

        this.UID = prefs.getString("UID", null);
        this.UIDHash = prefs.getString("UIDhash", null);
        this.context = context;

        mThread = new Thread() {

            @Override
            public void run() {
                message = new Message();
                Bundle returnMessage = new Bundle();
                try {
                    if (!cancelled) {
                        String stream = openURL(url, params, type);
                        // openURL returns null after cancellation, a ConnectException, or any
                        // status other than 200, and all of these are reported with the same
                        // no-connection text.
                        if (stream != null) {
                            returnMessage.putInt("finished", 1);

                        } else {
                            //no connection found
                            returnMessage.putInt("finished", -1);
                            returnMessage.putString("error",
                                    "Error no internet connection found.");
                        }
                        // Stream and URL are added on both branches; Stream is null on failure.
                        returnMessage.putString("Stream", stream);
                        returnMessage.putString("URL", url);
                    } else {
                        // Cancelled before the request: finished is -1 and no error text is set.
                        returnMessage.putInt("finished", -1);
                    }
                } catch (MalformedURLException e) {
                    returnMessage.putInt("finished", -1);
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    returnMessage.putInt("finished", -1);
                    e.printStackTrace();
                } catch (IOException e) {
                    returnMessage.putInt("finished", -1);
                    returnMessage.putString("error",
                            "Error no internet connection available.");
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    returnMessage.putInt("finished", -1);
                    e.printStackTrace();
                }

                message.setData(returnMessage);

                // Without a handler the result can only be polled through getMessage.
                if (finishedHandler != null) {
                    finishedHandler.sendMessage(message);
                }
            }
        };
        mThread.start();
    }

    public Message getMessage() {
        return message;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Joins URL-encoded pairs with "&" in the Bundle's key order; e.g. key "q" with value "a b"
     * gives "q=a+b".
     */
    public static String encodeUrl(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : bundle.keySet()) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(key) + "="
                    + URLEncoder.encode(bundle.getString(key)));
        }
        return sb.toString();
    }

    /**
     * Emits one text part per non-byte-array entry, each followed by a boundary line; byte arrays
     * are written as file parts by openURL.
     */
    public static String encodePostBody(Bundle parameters, String boundary) {
        if (parameters == null)
            return "";
        StringBuilder sb = new StringBuilder();

        for (String key : parameters.keySet()) {
            if (parameters.getByteArray(key) != null)
                continue;

            sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + parameters.getString(key));
            sb.append("\r\n" + "--" + boundary + "\r\n");
        }

        return sb.toString();
    }


    /**
     * Throws NameNotFoundException if the package info cannot be read; the agent looks like
     * "Guidebook/<version>_<gb_version> (<model>; Android <release>; <locale>)".
     */
    public HttpURLConnection setHeaders(HttpURLConnection conn)
            throws PackageManager.NameNotFoundException {

        //get current version
        String versionName = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionName;
        int apiVersion = context.getResources().getInteger(
                R.integer.gb_version);

        String userAgent = "Guidebook/" + versionName + "_" + apiVersion
                + " (" + Build.MODEL + "; Android " + Build.VERSION.RELEASE
                + "; " + Locale.getDefault().toString() + ")";

        conn.setRequestProperty("Accept", "*/*");

        // sets the language of the api
        conn.setRequestProperty("Accept-Language", "en-us");

        conn.setRequestProperty("User-Agent", userAgent);
        conn.setRequestProperty("X-GB-UID", this.UID);
        conn.setRequestProperty("X-GB-SUID", this.UIDHash);
        conn.setRequestProperty("Connection", "close");



        return conn;
    }

    public String openURL(String url, Bundle parameters, String post) throws MalformedURLException, IOException,
            PackageManager.NameNotFoundException {

        URL urlObj;

        // check to see if a get type was used
        if (post.equals("GET")) {
            String getParams = ServiceRequest.encodeUrl(parameters);
            // encodeUrl never returns null, so only the empty case leaves the URL unchanged.
            if (getParams == null || getParams.isEmpty()) {
                url = url + "";
            } else {
                url = url + "?" + getParams;
            }

        }

        if (!cancelled) {
            urlObj = new URL(url);
        } else {
            return null;
        }
        HttpURLConnection conn = (HttpURLConnection) urlObj
                .openConnection();
        conn = setHeaders(conn);

        /*
         * for POST requests, send the parameters as a multipart form body,
         * with byte array parameters sent as file parts
         */
        if (post.equals("POST")) {
            try {
                conn.setRequestMethod("POST");
            } catch (ProtocolException e) {
                e.printStackTrace();
            }

            Bundle fileItems = new Bundle();
            String boundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";

            // Byte-array entries are gathered separately so they can be written after the text
            // parts.
            for (String key : parameters.keySet()) {
                if (parameters.getByteArray(key) != null)
                    fileItems.putByteArray(key, parameters.getByteArray(key));
            }
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            conn.setDoOutput(true);
            conn.setDoInput(true);

            if (!cancelled) {
                conn.connect();
            } else {
                return null;
            }

            OutputStream os = new BufferedOutputStream(conn.getOutputStream());

            os.write((("--" + boundary + "\r\n").getBytes()));
            os.write(encodePostBody(parameters, boundary).getBytes());
            os.write((("\r\n" + "--" + boundary + "\r\n").getBytes()));

            if (!fileItems.isEmpty()) {
                for (String key : fileItems.keySet()) {
                    // Every file part uses filename "file" and the image/jpg content type,
                    // whatever the bytes are.
                    os.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"file\"\r\n").getBytes());
                    os.write(("Content-Type: image/jpg" + "\r\n" + "\r\n").getBytes());
                    os.write(fileItems.getByteArray(key));
                    os.write(("\r\n" + "--" + boundary + "\r\n").getBytes());
                }
            }
            os.flush();
        }

        String returnMessage = null;
        try {

            // check that there was a successful connection made
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.d("Guidebook", "Reading response from http request");
                returnMessage = read(conn.getInputStream());
            }


        } catch (ConnectException e) {
            Log.e("Guidebook", "Cound not connect to guidebook");
            return null;
        }

        conn.disconnect();

        // A cancel arriving during the request discards the body that was read.
        if (cancelled) {
            returnMessage = null;
        }
        return returnMessage;
    }


    /**
     * reading data from a source stream an returning a string
     *
     * @param source
     * @return
     * @throws IOException
     */
    private static String read(InputStream source) throws IOException {
        StringBuilder vals = new StringBuilder();

        String line;
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(source, "UTF-8"));
        // readLine strips line terminators, so lines are joined with nothing between them: "a\nb"
        // becomes "ab".
        for (; (line = reader
                .readLine()) != null; vals.append(line));
        reader.close();
        source.close();

        return vals.toString();
    }
}
