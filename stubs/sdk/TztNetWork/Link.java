// Stand-in for the TZT network library (not served by any registry): requests of named fields to the broker server over HTTP.
package TztNetWork;

/**
 * Stand-in for the TZT network library: the address of the broker server that requests go to. The real library's
 * binary protocol can't be had; this one speaks HTTP (see Request).
 */
public class Link {
    private volatile String host;
    private volatile int port;

    public Link(String host, int port) {
        setAddress(host, port);
    }

    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** Reads len (at most 4) bytes at off as a little-endian integer. */
    public static int getInt(byte[] data, int off, int len) {
        int n = 0;
        for (int i = len - 1; i >= 0; i--) {
            n = (n << 8) | (data[off + i] & 0xFF);
        }
        return n;
    }
}
