/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * reads the parts of a DASH manifest that the player uses: the lengths, and per period the
 * adaptation sets with the type, bandwidth, MIME type and size of each representation.
 */
package mpd;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import exoplayer.MediaFormat;
import urlutil.ManifestLoader;

/**
 * Reads only the lengths and, per representation, the content type, bandwidth, MIME type and size.
 * ExoPlayer's DASH parser also reads segment bases, segment lists, segment templates and base
 * URLs, which this one skips, so the manifests it returns carry nothing to fetch media from.
 */
public class MediaPresentationDescriptionParser implements ManifestLoader.Parser<MediaPresentationDescription> {

    /** An xs:duration such as PT1M30.5S; years and months are not used by media lengths. */
    private static final Pattern DURATION = Pattern.compile(
            "P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?");

    @Override
    public MediaPresentationDescription parse(String connectionUrl, InputStream in) throws IOException {
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(in, null);
            long mpdDurationMs = -1;
            List<Period> periods = new ArrayList<>();
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("MPD".equals(xml.getName())) {
                    mpdDurationMs = parseDuration(xml.getAttributeValue(null, "mediaPresentationDuration"));
                } else if ("Period".equals(xml.getName())) {
                    long durationMs = parseDuration(xml.getAttributeValue(null, "duration"));
                    periods.add(parsePeriod(xml, durationMs >= 0 ? durationMs : mpdDurationMs));
                }
            }
            if (periods.isEmpty()) {
                throw new IOException("No Period in manifest " + connectionUrl);
            }
            return new MediaPresentationDescription(mpdDurationMs, periods);
        } catch (XmlPullParserException | RuntimeException e) {
            throw new IOException("Bad manifest " + connectionUrl, e);
        }
    }

    private Period parsePeriod(XmlPullParser xml, long durationMs) throws IOException, XmlPullParserException {
        List<AdaptationSet> sets = new ArrayList<>();
        String contentType = null;
        String setMimeType = null;
        String setWidth = null;
        String setHeight = null;
        List<Representation> representations = null;
        for (int event = xml.next(); ; event = xml.next()) {
            if (event == XmlPullParser.START_TAG && "AdaptationSet".equals(xml.getName())) {
                contentType = xml.getAttributeValue(null, "contentType");
                setMimeType = xml.getAttributeValue(null, "mimeType");
                setWidth = xml.getAttributeValue(null, "width");
                setHeight = xml.getAttributeValue(null, "height");
                representations = new ArrayList<>();
            } else if (event == XmlPullParser.START_TAG && "Representation".equals(xml.getName()) && representations != null) {
                String mimeType = orElse(xml.getAttributeValue(null, "mimeType"), setMimeType);
                MediaFormat format = new MediaFormat(mimeType, durationMs < 0 ? -1 : durationMs * 1000,
                        parseInt(orElse(xml.getAttributeValue(null, "width"), setWidth)),
                        parseInt(orElse(xml.getAttributeValue(null, "height"), setHeight)));
                representations.add(new Representation(format,
                        parseInt(xml.getAttributeValue(null, "bandwidth")), durationMs));
            } else if (event == XmlPullParser.END_TAG && "AdaptationSet".equals(xml.getName()) && representations != null) {
                String mimeType = setMimeType != null || representations.isEmpty() ? setMimeType : representations.get(0).format.mimeType;
                sets.add(new AdaptationSet(typeOf(contentType != null ? contentType : mimeType), representations));
                representations = null;
            } else if (event == XmlPullParser.END_TAG && "Period".equals(xml.getName())) {
                return new Period(durationMs, sets);
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("Unclosed Period");
            }
        }
    }

    /** "video", "audio" or "text", alone or as the start of a MIME type. */
    private static int typeOf(String type) {
        if (type == null) {
            return AdaptationSet.TYPE_UNKNOWN;
        } else if (type.startsWith("video")) {
            return AdaptationSet.TYPE_VIDEO;
        } else if (type.startsWith("audio")) {
            return AdaptationSet.TYPE_AUDIO;
        } else if (type.startsWith("text")) {
            return AdaptationSet.TYPE_TEXT;
        }
        return AdaptationSet.TYPE_UNKNOWN;
    }

    private static String orElse(String value, String fallback) {
        return value != null ? value : fallback;
    }

    private static int parseInt(String value) {
        return value == null ? -1 : Integer.parseInt(value.trim());
    }

    /** Milliseconds of an xs:duration, or -1 when there is none. */
    private static long parseDuration(String value) throws IOException {
        if (value == null) {
            return -1;
        }
        Matcher m = DURATION.matcher(value.trim());
        if (!m.matches()) {
            throw new IOException("Bad duration " + value);
        }
        double seconds = (m.group(1) == null ? 0 : Long.parseLong(m.group(1)) * 86400)
                + (m.group(2) == null ? 0 : Long.parseLong(m.group(2)) * 3600)
                + (m.group(3) == null ? 0 : Long.parseLong(m.group(3)) * 60)
                + (m.group(4) == null ? 0 : Double.parseDouble(m.group(4)));
        return Math.round(seconds * 1000);
    }
}
