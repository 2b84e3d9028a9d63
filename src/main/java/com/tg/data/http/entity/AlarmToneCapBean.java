package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * What alarm tones a device (or lamp) can play, from its TCI_CMD_GET_ALARMTONE_CAP_RESP reply:
 * little-endian int32 fileFormats (bit 0 wav, bit 1 mp3, bit 2 aac), int32 audioCodecs (the codec
 * of its tones: 2 G.711A, 52 PCM), int32 nSupportedAudioCodecs, then that many int32 codec ids.
 */
public class AlarmToneCapBean implements Parcelable {
    private static final String[] FORMAT_NAMES = {"wav", "mp3", "aac"};

    public String uuid;
    public boolean mFromLamp;
    public boolean getDataSuccess;
    public int fileFormats;
    public int audioCodecs;
    public int nSupportedAudioCodecs;
    /** Names of the file formats, comma separated. */
    public String strFormats = "";
    /** Names of the supported codecs, comma separated. */
    public String strCodecs = "";

    public AlarmToneCapBean() {
    }

    public AlarmToneCapBean(String uuid, boolean fromLamp) {
        this.uuid = uuid;
        this.mFromLamp = fromLamp;
    }

    /** Reads the device's reply; a short reply leaves the bean unread (getDataSuccess false). */
    public void receiveIOCtrlData(byte[] data) {
        if (data == null || data.length < 12) {
            getDataSuccess = false;
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        fileFormats = buf.getInt();
        audioCodecs = buf.getInt();
        int count = Math.max(0, buf.getInt());
        StringBuilder codecs = new StringBuilder();
        int read = 0;
        while (read < count && buf.remaining() >= 4) {
            int codec = buf.getInt();
            if (codecs.length() > 0) {
                codecs.append(',');
            }
            codecs.append(codec == 2 ? "g711a" : codec == 52 ? "pcm" : String.valueOf(codec));
            read++;
        }
        nSupportedAudioCodecs = read;
        strCodecs = codecs.toString();
        StringBuilder formats = new StringBuilder();
        for (int i = 0; i < FORMAT_NAMES.length; i++) {
            if ((fileFormats & (1 << i)) != 0) {
                if (formats.length() > 0) {
                    formats.append(',');
                }
                formats.append(FORMAT_NAMES[i]);
            }
        }
        strFormats = formats.toString();
        getDataSuccess = true;
    }

    protected AlarmToneCapBean(Parcel in) {
        uuid = in.readString();
        mFromLamp = in.readByte() != 0;
        getDataSuccess = in.readByte() != 0;
        fileFormats = in.readInt();
        audioCodecs = in.readInt();
        nSupportedAudioCodecs = in.readInt();
        strFormats = in.readString();
        strCodecs = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeByte((byte) (mFromLamp ? 1 : 0));
        dest.writeByte((byte) (getDataSuccess ? 1 : 0));
        dest.writeInt(fileFormats);
        dest.writeInt(audioCodecs);
        dest.writeInt(nSupportedAudioCodecs);
        dest.writeString(strFormats);
        dest.writeString(strCodecs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmToneCapBean> CREATOR = new Creator<AlarmToneCapBean>() {
        @Override
        public AlarmToneCapBean createFromParcel(Parcel in) {
            return new AlarmToneCapBean(in);
        }

        @Override
        public AlarmToneCapBean[] newArray(int size) {
            return new AlarmToneCapBean[size];
        }
    };
}
