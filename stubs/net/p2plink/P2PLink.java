// Stand-in for the camera vendor's P2P library (not served): opens a session to a device by its uuid.
package net.p2plink;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Entry point of the P2P stand-in. A device is reached through the address in the system property
 * {@code p2plink.address} ("host:port"); without it, the in-process device on loopback is used.
 */
public final class P2PLink {

    public static final String ADDRESS_PROPERTY = "p2plink.address";

    /** Session results, as the library reports them. */
    public static final int OK = 0;
    public static final int ERR_UNKNOWN_DEVICE = -1;
    public static final int ERR_WRONG_PASSWORD = -2;
    public static final int ERR_TIMEOUT = -3;
    public static final int ERR_CONNECT_FAILED = -4;

    private P2PLink() {
    }

    /** Resolves the rendezvous address for the device network. */
    static InetSocketAddress address() {
        String address = System.getProperty(ADDRESS_PROPERTY);
        if (address == null || address.isEmpty()) {
            return new InetSocketAddress("127.0.0.1", SimulatedDevice.shared().port());
        }
        int colon = address.lastIndexOf(':');
        return new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }

    /**
     * Connects to the device with the given uuid and logs in. Blocks; throws P2PException with one of
     * the ERR_ codes when the session cannot be opened.
     */
    public static P2PSession connect(String uuid, String user, String password, int timeoutMs) throws P2PException {
        Socket socket = new Socket();
        try {
            socket.connect(address(), timeoutMs);
            socket.setSoTimeout(timeoutMs);
            socket.setTcpNoDelay(true);
            String hello = uuid + '\0' + (user == null ? "" : user) + '\0' + (password == null ? "" : password);
            FrameIO.write(socket.getOutputStream(), FrameIO.KIND_HELLO, 0, hello.getBytes(StandardCharsets.UTF_8));
            FrameIO.Frame ack = FrameIO.read(socket.getInputStream());
            if (ack == null || ack.kind != FrameIO.KIND_HELLO_ACK || ack.payload.length < 4) {
                throw new P2PException(ERR_CONNECT_FAILED);
            }
            int result = FrameIO.readInt(ack.payload, 0);
            if (result != OK) {
                throw new P2PException(result);
            }
            socket.setSoTimeout(0);
            return new P2PSession(socket, uuid);
        } catch (java.net.SocketTimeoutException e) {
            closeQuietly(socket);
            throw new P2PException(ERR_TIMEOUT);
        } catch (IOException e) {
            closeQuietly(socket);
            throw new P2PException(ERR_CONNECT_FAILED);
        } catch (P2PException e) {
            closeQuietly(socket);
            throw e;
        }
    }

    static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
