/*
 * Collects audio blocks from a producer thread and writes them to one file on the thread that runs
 * it. offer queues blocks without blocking. run takes them in order, passes each to onData, then
 * writes it, until it takes the END marker that finish queues. setFilePath and setFileName must
 * come before run, which reads both once to open the file.
 */
package com.rennenex.delivery.activity.chat.audio.agent;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Writes the PCM blocks it is offered to filePath + fileName, on the thread that runs it, until
 * finish() is called; subclasses see each block first (onData).
 */
public abstract class BaseAudioCustomAgent implements Runnable {
    private static final String TAG = "AudioCustomAgent";
    /**
     * Compared by reference, so an empty array offered by a caller is written as data and does not
     * end the loop.
     */
    private static final byte[] END = new byte[0];

    private final LinkedBlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<>();
    private final CountDownLatch mDone = new CountDownLatch(1);
    private volatile boolean mStarted;
    private String mFileName = "";
    private String mFilePath = "";

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void offer(byte[] data) {
        mQueue.offer(data);
    }

    /** Ends the file: the blocks already offered are written first. Waits for that when running. */
    public void finish() {
        mQueue.offer(END);
        // Before run has started, nothing is awaited: run later writes the queued blocks and stops
        // at END. Otherwise finish returns after at most 2 seconds, even if writing is still going
        // on.
        if (mStarted) {
            try {
                mDone.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected abstract void onData(byte[] data);

    @Override
    public void run() {
        mStarted = true;
        File dir = new File(mFilePath);
        // A failed mkdirs is only logged. Opening the file below then fails with an IOException,
        // which is logged too.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "无法创建录音目录：" + mFilePath);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, mFileName))) {
            while (true) {
                byte[] data = mQueue.take();
                if (data == END) {
                    break;
                }
                onData(data);
                out.write(data);
            }
        } catch (IOException e) {
            Log.e(TAG, "录音写入失败", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // Reached on every exit path, so a waiting finish is released even when run failed.
            mDone.countDown();
        }
    }
}
