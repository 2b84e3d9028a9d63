/*
 * One IO-control message: its type and its data.
 */
package com.tg.app.camera;

public class IOCtrlMsg {
    public int ioType;
    public byte[] ioCtrlBuf;
    public int ioCtrlBufSize;

    public IOCtrlMsg(int ioType, byte[] ioCtrlBuf) {
        this.ioType = ioType;
        this.ioCtrlBuf = ioCtrlBuf == null ? new byte[0] : ioCtrlBuf;
        this.ioCtrlBufSize = this.ioCtrlBuf.length;
    }
}
