package com.fennovel.smarthome.frame.utils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

public class FrameUtilsTest {

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void aesIsEcbWithoutPaddingAndNullOnABadBlock() {
        // FIPS-197 C.1
        byte[] key = hex("000102030405060708090a0b0c0d0e0f");
        byte[] cipher = hex("69c4e0d86a7b0430d8cdb78070b4c55a");
        assertArrayEquals(cipher, AesUtils.Encrypt(hex("00112233445566778899aabbccddeeff"), key));
        assertArrayEquals(hex("00112233445566778899aabbccddeeff"), AesUtils.Decrypt(cipher, key));
        assertNull(AesUtils.Encrypt(new byte[9], key));
    }

    @Test
    public void imaAdpcmWavDecodesToPcmAndKeepsTheConvertedCopy() throws Exception {
        // RIFF/WAVE, a "fact" chunk, fmt: IMA ADPCM (0x11), mono, 8000 Hz, block 8; one block:
        // first sample 0, step index 0, codes 7 7 F 0 8 0 0 0
        ByteBuffer wav = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(0).put("WAVE".getBytes());
        wav.put("fact".getBytes()).putInt(4).putInt(9);
        wav.put("fmt ".getBytes()).putInt(20).putShort((short) 0x11).putShort((short) 1).putInt(8000).putInt(4000)
                .putShort((short) 8).putShort((short) 4).putShort((short) 2).putShort((short) 9);
        wav.put("data".getBytes()).putInt(8).put(hex("00000000770f0800"));
        File dir = Files.createTempDirectory("rec").toFile();
        File src = new File(dir, "a.wav");
        FileOutputStream fos = new FileOutputStream(src);
        fos.write(wav.array(), 0, wav.position());
        fos.close();

        ByteBuffer pcm = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN);
        for (int s : new int[]{0, 11, 41, -22, -13, -21, -14, -8, -2}) {
            pcm.putShort((short) s);
        }
        assertArrayEquals(pcm.array(), AdpcmConvertUtils.ConvertFileByte(src.getPath()));
        assertArrayEquals(pcm.array(), Files.readAllBytes(new File(dir, "pcm_a.wav").toPath()));
    }
}
