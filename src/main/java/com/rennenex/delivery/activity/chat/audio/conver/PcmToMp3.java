/*
 * Reads the PCM file in encoder-sized chunks and writes the MP3 bytes LAME returns for each, then
 * the flushed remainder. Returns true on success, and false after logging any IOException, such as
 * a missing input file.
 */
package com.rennenex.delivery.activity.chat.audio.conver;

import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Encodes the raw PCM of a chat recording (16 kHz, mono, 16 bit little-endian) as MP3 with LAME
 * (jump3r).
 */
public class PcmToMp3 {
    public static boolean convertAudioFiles(String inFileName, String outFileName) {
        // Signed, little-endian samples at the PcmToWav constants: 16000 Hz, 16 bits, one channel.
        AudioFormat format = new AudioFormat(PcmToWav.SAMPLE_RATE, PcmToWav.BITS, PcmToWav.CHANNELS, true, false);
        LameEncoder encoder = new LameEncoder(format, LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_MONO,
                LameEncoder.QUALITY_MIDDLE, false);
        try (InputStream input = new FileInputStream(inFileName); OutputStream output = new FileOutputStream(outFileName)) {
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int len;
            while ((len = input.read(pcm)) > 0) {
                output.write(mp3, 0, encoder.encodeBuffer(pcm, 0, len, mp3));
            }
            // Flushes frames still held in the encoder; without it the end of the recording is
            // lost.
            output.write(mp3, 0, encoder.encodeFinish(mp3));
            return true;
        } catch (IOException e) {
            Log.e("PcmToMp3", "转换失败", e);
            return false;
        } finally {
            // Runs on both paths, so the encoder is closed even when a file cannot be opened.
            encoder.close();
        }
    }
}
