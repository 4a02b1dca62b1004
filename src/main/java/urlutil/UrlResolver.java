package urlutil;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Resolves URL references against base URLs.
 */
public final class UrlResolver {

    /**
     * Computes the indices of the parts of a URL of the form:
     *
     * <pre>
     * [ scheme ":" ] [ "//" authority ] path [ "?" query ] [ "#" fragment ]
     * </pre>
     *
     * @param url the URL to split
     * @return an array of indices:
     *     [0] index of the scheme's ':' or -1 if the URL has no scheme,
     *     [1] start of the path,
     *     [2] start of the query, or end of the path if there is no query,
     *     [3] start of the fragment, or length of the URL if there is no fragment
     */
    private static int[] parseUrlParts(String url) {
        int p1, p2, p3, p4, end;

        // Handle empty urls
        if (TextUtils.isEmpty(url))
            return new int[]{-1, 0, 0, 0};

        // Find end of URL before possibly Fragment "#"
        p4 = end = url.length();
        p3 = url.indexOf('#');
        if (p3 != -1) {
            p4 = end = p3;
        }

        // Find start of a possible Query "?"
        p3 = url.indexOf('?');
        // A '?' after the '#' belongs to the fragment, so it does not start a query.
        if (p3 == -1 || p3 > end) {
            p3 = end;
        }

        // Find the first slash, which bounds where a Scheme may end
        int slashIndex = url.indexOf('/');
        if (slashIndex == -1 || slashIndex > p3) {
            slashIndex = p3;
        }

        // A Scheme ends at a ":" before the first slash
        p1 = url.indexOf(':');
        // A ':' after the first slash, as in "a/b:c", is part of the path, not the end of a
        // scheme.
        if (p1 > slashIndex) {
            p1 = -1;
        }

        // Check for an authority introduced by "//" after the Scheme
        boolean isHTTPWithAuthority = (p1 + 2 < p3)
                && url.charAt(p1 + 1) == '/' && url.charAt(p1 + 2) == '/';

        if (isHTTPWithAuthority) {
            p2 = url.indexOf('/', p1 + 3);
            if (p2 == -1 || p2 > p3)
                p2 = p3;
        } else {
            // Without an authority the path starts right after the ':', or at 0 when there is no
            // scheme.
            p2 = p1 + 1;
        }

        return new int[]{p1, p2, p3, p4};
    }

    /**
     * Removes "." and ".." segments from the path between start and end of the result
     * and returns the resulting string.
     */
    private static String removeDotSegments(StringBuilder result, int start, int end) {
        if (start >= end)
            return result.toString();
        if (result.charAt(start) == '/') {
            ++start;
        }
        // Example: "a/b/../c" over its full length becomes "a/c".
        int segStart = start, pos = start, segmentEnds;
        // For each segment in result string
        while (pos <= end) {
            // The end of the range also closes the last segment, which has no trailing slash.
            segmentEnds = pos == end ? pos : -1;
            if (segmentEnds == -1 && result.charAt(pos) == '/') {
                segmentEnds = pos + 1;
            }
            if (segmentEnds != -1) {
                if (pos == segStart + 1 && result.charAt(segStart) == '.') {
                    // Remove the "." segment up to the next segment
                    result.delete(segStart, segmentEnds);
                    // Keeps end at the same path end after the deletion shifts the text left.
                    end -= segmentEnds - segStart;
                    pos = segStart;
                    continue;
                }
                if (pos == segStart + 2 && result.charAt(segStart) == '.'
                        && result.charAt(segStart + 1) == '.') {
                    // segStart - 1 is the slash before "..", so the search starts one further
                    // left; a result of -1 gives 0.
                    pos = result.lastIndexOf("/", segStart - 2) + 1;
                    // Deletion never reaches before start, so a leading ".." cannot remove the
                    // scheme or authority.
                    int segIndex = pos > start ? pos : start;
                    // Remove ".." segment plus previous segment
                    result.delete(segIndex, segmentEnds);
                    end -= segmentEnds - segIndex;
                    segStart = pos;
                    continue;
                }
                // Jump to next segment
                segStart = pos + 1;
            }
            ++pos;
        }
        return result.toString();
    }

    /**
     * Resolves relUrl against baseUrl; null strings are treated as empty strings.
     */
    public static String resolve(String baseUrl, String relUrl) {
        StringBuilder path = new StringBuilder();
        if (null == baseUrl) baseUrl = "";
        if (null == relUrl) relUrl = "";
        int[] r, b;
        r = parseUrlParts(relUrl);
        // if relUrl has a Scheme just removeDotSegments and return
        if (r[0] != -1) // does it have a scheme
        {
            path.append(relUrl);
            int start = r[1], end = r[2];
            return removeDotSegments(path, start, end);
        }
        b = parseUrlParts(baseUrl);
        // if relUrl is empty return baseUrl without fragment
        if (r[3] == 0)
            return path.append(baseUrl, 0, b[3]).append(relUrl).toString();
        // if relUrl is fragment only
        if (r[2] == 0) {
            // Reached when relUrl starts with '?'. An empty or '#'-only relUrl has r[3] of 0 and
            // is handled just above.
            return path.append(baseUrl, 0, b[2]).append(relUrl).toString();
        }
        // if relUrl has authority, merge with base scheme and removeDotSegments
        if (r[1] != 0) {
            int sEnd = b[0] + 1;
            path.append(baseUrl, 0, sEnd).append(relUrl);
            return removeDotSegments(path, sEnd + r[1], sEnd + r[2]);
        }
        // if relUrl path is absolute, just merge the base authority
        if (r[1] != r[2] && relUrl.charAt(r[1]) == '/') {
            int aEnd = b[1];
            path.append(baseUrl, 0, aEnd).append(relUrl);
            return removeDotSegments(path, aEnd, aEnd + r[2]);
        }

        // else if baseUrl has authority but no path, append '/' followed by relUrl
        else if (b[0] + 2 < b[1] && b[1] == b[2]) {
            int aEnd = b[1];
            path.append(baseUrl, 0, aEnd).append('/').append(relUrl);
            return removeDotSegments(path, aEnd, aEnd + r[2] + 1);
        }
        // else merge the str with everything up to, and including, the last slash of the baseUrl path
        else {
            // Searches only before the base query; with no slash, relUrl replaces the whole base
            // path.
            int bPathEnd = baseUrl.lastIndexOf('/', b[2] - 1);
            int pathEnd = bPathEnd == -1 ? b[1] : bPathEnd + 1;
            path.append(baseUrl, 0, pathEnd).append(relUrl);
            return removeDotSegments(path, b[1], pathEnd + r[2]);
        }
    }

    /**
     * Resolves relUrl against baseUrl into a Uri; null strings are treated as empty strings.
     */
    public static Uri resolveUri(String baseUrl, final String relUrl) {
        return Uri.parse(resolve(baseUrl, relUrl));
    }
}
