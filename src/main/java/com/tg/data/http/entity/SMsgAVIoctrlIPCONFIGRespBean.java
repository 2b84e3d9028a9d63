/*
 * Converts between a device's binary IP-settings message and fields. build parses a reply of at
 * least SIZE bytes into five text byte arrays plus the DHCP flag. parseContentEx packs a flag and
 * five texts into a request of exactly SIZE bytes, and parseContent first stores the same values
 * in this object. The text fields hold ASCII bytes with no padding zeros, and the Parcel methods
 * carry them unchanged.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A device's IP settings (get reply 1123, set request 1120): little-endian int bDhcpEnabled
 * (1 DHCP, 0 fixed), then ip, netmask, gateway, dns1 and dns2, each a 16-byte ASCII text padded with 0.
 * The text fields hold the text bytes only (no padding).
 */
public class SMsgAVIoctrlIPCONFIGRespBean implements Parcelable {
    private static final int FIELD = 16;
    /**
     * 4 bytes for the int flag plus five 16-byte text fields: 4 + 5 * 16 = 84 bytes.
     */
    public static final int SIZE = 4 + 5 * FIELD;

    public int bDhcpEnabled;
    public byte[] ip = new byte[0];
    public byte[] netmask = new byte[0];
    public byte[] gateway = new byte[0];
    public byte[] dns1 = new byte[0];
    public byte[] dns2 = new byte[0];

    public SMsgAVIoctrlIPCONFIGRespBean() {
    }

    /** Reads a reply; null when it is too short. */
    public static SMsgAVIoctrlIPCONFIGRespBean build(byte[] data) {
        // Longer input is accepted; any bytes after the first 84 are ignored.
        if (data == null || data.length < SIZE) {
            return null;
        }
        // Each get advances the buffer's position, so the fields must be read in their order on
        // the wire.
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        SMsgAVIoctrlIPCONFIGRespBean bean = new SMsgAVIoctrlIPCONFIGRespBean();
        bean.bDhcpEnabled = buf.getInt();
        bean.ip = readText(buf);
        bean.netmask = readText(buf);
        bean.gateway = readText(buf);
        bean.dns1 = readText(buf);
        bean.dns2 = readText(buf);
        return bean;
    }

    private static byte[] readText(ByteBuffer buf) {
        byte[] field = new byte[FIELD];
        buf.get(field);
        int len = 0;
        // Stops at the first 0 byte or after 16 bytes. For example, a 12-character text followed
        // by four zeros gives len 12, and a full 16 bytes with no 0 is kept whole.
        while (len < FIELD && field[len] != 0) {
            len++;
        }
        return Arrays.copyOf(field, len);
    }

    /** Takes the given settings and gives the set request for them. */
    public byte[] parseContent(int dhcp, String ip, String netmask, String gateway, String dns1, String dns2) {
        // The fields get the same trimmed ASCII bytes that the request is built from.
        this.bDhcpEnabled = dhcp;
        this.ip = bytes(ip);
        this.netmask = bytes(netmask);
        this.gateway = bytes(gateway);
        this.dns1 = bytes(dns1);
        this.dns2 = bytes(dns2);
        return parseContentEx(dhcp, ip, netmask, gateway, dns1, dns2);
    }

    /** The set request for the given settings. */
    public static byte[] parseContentEx(int dhcp, String ip, String netmask, String gateway, String dns1, String dns2) {
        // allocate fills the buffer with zeros, so any bytes not written stay 0 and serve as
        // padding.
        ByteBuffer buf = ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(dhcp);
        for (String s : new String[]{ip, netmask, gateway, dns1, dns2}) {
            byte[] field = new byte[FIELD];
            byte[] text = bytes(s);
            // At most 15 bytes are copied, so the last byte of each field is always 0; a
            // 20-character text is cut to its first 15 characters.
            System.arraycopy(text, 0, field, 0, Math.min(FIELD - 1, text.length));
            buf.put(field);
        }
        // Returns the buffer's backing array, which is exactly 84 bytes.
        return buf.array();
    }

    public void setIp(String ip) {
        this.ip = bytes(ip);
    }

    public void setNetmask(String netmask) {
        this.netmask = bytes(netmask);
    }

    public void setGateway(String gateway) {
        this.gateway = bytes(gateway);
    }

    public void setDns1(String dns1) {
        this.dns1 = bytes(dns1);
    }

    public void setDns2(String dns2) {
        this.dns2 = bytes(dns2);
    }

    private static byte[] bytes(String s) {
        // null becomes an empty array. Other text has its surrounding spaces trimmed, and
        // characters outside ASCII are encoded as the charset's replacement byte.
        return s == null ? new byte[0] : s.trim().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Reads in the order writeToParcel writes: the int first, then the five arrays.
     */
    protected SMsgAVIoctrlIPCONFIGRespBean(Parcel in) {
        bDhcpEnabled = in.readInt();
        ip = in.createByteArray();
        netmask = in.createByteArray();
        gateway = in.createByteArray();
        dns1 = in.createByteArray();
        dns2 = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bDhcpEnabled);
        // writeByteArray stores the length together with the bytes, so an empty array comes back
        // empty.
        dest.writeByteArray(ip);
        dest.writeByteArray(netmask);
        dest.writeByteArray(gateway);
        dest.writeByteArray(dns1);
        dest.writeByteArray(dns2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SMsgAVIoctrlIPCONFIGRespBean> CREATOR = new Creator<SMsgAVIoctrlIPCONFIGRespBean>() {
        @Override
        public SMsgAVIoctrlIPCONFIGRespBean createFromParcel(Parcel in) {
            return new SMsgAVIoctrlIPCONFIGRespBean(in);
        }

        @Override
        public SMsgAVIoctrlIPCONFIGRespBean[] newArray(int size) {
            return new SMsgAVIoctrlIPCONFIGRespBean[size];
        }
    };
}
