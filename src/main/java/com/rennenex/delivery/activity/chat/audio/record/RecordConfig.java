/*
 * Holds the settings of one recording, built step by step with the nested Builder and read through
 * getters. DefaultRecord.open passes the first five values straight to the AudioRecord
 * constructor. RecordManger uses readBufferSize to size the byte array its worker thread reads
 * into. Nothing is checked here: a setter left uncalled leaves its value at 0, and a bad
 * combination only shows when AudioRecord fails to initialize and open returns false.
 */
package com.rennenex.delivery.activity.chat.audio.record;

/**
 * Settings of one recording: the AudioRecord source, sample rate, channel mask, PCM encoding,
 * the AudioRecord buffer size and the size of each read handed to the agents.
 */
public class RecordConfig {
    private final int audioSource;
    private final int sampleRateInHz;
    private final int channelConfig;
    private final int audioFormat;
    private final int bufferSizeInBytes;
    /**
     * Size of the array each read fills, so it bounds how many bytes one agent gets per offer.
     */
    private final int readBufferSize;

    /**
     * Copies the builder's fields, so changing the same Builder later does not affect a config
     * already built.
     */
    private RecordConfig(Builder b) {
        audioSource = b.audioSource;
        sampleRateInHz = b.sampleRateInHz;
        channelConfig = b.channelConfig;
        audioFormat = b.audioFormat;
        bufferSizeInBytes = b.bufferSizeInBytes;
        readBufferSize = b.readBufferSize;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public int getSampleRateInHz() {
        return sampleRateInHz;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getBufferSizeInBytes() {
        return bufferSizeInBytes;
    }

    public int getReadBufferSize() {
        return readBufferSize;
    }

    public static class Builder {
        private int audioSource;
        private int sampleRateInHz;
        private int channelConfig;
        private int audioFormat;
        private int bufferSizeInBytes;
        private int readBufferSize;

        public Builder audioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder sampleRateInHz(int sampleRateInHz) {
            this.sampleRateInHz = sampleRateInHz;
            return this;
        }

        public Builder channelConfig(int channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        public Builder audioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }

        public Builder bufferSizeInBytes(int bufferSizeInBytes) {
            this.bufferSizeInBytes = bufferSizeInBytes;
            return this;
        }

        public Builder readBufferSize(int readBufferSize) {
            this.readBufferSize = readBufferSize;
            return this;
        }

        public RecordConfig build() {
            return new RecordConfig(this);
        }
    }
}
