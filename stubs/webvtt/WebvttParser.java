/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * reads the cues of a WebVTT file: timings and text (cue settings are ignored, markup stays in
 * the text). Blocks without a timing line (header, NOTE, STYLE) are skipped.
 */
package webvtt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import text.Cue;

public class WebvttParser {

    /** hh:mm:ss.ttt or mm:ss.ttt on both sides of the arrow. */
    private static final Pattern TIMING = Pattern.compile(
            "^\\s*((?:\\d+:)?\\d{2}:\\d{2}\\.\\d{3})\\s+-->\\s+((?:\\d+:)?\\d{2}:\\d{2}\\.\\d{3})");

    public List<Cue> parse(byte[] data) {
        String[] lines = new String(data, StandardCharsets.UTF_8).replace("\uFEFF", "").split("\\r\\n|\\r|\\n");
        List<Cue> cues = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            Matcher timing = TIMING.matcher(lines[i]);
            if (!timing.find()) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(lines[++i]);
            }
            cues.add(new Cue(text.toString(), parseTimeUs(timing.group(1)), parseTimeUs(timing.group(2))));
        }
        return cues;
    }

    private static long parseTimeUs(String time) {
        String[] parts = time.split(":");
        long ms = 0;
        for (int i = 0; i < parts.length - 1; i++) {
            ms = (ms + Long.parseLong(parts[i])) * 60;
        }
        String[] seconds = parts[parts.length - 1].split("\\.");
        ms = (ms + Long.parseLong(seconds[0])) * 1000 + Long.parseLong(seconds[1]);
        return ms * 1000;
    }
}
