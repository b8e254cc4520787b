// Stand-in for the chat (XMPP) server (stubs/xmpp): splits the client's XML stream into stanzas.
package com.rentedex.stubs.xmpp;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the stream one top-level piece at a time: the stream's opening tag, its closing tag, or
 * one whole stanza (an element at depth 1, with its children). XML declarations are skipped.
 */
class StanzaReader {
    private final Reader in;

    StanzaReader(Reader in) {
        this.in = in;
    }

    /** The next piece, or null at the end of the input. */
    String next() throws IOException {
        StringBuilder stanza = new StringBuilder();
        int depth = 0;
        while (true) {
            int c = in.read();
            if (c < 0) {
                return null;
            }
            if (c != '<') {
                if (depth > 0) {
                    stanza.append((char) c);
                }
                continue;
            }
            String tag = readTag();
            if (tag.startsWith("<?")) {
                continue;
            }
            if (depth == 0 && (tag.startsWith("<stream:stream") || tag.startsWith("</stream:stream"))) {
                return tag;
            }
            stanza.append(tag);
            if (tag.startsWith("</")) {
                depth--;
            } else if (!tag.endsWith("/>")) {
                depth++;
            }
            if (depth == 0) {
                return stanza.toString();
            }
        }
    }

    /** The rest of a tag after its '<', quotes respected. */
    private String readTag() throws IOException {
        StringBuilder b = new StringBuilder("<");
        char quote = 0;
        while (true) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("stream ended inside a tag");
            }
            b.append((char) c);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = (char) c;
            } else if (c == '>') {
                return b.toString();
            }
        }
    }
}
