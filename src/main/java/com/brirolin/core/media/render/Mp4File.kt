/*
 * A minimal MP4 (ISO BMFF) file of recorded frames: ftyp, mdat (the video samples, then the audio),
 * moov with one track per stream. Video is H.264 (Annex-B start codes become 4-byte lengths, SPS/PPS
 * go to avcC) or MJPEG (mp4v, JPEG object type); its sample times come from the frames' ms time
 * stamps. Audio is 8 kHz mono: A-law from a device, or 16-bit little-endian PCM from a cloud download.
 */
package com.brirolin.core.media.render

import com.tg.data.http.entity.AVFrames
import com.tg.data.media.VideoDecoderFactory
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

internal class Mp4File(codecId: Int, frames: List<AVFrames>, private val audio: ByteArray, alaw: Boolean) {

    /**
     * Any codec id other than MJPEG is treated as H.264.
     */
    private val mjpeg = codecId == VideoDecoderFactory.CODEC_MJPEG
    private var sps: ByteArray? = null
    private var pps: ByteArray? = null
    private var width = 0
    private var height = 0
    /**
     * Running avcSample over every frame here also fills sps and pps. This must come before init,
     * which reads sps.
     */
    private val samples = frames.map { if (mjpeg) it.data else avcSample(it.data) }
    /**
     * Positions are zero-based; stbl writes them one-based as the sync sample table.
     */
    private val keyFrames = frames.indices.filter { frames[it].isKeyFrame }
    // A gap outside 1..5000 ms (a time stamp that restarted or wrapped) counts as 40 ms; the last frame repeats the one before.
    private val durations = frames.zipWithNext { a, b -> b.timestamp - a.timestamp }
        .map { if (it in 1..MAX_FRAME_MS) it.toInt() else DEFAULT_FRAME_MS }.let { it + (it.lastOrNull() ?: DEFAULT_FRAME_MS) }
    /**
     * A-law uses one byte per sample and the PCM uses two, so the sample count is audio.size
     * divided by this.
     */
    private val audioSampleSize = if (alaw) 1 else 2
    private val audioType = if (alaw) "alaw" else "sowt"

    /**
     * This sets width and height for tkhd and the sample entry. They stay 0 when there is no SPS
     * or the JPEG has no SOF0–SOF3 marker. With MJPEG the frame list must not be empty.
     */
    init {
        if (mjpeg) jpegSize(frames[0].data) else sps?.let { spsSize(it) }
    }

    fun write(path: String) {
        // Missing parent directories are created; otherwise FileOutputStream would fail. Any
        // IOException goes to the caller.
        File(path).parentFile?.mkdirs()
        // The 8-byte header, major brand, minor version and four compatible brands make this box
        // 32 bytes.
        val ftyp = box("ftyp") { writeBytes("isom"); writeInt(512); writeBytes("isomiso2avc1mp41") }
        val videoBytes = samples.sumOf { it.size }
        FileOutputStream(path).use { out ->
            out.write(ftyp)
            // The mdat header is written by hand; its size counts its own 8 bytes plus every video
            // and audio byte written right after it.
            DataOutputStream(out).apply { writeInt(8 + videoBytes + audio.size); writeBytes("mdat") }
            samples.forEach { out.write(it) }
            out.write(audio)
            // moov comes last, once offsets are fixed: video starts right after the mdat header
            // (byte 40 after the 32-byte ftyp), and audio follows the last video sample.
            out.write(moov(ftyp.size + 8, ftyp.size + 8 + videoBytes))
        }
    }

    private fun moov(videoOffset: Int, audioOffset: Int): ByteArray {
        val videoMs = durations.sum()
        val audioSamples = audio.size / audioSampleSize
        // At 8000 samples a second, samples / 8 is milliseconds. For example, 16000 A-law bytes
        // are 16000 samples, or 2000 ms, while the same bytes as PCM are 8000 samples, or 1000 ms.
        // The movie lasts as long as the longer track.
        val movieMs = maxOf(videoMs, audioSamples / 8)
        return box("moov") {
            write(fullBox("mvhd") {
                // Creation and modification times are 0, the timescale is 1000 per second, and
                // rate and volume are 1.0 in fixed point.
                writeLong(0); writeInt(1000); writeInt(movieMs); writeInt(0x00010000); writeShort(0x0100)
                // The last field is the next free track id: 3 when the audio track 2 is written,
                // else 2.
                write(ByteArray(10)); writeMatrix(); write(ByteArray(24)); writeInt(if (audioSamples > 0) 3 else 2)
            })
            // The video entry is followed by per-frame sizes (sample size 0), the chunk offset,
            // and the key frames as sync samples.
            val videoTable = stbl(box(if (mjpeg) "mp4v" else "avc1") {
                write(ByteArray(6)); writeShort(1); write(ByteArray(16)); writeShort(width); writeShort(height)
                // These are 72 dpi resolutions in 16.16 fixed point, one frame per sample, and an
                // empty 32-byte compressor name.
                writeInt(0x00480000); writeInt(0x00480000); writeInt(0); writeShort(1); write(ByteArray(32))
                // Depth is 24; the predefined field is -1.
                writeShort(0x18); writeShort(-1)
                write(if (mjpeg) esds() else avcC())
            }, stts(durations), samples.size, 0, samples.map { it.size }, videoOffset, keyFrames)
            write(trak(1, videoMs, 1000, videoMs, "vide", videoTable))
            if (audioSamples > 0) {
                // Audio has one stts run of every sample with delta 1 at timescale 8000, a
                // constant sample size so no size list, and no sync table.
                val audioTable = stbl(box(audioType) {
                    write(ByteArray(6)); writeShort(1); writeLong(0); writeShort(1); writeShort(16)
                    // The sample rate is written as 16.16 fixed point.
                    writeInt(0); writeInt(AUDIO_RATE shl 16)
                }, listOf(audioSamples to 1), audioSamples, audioSampleSize, emptyList(), audioOffset, null)
                write(trak(2, audioSamples / 8, AUDIO_RATE, audioSamples, "soun", audioTable))
            }
        }
    }

    /**
     * Handler "vide" picks the video header fields; any other handler is written as sound.
     */
    private fun trak(id: Int, movieDuration: Int, timescale: Int, duration: Int, handler: String, stbl: ByteArray) = box("trak") {
        val video = handler == "vide"
        // Flags 3 mark the track as enabled and used in the movie.
        write(fullBox("tkhd", 3) {
            writeLong(0); writeInt(id); writeInt(0); writeInt(movieDuration); writeLong(0); writeInt(0)
            writeShort(if (video) 0 else 0x0100); writeShort(0); writeMatrix()
            writeInt(if (video) width shl 16 else 0); writeInt(if (video) height shl 16 else 0)
        })
        write(box("mdia") {
            // The track timescale sets the unit of its sample times; 0x55C4 is the packed language
            // code "und".
            write(fullBox("mdhd") { writeLong(0); writeInt(timescale); writeInt(duration); writeShort(0x55C4); writeShort(0) })
            // After the handler type, the same four letters follow as a zero-terminated name.
            write(fullBox("hdlr") { writeInt(0); writeBytes(handler); write(ByteArray(12)); writeBytes(handler); writeByte(0) })
            write(box("minf") {
                write(if (video) fullBox("vmhd", 1) { writeLong(0) } else fullBox("smhd") { writeInt(0) })
                // There is one data reference with flag 1, meaning the media is in this same file.
                write(box("dinf") { write(fullBox("dref") { writeInt(1); write(fullBox("url ", 1) {}) }) })
                write(stbl)
            })
        })
    }

    private fun stbl(entry: ByteArray, stts: List<Pair<Int, Int>>, count: Int, sampleSize: Int, sizes: List<Int>,
                     offset: Int, sync: List<Int>?) = box("stbl") {
        write(fullBox("stsd") { writeInt(1); write(entry) })
        write(fullBox("stts") { writeInt(stts.size); stts.forEach { writeInt(it.first); writeInt(it.second) } })
        // Every sample sits in one chunk, so a single stsc entry and a single stco offset describe
        // it; this holds because each track's samples are contiguous in mdat.
        write(fullBox("stsc") { writeInt(1); writeInt(1); writeInt(count); writeInt(1) })
        // With a sample size of 0 the sizes follow one per sample; otherwise the list is empty.
        write(fullBox("stsz") { writeInt(sampleSize); writeInt(count); sizes.forEach { writeInt(it) } })
        write(fullBox("stco") { writeInt(1); writeInt(offset) })
        if (sync != null) write(fullBox("stss") { writeInt(sync.size); sync.forEach { writeInt(it + 1) } })
    }

    /** Runs of equal durations as (count, delta). */
    private fun stts(durations: List<Int>): List<Pair<Int, Int>> {
        val runs = ArrayList<Pair<Int, Int>>()
        for (d in durations) {
            // For example, [40, 40, 33, 40] becomes (2, 40), (1, 33), (1, 40).
            if (runs.isNotEmpty() && runs.last().second == d) runs[runs.size - 1] = runs.last().first + 1 to d
            else runs.add(1 to d)
        }
        return runs
    }

    private fun avcC() = box("avcC") {
        val s = sps
        // Profile, compatibility and level come from the SPS bytes after its NAL header; without
        // an SPS, 66, 0 and 30 are written.
        writeByte(1); writeByte(s?.getOrNull(1)?.toInt() ?: 66); writeByte(s?.getOrNull(2)?.toInt() ?: 0)
        // 0xFF holds the reserved bits and a length size of 4, matching avcSample.
        writeByte(s?.getOrNull(3)?.toInt() ?: 30); writeByte(0xFF)
        writeByte(0xE0 or if (s != null) 1 else 0)
        s?.let { writeShort(it.size); write(it) }
        val p = pps
        writeByte(if (p != null) 1 else 0)
        p?.let { writeShort(it.size); write(it) }
    }

    private fun esds() = fullBox("esds") {
        // The ES descriptor (tag 3) is 21 bytes long: ES id 1 and no flags, then the nested
        // descriptors.
        writeByte(3); writeByte(21); writeShort(1); writeByte(0)
        // The decoder config (tag 4) is 13 bytes: object type 0x6C for JPEG, stream type byte 0x11
        // for visual, then zero buffer size and bit rates.
        writeByte(4); writeByte(13); writeByte(0x6C); writeByte(0x11); write(ByteArray(11))
        // The SL config (tag 6) is one byte, predefined value 2.
        writeByte(6); writeByte(1); writeByte(2)
    }

    /** One frame's NAL units, each after its 4-byte length; the first SPS and PPS are kept for avcC. */
    private fun avcSample(data: ByteArray): ByteArray {
        val bytes = ByteArrayOutputStream()
        val out = DataOutputStream(bytes)
        var start = 0
        var i = 0
        // Emits data[start, end) as one unit; an empty range, such as a start code at offset 0, is
        // skipped.
        fun unit(end: Int) {
            if (end <= start) return
            val nal = data.copyOfRange(start, end)
            // The NAL type is the low five bits of the header; only the first SPS (7) and the
            // first PPS (8) are kept.
            when (nal[0].toInt() and 0x1F) {
                7 -> if (sps == null) sps = nal
                8 -> if (pps == null) pps = nal
            }
            out.writeInt(nal.size)
            out.write(nal)
        }
        while (i + 2 < data.size) {
            if (data[i].toInt() == 0 && data[i + 1].toInt() == 0 && data[i + 2].toInt() == 1) {
                // A zero just before 00 00 01 belongs to a 4-byte start code. For example, with 00
                // 00 00 01 67, the match is at i=1, the end is 0 so nothing is emitted, and the
                // next unit starts at 4.
                unit(if (i > start && data[i - 1].toInt() == 0) i - 1 else i)
                i += 3
                start = i
            } else {
                i++
            }
        }
        // The last unit runs to the end of the data; data with no start code becomes a single
        // unit.
        unit(data.size)
        return bytes.toByteArray()
    }

    private fun jpegSize(d: ByteArray) {
        // Skips the 2-byte SOI and walks the segments, stopping at a byte other than FF or near
        // the end.
        var i = 2
        while (i + 8 < d.size && d[i] == 0xFF.toByte()) {
            // For SOF0–SOF3, the marker and length are followed by one precision byte, then height
            // and width.
            if ((d[i + 1].toInt() and 0xFF) in 0xC0..0xC3) {
                height = u16(d, i + 5)
                width = u16(d, i + 7)
                return
            }
            // Any other segment is skipped by its length, which counts its own two bytes, plus the
            // 2-byte marker.
            i += 2 + u16(d, i + 2)
        }
    }

    /** Picture size from the SPS (its emulation prevention bytes removed), frame cropping applied. */
    private fun spsSize(nal: ByteArray) {
        val rbsp = ByteArrayOutputStream()
        var zeros = 0
        for (b in nal) {
            val v = b.toInt() and 0xFF
            // A 03 after two zero bytes is an emulation-prevention byte and is dropped.
            if (zeros >= 2 && v == 3) { zeros = 0; continue }
            zeros = if (v == 0) zeros + 1 else 0
            rbsp.write(v)
        }
        val r = Bits(rbsp.toByteArray())
        // Reads past the NAL header; after the profile it skips the constraint flags, the level
        // and the SPS id.
        r.u(8)
        val profile = r.u(8)
        r.u(16); r.ue()
        var chroma = 1
        // Only these profiles carry chroma format, bit depths and scaling lists; for the others
        // chroma stays 1 (4:2:0).
        if (profile in HIGH_PROFILES) {
            chroma = r.ue()
            if (chroma == 3) r.u(1)
            r.ue(); r.ue(); r.u(1)
            // The scaling lists are read only to move past them: 8 lists, or 12 for 4:4:4, with 16
            // entries for the first six and 64 after that.
            if (r.u(1) == 1) for (list in 0 until if (chroma == 3) 12 else 8) if (r.u(1) == 1) {
                var last = 8
                var next = 8
                repeat(if (list < 6) 16 else 64) {
                    if (next != 0) next = (last + r.se() + 256) % 256
                    if (next != 0) last = next
                }
            }
        }
        r.ue()
        // The pic order count type decides which extra fields follow.
        when (r.ue()) {
            0 -> r.ue()
            1 -> { r.u(1); r.se(); r.se(); repeat(r.ue()) { r.se() } }
        }
        r.ue(); r.u(1)
        val mbWidth = r.ue() + 1
        val mapHeight = r.ue() + 1
        val frameMbsOnly = r.u(1)
        // Without frame-only coding, map units are field pairs, which is why heights use 2 -
        // frameMbsOnly.
        if (frameMbsOnly == 0) r.u(1)
        r.u(1)
        // The crop offsets are left, right, top and bottom; all are 0 when the cropping flag is
        // off.
        val crop = if (r.u(1) == 1) IntArray(4) { r.ue() } else IntArray(4)
        val cropX = if (chroma == 1 || chroma == 2) 2 else 1
        // Crop units are 2 horizontally for 4:2:0 and 4:2:2. Vertically they are 2 for 4:2:0,
        // doubled for field coding.
        val cropY = (if (chroma == 1) 2 else 1) * (2 - frameMbsOnly)
        width = mbWidth * 16 - (crop[0] + crop[1]) * cropX
        // For example, 1080p: mbWidth 120 and mapHeight 68 with frame-only coding and a bottom
        // crop of 4 give 1920 by 1088 - 8 = 1080.
        height = (2 - frameMbsOnly) * mapHeight * 16 - (crop[2] + crop[3]) * cropY
    }

    private class Bits(private val b: ByteArray) {
        private var pos = 0
        fun u(n: Int): Int {
            var v = 0
            repeat(n) {
                // Bits are read most significant first, and reading past the end yields zeros.
                val bit = if (pos / 8 < b.size) (b[pos / 8].toInt() shr (7 - pos % 8)) and 1 else 0
                v = (v shl 1) or bit
                pos++
            }
            return v
        }
        fun ue(): Int {
            var zeros = 0
            // Counts zeros up to a 1 (capped at 31), then reads that many bits. For example, 00111
            // gives 2 zeros and bits 11 = 3, so the value is 3 + 3 = 6.
            while (u(1) == 0 && zeros < 31) zeros++
            return (1 shl zeros) - 1 + u(zeros)
        }
        /**
         * Maps 1, 2, 3, 4 to 1, -1, 2, -2.
         */
        fun se(): Int = ue().let { if (it % 2 == 1) (it + 1) / 2 else -it / 2 }
    }

    companion object {
        private const val AUDIO_RATE = 8000
        private const val MAX_FRAME_MS = 5000L
        private const val DEFAULT_FRAME_MS = 40
        private val HIGH_PROFILES = setOf(100, 110, 122, 244, 44, 83, 86, 118, 128, 138, 139, 134, 135)

        private fun u16(d: ByteArray, i: Int) = (d[i].toInt() and 0xFF) shl 8 or (d[i + 1].toInt() and 0xFF)

        private fun DataOutputStream.writeMatrix() =
            intArrayOf(0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000).forEach { writeInt(it) }

        private fun box(type: String, body: DataOutputStream.() -> Unit): ByteArray {
            val bytes = ByteArrayOutputStream()
            DataOutputStream(bytes).apply { writeInt(0); writeBytes(type); body() }
            // The size field starts as 0 and is then patched with the whole box length, header
            // included.
            return bytes.toByteArray().also { ByteBuffer.wrap(it).putInt(it.size) }
        }

        /**
         * The Int holds the version byte 0 followed by the 24-bit flags.
         */
        private fun fullBox(type: String, flags: Int = 0, body: DataOutputStream.() -> Unit) =
            box(type) { writeInt(flags); body() }
    }
}
