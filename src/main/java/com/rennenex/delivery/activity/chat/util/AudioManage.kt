/*
 * Records voice clips and plays audio, keeping all state in one singleton. initData stores the
 * VadView and creates a one-thread executor; it must run before startRecording, which dereferences
 * both. startRecording builds a 16 kHz mono 16-bit config, registers a MonoAgent under a random id
 * with RecordManger, runs the agent on the executor and starts recording into a timestamp-named
 * .pcm file under StorageUtil.AUDIO_PATH. stopRecording unregisters the agent, stops recording,
 * cancels its task and converts the .pcm to a .wav, returning that path. play keeps at most one
 * MediaPlayer, replacing any current one.
 */
package com.rennenex.delivery.activity.chat.util

import android.graphics.drawable.AnimationDrawable
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.util.Log
import android.widget.ImageView
import com.rennenex.delivery.activity.chat.audio.agent.BaseAudioCustomAgent
import com.rennenex.delivery.activity.chat.audio.agent.MonoAgent
import com.rennenex.delivery.activity.chat.audio.conver.PcmToMp3
import com.rennenex.delivery.activity.chat.audio.conver.PcmToWav
import com.rennenex.delivery.activity.chat.audio.record.DefaultRecord
import com.rennenex.delivery.activity.chat.audio.record.RecordConfig
import com.rennenex.delivery.activity.chat.audio.record.RecordManger
import com.rennenex.delivery.activity.chat.widget.VadView
import com.rennenex.delivery.utils.StorageUtil
import java.util.Date
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object AudioManage {
    private const val TAG = "AudioManage"

    // 录音自定义实现对象
    private var mAudioCustomAgent: BaseAudioCustomAgent? = null

    // 录音时显示的VadView
    private var mVadView: VadView? = null

    /**
     * Stays empty until the first startRecording; stopRecording skips all its work while it is
     * empty.
     */
    private var mRegistId = ""
    private var mExecutorService: ExecutorService? = null
    private var mFuture: Future<*>? = null
    /**
     * Base name shared by the .pcm written while recording and the .wav or .mp3 made from it, so
     * conversions must run before the next startRecording replaces it.
     */
    private var mFileName = ""

    private var mSuffixPcm = ".pcm"

    private var mRecordConfig: RecordConfig? = null
    private var mMediaPlayer: MediaPlayer? = null

    fun initData(vadView: VadView) {
        this.mVadView = vadView
        // Shutting down any previous executor lets initData be called again without keeping its
        // thread alive; a fixed pool of one runs the agent's task.
        mExecutorService?.shutdown()
        mExecutorService = Executors.newFixedThreadPool(1)
    }

    fun startRecording() {
        Log.e(TAG, "开始录音")
        // Milliseconds since the epoch make the name, e.g. time 1234 gives sound1234.
        mFileName = "sound" + Date().time
        // 创建录音配置
        mRecordConfig = getRecordConfig()
        mAudioCustomAgent =
            if (mRecordConfig!!.channelConfig == AudioFormat.CHANNEL_IN_MONO) MonoAgent(mVadView) else MonoAgent(
                mVadView
            )
        mVadView!!.startShow()

        mAudioCustomAgent!!.setFileName(mFileName + mSuffixPcm)
        mAudioCustomAgent!!.setFilePath(StorageUtil.AUDIO_PATH)
        mRegistId = UUID.randomUUID().toString()
        // A new UUID per recording keys the agent in RecordManger, so stopRecording can unregister
        // exactly this one.
        RecordManger.getInstance().registAudioCustom(mRegistId, mAudioCustomAgent)
        // The agent runs as a task on the executor; mFuture keeps the handle so stopRecording can
        // cancel it.
        mFuture = mExecutorService!!.submit(mAudioCustomAgent)
        RecordManger.getInstance().startRecord(mRecordConfig, DefaultRecord())
    }


    /**
     * 停止录音
     */
    fun stopRecording(): String {
        Log.e(TAG, "停止录音")
        // 取消注册声音自定义接口
        var path = ""
        if (mRegistId != "") {
            RecordManger.getInstance().unRegistAudioCustom(mRegistId)
            RecordManger.getInstance().stopRecord()
            // cancel(true) interrupts the agent's task if it is still running, after recording has
            // stopped.
            mFuture?.cancel(true)
            // Reads the .pcm named by mFileName and returns the .wav path, e.g. AUDIO_PATH +
            // sound1234.wav.
            path = pcmConverWav()
        }
        return path
    }


    // 获取录音配置对象
    private fun getRecordConfig(): RecordConfig {
        // The buffer is ten times the platform minimum for 16 kHz mono 16-bit input, e.g. a
        // minimum of 1280 bytes gives 12800 bytes.
        val sampleRateInHz = 16000
        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        val minBufferSize =
            AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat)
        return RecordConfig.Builder().audioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
            .sampleRateInHz(sampleRateInHz).channelConfig(channelConfig)
            .audioFormat(audioFormat).bufferSizeInBytes(10 * minBufferSize).readBufferSize(4800)
            .build()
    }

    private var mSuffixMp3 = ".mp3"

    /**
     * 将pcm数据格式转换成MP3格式
     * @return 返回文件的路径
     * */
    private fun pcmConverMp3(): String {
        val pcmPath = StorageUtil.AUDIO_PATH + mFileName + mSuffixPcm
        val mp3Path = StorageUtil.AUDIO_PATH + mFileName + mSuffixMp3
        PcmToMp3.convertAudioFiles(pcmPath, mp3Path)
        return mp3Path
    }

    private var mSuffixWav = ".wav"

    /**
     * 将pcm数据格式转换成Wav格式
     * @return 返回文件的路径
     * */
    private fun pcmConverWav(): String {
        val pcmPath = StorageUtil.AUDIO_PATH + mFileName + mSuffixPcm
        val wavPath = StorageUtil.AUDIO_PATH + mFileName + mSuffixWav
        PcmToWav.convertAudioFiles(pcmPath, wavPath)
        return wavPath
    }

    /**
     * 开始播放声音
     * @param onCompleteCallBack 播放完成回调方法
     * @param path 播放声音的路径
     * @param res 声音图片的res
     * @param imageView 图片的控件
     * @param drawable 声音的动画
     * */
    fun play(
        path: String,
        imageView: ImageView,
        drawable: AnimationDrawable,
        res: Int,
        onCompleteCallBack: (ImageView, AnimationDrawable, Int) -> Unit,
    ) {
        try {
            // Stopping and releasing the current player, then calling play again, leads into the
            // else branch with a fresh player, so only one clip plays at a time.
            if (mMediaPlayer != null) {
                mMediaPlayer!!.stop()
                mMediaPlayer!!.release()
                mMediaPlayer = null
                play(path, imageView, drawable, res, onCompleteCallBack)
            } else {
                mMediaPlayer = MediaPlayer()
                // 设置结束监听
                mMediaPlayer!!.setOnCompletionListener {
                    mMediaPlayer!!.release()
                    mMediaPlayer = null
                    onCompleteCallBack.invoke(imageView, drawable, res)
                }
                mMediaPlayer!!.setDataSource(path)
                // prepare() is synchronous, so loading happens on the calling thread before
                // start().
                mMediaPlayer!!.prepare()
                mMediaPlayer!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A clip that fails to load is dropped, so the next play starts from a fresh player.
            mMediaPlayer?.release()
            mMediaPlayer = null
            // The callback also runs on failure, so the caller's animation state is reset as if
            // playback had finished.
            onCompleteCallBack.invoke(imageView, drawable, res)
        }
    }

}
