package com.fennovel.smarthome.frame.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 录音文件转换: a mono IMA ADPCM WAV file to raw 16-bit little-endian PCM, what the recognizer
 * takes through writeAudio. The PCM goes to the output file ("pcm_" + name beside the source
 * when not given), which the callers take as the converted copy.
 */
public class AdpcmConvertUtils {

    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP_TABLE = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34,
            37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878,
            2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493,
            10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    public static byte[] ConvertFileByte(String path) throws IOException {
        File src = new File(path);
        return convert(src, new File(src.getParent(), "pcm_" + src.getName()));
    }

    public static File getConvertFile(String targetPath, String outputPath) throws IOException {
        File out = new File(outputPath);
        convert(new File(targetPath), out);
        return out;
    }

    private static byte[] convert(File src, File out) throws IOException {
        byte[] wav = new byte[(int) src.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(src));
        FileOutputStream fos = null;
        try {
            in.readFully(wav);
            byte[] pcm = decode(wav);
            fos = new FileOutputStream(out);
            fos.write(pcm);
            return pcm;
        } catch (IOException e) {
            // 不留半个文件: an output file on disk counts as converted
            CloseUtils.closeIO(fos);
            out.delete();
            throw e;
        } finally {
            CloseUtils.closeIO(in, fos);
        }
    }

    static byte[] decode(byte[] wav) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || !tag(wav, 0).equals("RIFF") || !tag(wav, 8).equals("WAVE")) {
            throw new IOException("not a WAV file");
        }
        int blockAlign = 0;
        for (int pos = 12; pos + 8 <= wav.length; ) {
            String id = tag(wav, pos);
            long size = b.getInt(pos + 4) & 0xffffffffL;
            pos += 8;
            if (id.equals("fmt ")) {
                if (b.getShort(pos) != 0x11 || b.getShort(pos + 2) != 1) {
                    throw new IOException("not mono IMA ADPCM");
                }
                blockAlign = b.getShort(pos + 12) & 0xffff;
            } else if (id.equals("data") && blockAlign > 4) {
                return decodeBlocks(wav, pos, (int) Math.min(pos + size, wav.length), blockAlign);
            }
            // 块按偶数字节对齐
            pos = (int) Math.min(pos + size + (size & 1), wav.length);
        }
        throw new IOException("no IMA ADPCM data");
    }

    /**
     * Each block: the first sample (int16) and the step index, a reserved byte, then two 4-bit codes
     * a byte, low nibble first.
     */
    private static byte[] decodeBlocks(byte[] wav, int start, int end, int blockAlign) {
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = ByteBuffer.allocate(((end - start) / blockAlign + 1) * (blockAlign - 3) * 4)
                .order(ByteOrder.LITTLE_ENDIAN);
        for (int p = start; p + 4 <= end; p += blockAlign) {
            int sample = b.getShort(p);
            int index = Math.min(wav[p + 2] & 0xff, 88);
            out.putShort((short) sample);
            for (int i = p + 4; i < Math.min(p + blockAlign, end); i++) {
                for (int shift = 0; shift <= 4; shift += 4) {
                    int code = wav[i] >> shift & 0xf;
                    int step = STEP_TABLE[index];
                    int diff = step >> 3;
                    if ((code & 4) != 0) diff += step;
                    if ((code & 2) != 0) diff += step >> 1;
                    if ((code & 1) != 0) diff += step >> 2;
                    sample = Math.max(-32768, Math.min(32767, (code & 8) != 0 ? sample - diff : sample + diff));
                    index = Math.max(0, Math.min(88, index + INDEX_TABLE[code & 7]));
                    out.putShort((short) sample);
                }
            }
        }
        return Arrays.copyOf(out.array(), out.position());
    }

    private static String tag(byte[] wav, int pos) {
        return new String(wav, pos, 4, Charset.forName("US-ASCII"));
    }
}
