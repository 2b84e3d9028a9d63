// Stand-in for the camera vendor's P2P library (not served): a failed session, with its error code.
package net.p2plink;

public class P2PException extends Exception {
    public final int code;

    public P2PException(int code) {
        super("p2p error " + code);
        this.code = code;
    }
}
