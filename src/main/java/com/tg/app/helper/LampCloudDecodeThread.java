/*
 * Queues each data chunk together with its begin time in two parallel FIFO queues, and builds
 * LampAVFrames whose times are shifted onto that begin time; addData and clearData always touch
 * both queues so they stay paired.
 */
package com.tg.app.helper;

import com.tg.app.bean.LampAVFrames;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.CloudDecodeThread;

import java.util.concurrent.LinkedBlockingQueue;

public class LampCloudDecodeThread extends CloudDecodeThread {
    private final LinkedBlockingQueue<Long> beginTimeQueue = new LinkedBlockingQueue<>();

    public void addData(byte[] data, long beginTime) {
        dataQueue.offer(data);
        beginTimeQueue.offer(beginTime);
    }

    @Override
    public void clearData() {
        dataQueue.clear();
        beginTimeQueue.clear();
    }

    @Override
    public long getFirstFramesBeginTime() {
        long firstBeginTime;
        try {
            // Blocks until addData has queued a begin time; if interrupted it falls back to the
            // base class value.
            firstBeginTime = beginTimeQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            firstBeginTime = super.getFirstFramesBeginTime();
        }
        return firstBeginTime;
    }

    @Override
    public AVFrames createAVFrames(int mediaFormat, byte[] data, long timestamp, long beginTime) {
        AVFrames frames = new LampAVFrames(mediaFormat, data, timestamp);
        // For example, beginTime 1000, timestamp 5040 and firstAVFramesTimeStamp 5000 give 1040.
        frames.setTimes(beginTime + timestamp - firstAVFramesTimeStamp);
        return frames;
    }
}
