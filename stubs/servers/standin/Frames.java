// Stand-in: builds the synthetic audio that the stand-in stations send in place of real radio audio
// (MPEG-1 Layer III frames, AAC ADTS frames, FLV audio tags and ICY metadata blocks).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;

final class Frames {

    static final int AAC_PAYLOAD = 200;
    private static final int[] MP3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final List<Integer> AAC_HZ = List.of(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
            12000, 11025, 8000, 7350);

    private Frames() {
    }

    /** MPEG-1 Layer III frame number n, 44.1 kHz, no padding. */
    static byte[] mp3(int n, int kbps) {
        int index = 1;
        while (index < MP3_KBPS.length && MP3_KBPS[index] != kbps) {
            index++;
        }
        if (index == MP3_KBPS.length) {
            throw new IllegalArgumentException("no MP3 bitrate " + kbps);
        }
        byte[] frame = new byte[144000 * kbps / 44100];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) (index << 4);
        frame[3] = (byte) 0x64;
        fillPayload(frame, 4, n);
        return frame;
    }

    /** ADTS frame number n: AAC LC, 44.1 kHz, 2 channels, no CRC. */
    static byte[] adts(int n) {
        int len = 7 + AAC_PAYLOAD;
        byte[] frame = new byte[len];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) 0x50;
        frame[3] = (byte) (((2 & 3) << 6) | (len >> 11));
        frame[4] = (byte) ((len >> 3) & 0xFF);
        frame[5] = (byte) (((len & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
        fillPayload(frame, 7, n);
        return frame;
    }

    /**
     * FLV file header, PreviousTagSize0 and the AAC sequence header tag: AAC LC at hz, channels. A rate that is
     * not in the table goes as index 15 and the rate in 24 bits.
     */
    static byte[] flvStart(int hz, int channels) {
        byte[] header = {'F', 'L', 'V', 0x01, 0x04, 0x00, 0x00, 0x00, 0x09, 0, 0, 0, 0};
        int index = AAC_HZ.indexOf(hz);
        long explicit = ((2L << 32) | (15L << 28) | ((long) hz << 4) | channels) << 3;
        byte[] sequenceHeader = flvTag(0, index >= 0
                ? new byte[] {(byte) 0xAF, 0x00, (byte) (0x10 | index >> 1), (byte) ((index & 1) << 7 | channels << 3)}
                : new byte[] {(byte) 0xAF, 0x00, (byte) (explicit >> 32), (byte) (explicit >> 24),
                        (byte) (explicit >> 16), (byte) (explicit >> 8), (byte) explicit});
        byte[] start = new byte[header.length + sequenceHeader.length];
        System.arraycopy(header, 0, start, 0, header.length);
        System.arraycopy(sequenceHeader, 0, start, header.length, sequenceHeader.length);
        return start;
    }

    /** FLV audio tag holding raw AAC frame number n, with its PreviousTagSize. */
    static byte[] flvAudio(int n, int hz) {
        byte[] data = new byte[2 + AAC_PAYLOAD];
        data[0] = (byte) 0xAF;
        data[1] = 0x01;
        fillPayload(data, 2, n);
        return flvTag((int) (n * 1024L * 1000 / hz), data);
    }

    /** One ICY metadata block: length byte, then StreamTitle padded with zeros to a multiple of 16. */
    static byte[] metadata(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] meta = new byte[1 + blocks * 16];
        meta[0] = (byte) blocks;
        System.arraycopy(text, 0, meta, 1, text.length);
        return meta;
    }

    private static byte[] flvTag(int timestamp, byte[] data) {
        byte[] tag = new byte[11 + data.length + 4];
        tag[0] = 8;
        tag[1] = (byte) (data.length >> 16);
        tag[2] = (byte) (data.length >> 8);
        tag[3] = (byte) data.length;
        tag[4] = (byte) (timestamp >> 16);
        tag[5] = (byte) (timestamp >> 8);
        tag[6] = (byte) timestamp;
        tag[7] = (byte) (timestamp >> 24);
        System.arraycopy(data, 0, tag, 11, data.length);
        putInt(tag, 11 + data.length, 11 + data.length);
        return tag;
    }

    /** From offset on: the frame number as a big-endian int, then (n + i) & 0x7F, i counted from offset. */
    private static void fillPayload(byte[] frame, int offset, int n) {
        putInt(frame, offset, n);
        for (int i = 4; i < frame.length - offset; i++) {
            frame[offset + i] = (byte) ((n + i) & 0x7F);
        }
    }

    private static void putInt(byte[] b, int at, int value) {
        b[at] = (byte) (value >> 24);
        b[at + 1] = (byte) (value >> 16);
        b[at + 2] = (byte) (value >> 8);
        b[at + 3] = (byte) value;
    }
}
