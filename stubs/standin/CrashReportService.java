// Stand-in for the crash-report service that the crash-report library (App Center) uploads its logs to (it cannot be had here).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import standin.StandInServer.Fail;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;

/**
 * Stands in for the crash-report service: takes the library's log upload (POST /logs, a JSON
 * {"logs": [...]} body, gzip when the library compresses it; the library speaks https only, so it
 * is reached on the https listener) and keeps each log it got, crash reports ("managedError") and
 * the rest alike.
 */
final class CrashReportService {

    final List<JsonObject> logs = new ArrayList<>();

    void addRoutes() {
        StandInServer.route("POST", "/logs", false, this::upload);
    }

    private Reply upload(Req r) throws IOException {
        String text = r.text();
        if ("gzip".equalsIgnoreCase(r.header("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(r.body))) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        JsonElement body = JsonParser.parseString(text);
        if (!body.isJsonObject() || !body.getAsJsonObject().has("logs")) {
            throw new Fail(400, null, "a JSON object with logs is expected");
        }
        for (JsonElement log : body.getAsJsonObject().getAsJsonArray("logs")) {
            logs.add(log.getAsJsonObject());
        }
        return Reply.json(200, new JsonObject());
    }
}
