/*
 * Holds a URL built from its parts, together with its host and its resolved port. The Builder
 * collects the scheme, user info, host, port and path segments, and turns them into a string. The
 * Url constructor keeps that string as its identity, so equality, hashing and toString all go
 * through it. Static helpers percent-decode strings and map a scheme to its default port.
 */
package app.url;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okio.Buffer;

public final class Url {

    /**
     * Mutable parts of a URL; scheme and host must be set before toString, because toString reads
     * both.
     */
    public static final class Builder {

        public final List<String> pathSegments = new ArrayList<>();

        public int port;

        public String host;

        public String scheme;

        public String password;

        public String username;


        public Builder() {
            this.username = "";
            this.password = "";
            this.port = -1;
            this.pathSegments.add("");
        }

        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            result.append(this.scheme);
            result.append("://");
            // User info is written only when a name or a password is present; a password alone
            // still prints ":secret@" after an empty name.
            if (!this.username.isEmpty() || !this.password.isEmpty()) {
                result.append(this.username);
                if (!this.password.isEmpty()) {
                    result.append(':');
                    result.append(this.password);
                }
                result.append('@');
            }

            // IPv6 hosts are wrapped in brackets
            int colonIndex = this.host.indexOf(':');
            // A colon can only appear in an IPv6 host, so the host is put in brackets, as in
            // "[::1]".
            if (colonIndex != -1) {
                result.append('[');
                result.append(this.host);
                result.append(']');
            } else {
                result.append(this.host);
            }

            int resultPort = this.port;
            // With no port set the scheme default is used. A default port is never printed, so
            // "https" with port 443 gives no port and port 8080 gives ":8080".
            if (resultPort == -1) {
                resultPort = Url.defaultPort(this.scheme);
            }
            if (resultPort != Url.defaultPort(this.scheme)) {
                result.append(':');
                result.append(resultPort);
            }
            List<String> pathSegments2 = this.pathSegments;
            int pathSize = pathSegments2.size();
            for (int i = 0; i < pathSize; i++) {
                result.append('/');
                result.append(pathSegments2.get(i));
            }
            return result.toString();
        }
    }

    public final String url;

    public final String host;

    public final int port;


    public Url(Builder builder) {
        decode(builder.username, false);
        decode(builder.password, false);
        this.host = builder.host;
        // A port left at -1 takes the scheme default, which is also -1 for schemes other than http
        // and https.
        this.port = builder.port != -1 ? builder.port : defaultPort(builder.scheme);
        decodeAll(builder.pathSegments, false);
        // The printed form becomes the identity used by equals and hashCode.
        this.url = builder.toString();
    }

    public static int defaultPort(String scheme) {
        if (scheme.equals("http")) {
            return 80;
        }
        // Any scheme other than http and https has no default port and returns -1.
        return scheme.equals("https") ? 443 : -1;
    }

    public static String decode(String string, boolean plusIsSpace) {
        return percentDecode(string, 0, string.length(), plusIsSpace);
    }

    public static String percentDecode(String encoded, int pos, int limit, boolean plusIsSpace) {
        int c;
        int highDigit;
        int lowDigit;
        int i = pos;
        while (i < limit) {
            c = encoded.charAt(i);
            // Skips characters that are neither '%' (37) nor a '+' that counts as a space. If none
            // is found, the substring is returned without building a buffer.
            if ((c != 37) && ((c != 43) || (!plusIsSpace))) {
                i++;
                continue;
            }
            // Copy the plain prefix, then decode the rest
            Buffer result = new Buffer();
            // Copies the plain prefix that was already scanned, then decodes from the first
            // special character on.
            result.writeUtf8(encoded, pos, i);
            while (i < limit) {
                int codePoint = encoded.codePointAt(i);
                // A '%' needs two more characters before limit; otherwise it is copied as it is.
                if ((codePoint == 37) && i + 2 < limit) {
                    highDigit = hexDigit(encoded.charAt(i + 1));
                    lowDigit = hexDigit(encoded.charAt(i + 2));
                    // A '%' followed by anything other than two hex digits is kept as a literal
                    // '%'.
                    if ((highDigit == -1) || (lowDigit == -1)) {
                        result.writeUtf8CodePoint(codePoint);
                    } else {
                        // Writes one raw byte, so "a%41b" decodes to "aAb". Multi-byte escapes
                        // such as "%C3%A9" are put back together when the buffer is read as UTF-8.
                        result.writeByte((highDigit << 4) + lowDigit);
                        i += 2;
                    }
                } else if ((codePoint == '+') && (plusIsSpace)) {
                    result.writeByte(32);
                } else {
                    result.writeUtf8CodePoint(codePoint);
                }

                // Advances past the whole code point, so surrogate pairs move i by 2.
                i += Character.charCount(codePoint);
            }
            return result.readUtf8();
        }
        return encoded.substring(pos, limit);
    }

    public final List<String> decodeAll(List<String> segments, boolean plusIsSpace) {
        List<String> decoded = new ArrayList<>(segments.size());
        Iterator iterator = segments.iterator();
        while (iterator.hasNext()) {
            String segment = (String) iterator.next();
            // Null segments stay null at their position in the returned list.
            decoded.add(segment != null ? percentDecode(segment, 0, segment.length(), plusIsSpace) : null);
        }
        return Collections.unmodifiableList(decoded);
    }

    /**
     * Maps one hex character to its value, with either case accepted, so 'c' and 'C' both give 12.
     * Any other character gives -1.
     */
    public static int hexDigit(char c) {
        if (c >= '0') {
            if (c <= '9') {
                return c - '0';
            }
        }
        if (c >= 'a') {
            if (c <= 'f') {
                return (c - 'a') + 10;
            }
        }
        if (c >= 'A') {
            if (c <= 'F') {
                return (c - 'A') + 10;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object other) {
        // Two Urls are equal when their printed strings match exactly.
        Url url = other instanceof Url ? (Url) other : null;
        if (url != null) {
            return url.url.equals(this.url);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public String toString() {
        return this.url;
    }
}
