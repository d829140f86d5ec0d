/*
 * Writes a 44-byte WAV header built from the PCM file's length, followed by an unchanged copy of
 * the PCM bytes. Returns false after logging when the input is missing or an IOException occurs,
 * and true once the copy is done.
 */
package com.rennenex.delivery.activity.chat.audio.conver;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps the raw PCM of a chat recording (16 kHz, mono, 16 bit, as AudioManage records) in a WAV
 * header.
 */
public class PcmToWav {
    public static final int SAMPLE_RATE = 16000;
    public static final int CHANNELS = 1;
    public static final int BITS = 16;

    public static boolean convertAudioFiles(String inFileName, String outFileName) {
        File in = new File(inFileName);
        if (!in.exists()) {
            Log.e("PcmToWav", "pcm文件不存在：" + inFileName);
            return false;
        }
        // Measured before copying, so the header sizes describe the file as it is at this point.
        long dataLength = in.length();
        try (InputStream input = new FileInputStream(in); OutputStream output = new FileOutputStream(outFileName)) {
            output.write(header(dataLength));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.e("PcmToWav", "转换失败", e);
            return false;
        }
    }

    private static byte[] header(long dataLength) {
        // 16000 × 1 × 16 / 8 = 32000 bytes per second, so 64000 PCM bytes are two seconds.
        int byteRate = SAMPLE_RATE * CHANNELS * BITS / 8;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        // The RIFF size counts everything after its first 8 bytes: the 36 remaining header bytes
        // plus the data, e.g. 64036 for 64000 bytes.
        putInt(h, 4, (int) (dataLength + 36));
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        // Format chunk size 16, followed by audio format 1, integer PCM.
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, CHANNELS);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        // Block align: 2 bytes per mono 16-bit frame.
        putShort(h, 32, CHANNELS * BITS / 8);
        putShort(h, 34, BITS);
        put(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] h, int at, int v) {
        for (int i = 0; i < 4; i++) {
            // Least significant byte first, as WAV uses; e.g. 32000 (0x7D00) becomes 00 7D 00 00.
            h[at + i] = (byte) (v >> (8 * i));
        }
    }

    private static void putShort(byte[] h, int at, int v) {
        h[at] = (byte) v;
        h[at + 1] = (byte) (v >> 8);
    }
}
