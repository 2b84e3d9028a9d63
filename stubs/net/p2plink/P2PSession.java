// Stand-in for the camera vendor's P2P library (not served): one open session with a device.
package net.p2plink;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * A logged-in session. A reader thread hands IO-control replies and audio/video frames to the
 * listener; onClosed reports the end of the session (locally closed or lost).
 */
public final class P2PSession {

    public interface Listener {
        void onIOCtrl(int type, byte[] data);

        void onVideo(int channel, FrameInfo info, byte[] data);

        void onAudio(int channel, FrameInfo info, byte[] data);

        /** reason: CLOSED_LOCALLY, CLOSED_LOST (network or device gone) or CLOSED_BY_PEER (device said bye). */
        void onClosed(int reason);
    }

    public static final int CLOSED_LOCALLY = 0;
    public static final int CLOSED_LOST = 1;
    public static final int CLOSED_BY_PEER = 2;

    private final Socket socket;
    private final OutputStream out;
    private final String uuid;
    private volatile Listener listener;
    private volatile boolean closed;

    P2PSession(Socket socket, String uuid) throws IOException {
        this.socket = socket;
        this.out = socket.getOutputStream();
        this.uuid = uuid;
    }

    public String uuid() {
        return uuid;
    }

    /** Sets the listener and starts delivering what the device sends. */
    public void start(Listener listener) {
        this.listener = listener;
        Thread reader = new Thread(this::readLoop, "p2p-read-" + uuid);
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isOpen() {
        return !closed;
    }

    public boolean sendIOCtrl(int type, byte[] data) {
        return send(FrameIO.KIND_IOCTRL, 0, FrameIO.ioctrl(type, data));
    }

    /** Talk-back audio from the phone to the device. */
    public boolean sendAudio(int channel, FrameInfo info, byte[] data) {
        return send(FrameIO.KIND_SPEAK, channel, FrameInfo.join(info, data));
    }

    /** Video from the phone's camera to the device (a video call). */
    public boolean sendVideo(int channel, FrameInfo info, byte[] data) {
        return send(FrameIO.KIND_VIDEO, channel, FrameInfo.join(info, data));
    }

    private boolean send(int kind, int channel, byte[] payload) {
        if (closed) {
            return false;
        }
        try {
            FrameIO.write(out, kind, channel, payload);
            return true;
        } catch (IOException e) {
            end(CLOSED_LOST);
            return false;
        }
    }

    public void close() {
        if (!closed) {
            try {
                FrameIO.write(out, FrameIO.KIND_BYE, 0, new byte[0]);
            } catch (IOException ignored) {
            }
        }
        end(CLOSED_LOCALLY);
    }

    private void end(int reason) {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        P2PLink.closeQuietly(socket);
        Listener l = listener;
        if (l != null) {
            l.onClosed(reason);
        }
    }

    private void readLoop() {
        int reason = CLOSED_LOST;
        try {
            while (!closed) {
                FrameIO.Frame frame = FrameIO.read(socket.getInputStream());
                if (frame == null) {
                    break;
                }
                if (frame.kind == FrameIO.KIND_BYE) {
                    reason = CLOSED_BY_PEER;
                    break;
                }
                Listener l = listener;
                if (l == null) {
                    continue;
                }
                byte[] p = frame.payload;
                if (frame.kind == FrameIO.KIND_IOCTRL && p.length >= 4) {
                    l.onIOCtrl(FrameIO.readInt(p, 0), Arrays.copyOfRange(p, 4, p.length));
                } else if ((frame.kind == FrameIO.KIND_VIDEO || frame.kind == FrameIO.KIND_AUDIO) && p.length >= FrameInfo.SIZE) {
                    FrameInfo info = FrameInfo.parse(p, 0);
                    byte[] data = Arrays.copyOfRange(p, FrameInfo.SIZE, p.length);
                    if (frame.kind == FrameIO.KIND_VIDEO) {
                        l.onVideo(frame.channel, info, data);
                    } else {
                        l.onAudio(frame.channel, info, data);
                    }
                }
            }
        } catch (IOException ignored) {
            // the session is lost
        }
        end(reason);
    }
}
