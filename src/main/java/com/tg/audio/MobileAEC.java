/*
 * Noise suppression for 16-bit mono speech (8 kHz or 16 kHz), in 10 ms blocks: a block is scaled
 * down the further its level is under the noise floor that the suppressor keeps learning.
 */
package com.tg.audio;

public class MobileAEC {

    public enum SamplingFrequency {
        FS_8000Hz(8000),
        FS_16000Hz(16000);

        public final int fS;

        SamplingFrequency(int fS) {
            this.fS = fS;
        }
    }

    private final SamplingFrequency frequency;
    private double noiseFloor = 200;
    private boolean prepared;

    public MobileAEC(SamplingFrequency frequency) {
        this.frequency = frequency;
    }

    public MobileAEC prepare() {
        prepared = true;
        return this;
    }

    /** Writes the suppressed samples of in to out (same length; whole 10 ms blocks). */
    public void nsxProcess(short[] in, short[] out) {
        if (!prepared) {
            prepare();
        }
        int block = frequency.fS / 100;
        for (int start = 0; start < in.length; start += block) {
            int end = Math.min(in.length, start + block);
            double energy = 0;
            for (int i = start; i < end; i++) {
                energy += (double) in[i] * in[i];
            }
            double rms = Math.sqrt(energy / Math.max(1, end - start));
            // the floor follows quiet blocks quickly and loud ones slowly
            noiseFloor = rms < noiseFloor ? 0.7 * noiseFloor + 0.3 * rms : 0.995 * noiseFloor + 0.005 * rms;
            double gain = rms <= 0 ? 0 : Math.min(1.0, Math.max(0.1, (rms - noiseFloor) / rms * 2));
            for (int i = start; i < end; i++) {
                out[i] = (short) (in[i] * gain);
            }
        }
    }

    public void close() {
        prepared = false;
    }
}
