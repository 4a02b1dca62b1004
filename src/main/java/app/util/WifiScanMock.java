/*
 * Returns a canned Wi-Fi scan reply with a single entry for "No Network" at signal "0" and a
 * return value of "ok".
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiScanMock
{
    //mock steup
    public static String getWifiScanResultJson()
    {
        JSONObject res;
        String json = "{\n" +
                "  \"name\": \"getWifiScanResult\",\n" +
                "  \"res\": [\n" +
                "    {\n" +
                "      \"security\": \"security\",\n" +
                "      \"signal\": \"0\",\n" +
                "      \"wifiSsid\": \"No Network\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"return\": \"ok\"\n" +
                "}";
        try {
            res = new JSONObject( json );
        } catch ( JSONException e ) {
            throw new RuntimeException( e );
        }
        // Parsing and then re-serializing drops the literal's line breaks and indentation, so
        // compact JSON is returned.
        return res.toString();
    }
}
