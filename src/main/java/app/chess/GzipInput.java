/*
 * Reads gzip-decompressed bytes from a wrapped stream one at a time. The GZIPInputStream
 * constructor reads the gzip header, so construction can throw IOException.
 */
package app.chess;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

class GzipInput extends InputStream {
    InputStream in;

    GzipInput(InputStream in) throws IOException {
        this.in = new GZIPInputStream(in);
    }

    public int read() throws IOException {
        return in.read();
    }

    public void close() throws IOException {
        in.close();
    }
}
