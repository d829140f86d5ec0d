package com.rennenex.delivery.activity.chat.audio.record;

import android.annotation.SuppressLint;
import android.media.AudioRecord;

/**
 * The microphone: an AudioRecord opened with a RecordConfig, read in blocks by RecordManger.
 */
public class DefaultRecord {
    private AudioRecord mAudioRecord;

    @SuppressLint("MissingPermission")
    public boolean open(RecordConfig config) {
        mAudioRecord = new AudioRecord(config.getAudioSource(), config.getSampleRateInHz(),
                config.getChannelConfig(), config.getAudioFormat(), config.getBufferSizeInBytes());
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            close();
            return false;
        }
        mAudioRecord.startRecording();
        return true;
    }

    /** Blocks until data is there; returns the bytes read, or a negative AudioRecord error. */
    public int read(byte[] buffer) {
        return mAudioRecord == null ? -1 : mAudioRecord.read(buffer, 0, buffer.length);
    }

    public void close() {
        if (mAudioRecord != null) {
            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.stop();
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }
}
