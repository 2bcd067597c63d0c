package com.tortetor.marksix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Sets the local Parse server's data (server/start.sh starts it) and waits for the app's calls. */
final class LocalServer {
    private static final String URL = "http://127.0.0.1:1337/parse";

    static JSONObject call(String method, String path, String body) throws Exception {
        return send(method, path, body == null ? null : body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** Uploads a PNG of server/ as a Parse file; gives the file's JSON value. */
    static String upload(String name) throws Exception {
        JSONObject file = send("POST", "/files/" + name, Files.readAllBytes(Paths.get("server", name)), "image/png");
        return file.put("__type", "File").toString();
    }

    private static JSONObject send(String method, String path, byte[] body, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "marksix");
        c.setRequestProperty("X-Parse-Master-Key", "marksix-master");
        c.setRequestProperty("Content-Type", type);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The rows of a class, as JSON objects. */
    static JSONArray rows(String className) throws Exception {
        return call("GET", "/classes/" + className + "?limit=1000", null).getJSONArray("results");
    }

    /** Replaces every row of a class with the given JSON objects. */
    static void replace(String className, String... rows) throws Exception {
        JSONArray old = rows(className);
        for (int i = 0; i < old.length(); i++)
            call("DELETE", "/classes/" + className + "/" + old.getJSONObject(i).getString("objectId"), null);
        for (String row : rows)
            call("POST", "/classes/" + className, row);
    }

    /** Sets the remote config to exactly these parameters, a JSON object. */
    static void config(String params) throws Exception {
        JSONObject now = call("GET", "/config", null).getJSONObject("params");
        JSONObject update = new JSONObject(params);
        for (java.util.Iterator<String> keys = now.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!update.has(key))
                update.put(key, new JSONObject("{\"__op\":\"Delete\"}"));
        }
        call("PUT", "/config", new JSONObject().put("params", update).toString());
    }

    /** A draw row of Record_db2. */
    static String draw(int period, String date) {
        return "{\"period_ref_int\":" + period + ",\"period_ref\":\"" + period % 100000 + "\",\"Date\":\"" + date
                + "\",\"result\":\"01,02,03,04,05,06+07\",\"remark\":\"\"}";
    }

    /** Runs the main looper until the condition holds, while the app's server calls finish. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
