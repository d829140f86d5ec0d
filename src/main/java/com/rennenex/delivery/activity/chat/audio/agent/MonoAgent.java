package com.rennenex.delivery.activity.chat.audio.agent;

import com.rennenex.delivery.activity.chat.widget.VadView;

/**
 * Agent for mono 16-bit PCM: stores the blocks and shows each block's level on the VadView.
 */
public class MonoAgent extends BaseAudioCustomAgent {
    private final VadView mVadView;

    public MonoAgent(VadView vadView) {
        mVadView = vadView;
    }

    @Override
    protected void onData(byte[] data) {
        if (mVadView == null || data.length < 2) {
            return;
        }
        double sum = 0;
        for (int i = 0; i + 1 < data.length; i += 2) {
            short sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / (data.length / 2));
        mVadView.setLevel((float) Math.min(1.0, rms / Short.MAX_VALUE));
    }
}
