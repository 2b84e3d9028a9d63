package com.tg.data.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The alarm tones of the device being set up: the tones the cloud offers (mCloudList) and the
 * tones the user recorded, kept as .wav files in a folder per device. mList holds both, cloud first.
 * mIdAlarmTone is the tone the device plays now, mSelectAlarmTone the one picked on screen.
 */
public class SoundHelper {
    /** How many recorded tones a device may have. */
    public static final int MAX_CUSTOM_COUNT = 5;
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    protected final List<DeviceBellBean> mCloudList = new ArrayList<>();
    protected final List<DeviceBellBean> mList = new ArrayList<>();
    protected String mIdAlarmTone;
    protected String mSelectAlarmTone;
    protected String mCurrentVoiceText;
    protected boolean mExist;
    protected AlarmToneCapBean mAlarmToneCapBean;
    private String mDirectory;

    /** Where recorded tones are kept; each device has a sub folder. */
    public String getVoiceFileDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "voice";
    }

    /** Finds the tones recorded for a device and lists them after the cloud tones. */
    public void findVoiceFile(Context context, String uuid) {
        mDirectory = getVoiceFileDir(context) + File.separator + uuid;
        File dir = new File(mDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mList.clear();
        mList.addAll(mCloudList);
        File[] files = dir.listFiles((d, name) -> name.endsWith(".wav"));
        if (files != null) {
            java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File f : files) {
                String name = f.getName().substring(0, f.getName().length() - 4);
                // recorded tones carry a negative id (the sound list sends those as custom), kept with the file name
                mList.add(new DeviceBellBean(String.valueOf(-1 - (name.hashCode() & Integer.MAX_VALUE)), name, name));
            }
        }
    }

    public String getDirectory() {
        return mDirectory;
    }

    public String getFilePath(String name) {
        return mDirectory + File.separator + name + ".wav";
    }

    /** The file a recording is written to before it is saved as a tone. */
    public File getTempFile(Context context) {
        File dir = new File(getVoiceFileDir(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "record_temp.pcm");
    }

    /** Puts a WAV header (8 kHz, mono) in front of the raw samples of a file: 8-bit A-law when the device's codec is G.711A (2), else 16-bit PCM. */
    public void setWaveFileHeader(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            int dataLen = (int) raf.length();
            byte[] pcm = new byte[dataLen];
            raf.readFully(pcm);
            boolean alaw = mAlarmToneCapBean != null && mAlarmToneCapBean.audioCodecs == 2;
            int bits = alaw ? 8 : BITS;
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes());
            h.put("fmt ".getBytes()).putInt(16).putShort((short) (alaw ? 6 : 1)).putShort((short) CHANNELS)
                    .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * CHANNELS * bits / 8)
                    .putShort((short) (CHANNELS * bits / 8)).putShort((short) bits);
            h.put("data".getBytes()).putInt(dataLen);
            raf.seek(0);
            raf.write(h.array());
            raf.write(pcm);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setCloudList(List<DeviceBellBean> list) {
        mList.removeAll(mCloudList);
        mCloudList.clear();
        if (list != null) {
            mCloudList.addAll(list);
        }
        mList.addAll(0, mCloudList);
    }

    /** The tone the device plays now, and the text shown for it when it is in no list. */
    public void setIdAlarmTone(String id, String currentVoiceText) {
        mIdAlarmTone = id;
        mCurrentVoiceText = currentVoiceText;
        mExist = exist();
        if (!mExist && !TextUtils.isEmpty(currentVoiceText)) {
            // listed last among the cloud tones, where deleteNoExistFile drops it once another is chosen
            DeviceBellBean current = new DeviceBellBean(id, currentVoiceText, currentVoiceText);
            mList.add(mCloudList.size(), current);
            mCloudList.add(current);
        }
    }

    public String getSelectAlarmTone() {
        return mSelectAlarmTone;
    }

    public void setSelectAlarmTone(String id) {
        mSelectAlarmTone = id;
    }

    public AlarmToneCapBean getAlarmToneCapBean() {
        return mAlarmToneCapBean;
    }

    public void setAlarmToneCapBean(AlarmToneCapBean bean) {
        mAlarmToneCapBean = bean;
    }

    public List<DeviceBellBean> getAllList() {
        return new ArrayList<>(mList);
    }

    /** Whether the device's tone is one of the listed ones. */
    public boolean exist() {
        if (TextUtils.isEmpty(mIdAlarmTone)) {
            return true;
        }
        for (DeviceBellBean bean : mList) {
            if (mIdAlarmTone.equals(bean.getId())) {
                return true;
            }
        }
        return false;
    }

    /** Drops the entry of a tone that is gone; true when the list was checked. */
    public boolean deleteNoExistFile(String deleteId) {
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mList.get(i).getId(), deleteId) && !mCloudList.contains(mList.get(i))) {
                mList.remove(i);
            }
        }
        return true;
    }

    /** The picked tone when it is a recorded one, else null. */
    public DeviceBellBean getCustomDeviceBellBean() {
        for (DeviceBellBean bean : mList) {
            if (!mCloudList.contains(bean) && TextUtils.equals(bean.getId(), mSelectAlarmTone)) {
                return bean;
            }
        }
        return null;
    }

    /** The text shown for the picked tone. */
    public String getShowText() {
        for (DeviceBellBean bean : mList) {
            if (TextUtils.equals(bean.getId(), mSelectAlarmTone)) {
                return bean.getDescription();
            }
        }
        return mCurrentVoiceText;
    }

    /** Whether no more tones may be recorded. */
    public boolean isCustomExceed() {
        return mList.size() - mCloudList.size() >= MAX_CUSTOM_COUNT;
    }

    /** Deletes a recorded tone and its file; cloud tones cannot be deleted. */
    public boolean delete(DeviceBellBean bean) {
        if (bean == null || mCloudList.contains(bean)) {
            return false;
        }
        if (!TextUtils.isEmpty(bean.getName()) && mDirectory != null) {
            File file = new File(getFilePath(bean.getName()));
            if (file.exists() && !file.delete()) {
                return false;
            }
        }
        return mList.remove(bean);
    }
}
