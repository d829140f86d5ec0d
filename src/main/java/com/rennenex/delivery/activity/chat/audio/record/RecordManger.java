/*
 * Runs one recording loop for the whole process and keeps a map of audio consumers keyed by id.
 * startRecord first stops any running loop and opens the given DefaultRecord. It then starts a
 * named thread that reads blocks of readBufferSize bytes and offers a copy of each block to every
 * registered agent. The thread closes the device itself when the loop ends, and stopRecord clears
 * the volatile flag and waits for it.
 */
package com.rennenex.delivery.activity.chat.audio.record;

import android.util.Log;

import com.rennenex.delivery.activity.chat.audio.agent.BaseAudioCustomAgent;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs one recording at a time on its own thread and hands every block read to the registered
 * agents, which store or show it.
 */
public class RecordManger {
    private static final String TAG = "RecordManger";
    private static final RecordManger INSTANCE = new RecordManger();

    /**
     * Concurrent map, so the worker can iterate values while other threads register or remove
     * agents. Registering under an id already in use replaces the old agent without calling finish
     * on it.
     */
    private final Map<String, BaseAudioCustomAgent> mAgents = new ConcurrentHashMap<>();
    private volatile boolean mRecording;
    private Thread mThread;

    public static RecordManger getInstance() {
        return INSTANCE;
    }

    public void registAudioCustom(String id, BaseAudioCustomAgent agent) {
        mAgents.put(id, agent);
    }

    /** The agent gets no more data and finishes its file before this returns. */
    public void unRegistAudioCustom(String id) {
        BaseAudioCustomAgent agent = mAgents.remove(id);
        if (agent != null) {
            agent.finish();
        }
    }

    public synchronized void startRecord(RecordConfig config, DefaultRecord record) {
        stopRecord();
        if (!record.open(config)) {
            Log.e(TAG, "录音设备打开失败");
            return;
        }
        // Set before the thread starts, so the loop's first check of the flag passes.
        mRecording = true;
        mThread = new Thread(() -> {
            byte[] buffer = new byte[config.getReadBufferSize()];
            while (mRecording) {
                int len = record.read(buffer);
                if (len < 0) {
                    break;
                }
                if (len > 0) {
                    // Each offer gets its own array sized to the bytes read, because buffer is
                    // overwritten by the next read.
                    byte[] data = Arrays.copyOf(buffer, len);
                    for (BaseAudioCustomAgent agent : mAgents.values()) {
                        agent.offer(data);
                    }
                }
            }
            record.close();
        }, TAG);
        mThread.start();
    }

    public synchronized void stopRecord() {
        mRecording = false;
        if (mThread != null) {
            try {
                mThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }
}
