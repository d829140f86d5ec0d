/*
 * Drives ChatActivity under Robolectric against the shared StubServer, playing the shipper through
 * calls such as chatAsShipper and readAsShipper. Each test checks up to three places: the bubbles
 * on screen, the Room rows per order, and what the server recorded or stored. setUp logs in a new
 * driver, adds and rushes two orders, empties the database, creates BackgroundService and
 * registers its binder so ChatActivity's bind reaches that instance, then waits for the driver's
 * chat socket. Network and database work runs on other threads, so waitFor alternates between
 * running the main looper and sleeping. tearDown closes any opened chat before it destroys the
 * service.
 */
package com.rennenex.delivery.activity.chat

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.provider.MediaStore
import android.widget.VideoView
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.delivery.AppTest
import com.rennenex.delivery.R
import com.rennenex.delivery.TestEnv
import com.rennenex.delivery.TestEnv.texts
import com.rennenex.delivery.api.ServiceFactory
import com.rennenex.delivery.database.DiDuDatabase
import com.rennenex.delivery.database.entity.OrderRoomMessageEntity
import com.rennenex.delivery.service.BackgroundService
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** The chat of an order, the shipper played through the replacement server. */
class ChatActivityTest : AppTest() {
    /**
     * Reading TestEnv.server starts the server once per JVM and points the app's base URL at it.
     */
    private val server = TestEnv.server
    private lateinit var service: ServiceController<BackgroundService>
    /**
     * Null until open runs; tearDown closes only the last chat opened.
     */
    private var chat: ActivityController<ChatActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()
    private var orderId = 0L
    /**
     * A second room, used to check that a message for a room that is not open gets delivered but
     * not read.
     */
    private var otherOrderId = 0L

    @Before
    fun setUp() {
        // Logs in a new driver whose phone identifies its chat socket on the server below.
        val phone = TestEnv.login()
        val api = TestEnv.api
        orderId = server.addOrder("上海市", "起点", 31.2, 121.4, "上海市", "终点", 31.3, 121.5, "860")
        otherOrderId = server.addOrder("上海市", "起点二", 31.2, 121.4, "上海市", "终点二", 31.3, 121.5, "500")
        runBlocking { api.rushOrder(orderId.toString()); api.rushOrder(otherOrderId.toString()) }
        // Runs before any chat arrives, so rows() only sees this test's messages.
        dao { it.clearAllTables() }
        // The audio permission is needed for voice recording and the storage permission for saving
        // a picture.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // the chat service as MainActivity starts it; ChatActivity binds to it
        service = Robolectric.buildService(BackgroundService::class.java).create()
        val intent = Intent(app, BackgroundService::class.java)
        // Robolectric hands a bind the registered binder only for a matching intent; the binder
        // comes from the created service, so ChatActivity and the test share one
        // BackgroundService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, BackgroundService::class.java), service.get().onBind(intent)
        )
        // Without an open socket, messages the shipper sends would not reach this driver.
        waitFor { server.chatSocketOpen(phone) }
    }

    @After
    fun tearDown() {
        // Lets a later test start without the tone source.
        ShadowAudioRecord.clearSource()
        chat?.pause()?.stop()?.destroy()
        service.destroy()
    }

    private fun <T> dao(block: (DiDuDatabase) -> T): T {
        var result: Result<T>? = null
        // Room refuses queries on the main thread unless allowed, and the test thread is the main
        // looper's thread; join makes the call blocking.
        val t = Thread { result = runCatching { block(DiDuDatabase.getDiDuDatabase(app)) } }
        t.start(); t.join()
        // A failure inside block is rethrown here, so it fails the test instead of leaving a null.
        return result!!.getOrThrow()
    }

    private fun rows(oid: Long = orderId): List<OrderRoomMessageEntity> = dao { it.orderRoomMessageDao().queryMessageByOid(oid) }

    /**
     * Each round checks the condition, fails once the deadline is past, advances the looper clock
     * 50 ms and sleeps 50 ms of real time for background threads; with seconds = 10 that is about
     * 100 rounds.
     */
    private fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        // Runs whatever was posted after the condition held.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(oid: Long = orderId): ChatActivity {
        // The order id goes in as a string; setup takes the activity up to resumed.
        chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("oid", oid.toString()).putExtra("chatName", "货主")).setup()
        return chat!!.get()
    }

    private fun shownTexts(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.rv_chatMessageBox)
        // Without a measure and layout the RecyclerView attaches no children; a 4000 px height
        // fits every message the tests send here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Rows being removed report position -1 and are dropped; sorting by adapter position gives
        // list order rather than child order, and rows without a text view add nothing.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .filter { list.getChildViewHolder(it).bindingAdapterPosition >= 0 }
            .sortedBy { list.getChildViewHolder(it).bindingAdapterPosition }
            .mapNotNull { it.findViewById<TextView?>(R.id.tv_chatMsgText)?.text?.toString() }
    }

    @Test
    fun openingTheChatShowsTheHistoryAndSendsReadReceipts() {
        // Sent before the chat is open, so the row is stored with status 0.
        val guid = server.chatAsShipper(orderId, "货到了吗")
        waitFor { rows().isNotEmpty() }
        assertEquals(0, rows()[0].messageStatus)

        val activity = open()
        // Opening the room sends the read receipt, which the server records on the message.
        waitFor { server.chatMessages(orderId)[0]["read"].asBoolean }
        assertEquals(listOf("货到了吗"), shownTexts(activity))
        assertEquals(guid, rows()[0].guid)
        // The local row moves from 0 to 1 once the receipt is acknowledged.
        waitFor { rows()[0].messageStatus == 1 }
    }

    @Test
    fun aTextWithEmojiGoesFromSendingToUnreadToRead() {
        val activity = open()
        // The cursor at the end places the emoji after the typed text.
        activity.findViewById<EditText>(R.id.et_chatBottomInput).apply { setText("你好"); setSelection(2) }
        activity.findViewById<View>(R.id.ll_btn_chatBottomInputEmoticonsBox).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = activity.findViewById<View>(R.id.cl_chatBottomEmojiBox).let { (it as android.view.ViewGroup).getChildAt(0) as GridView }
        // The first cell of the emoji grid inserts "[微笑]".
        grid.performItemClick(null, 0, 0)
        activity.findViewById<View>(R.id.ll_btn_chatBottomInputSendBox).performClick()
        // The bubble appears at once, before the server has answered.
        assertEquals(listOf("你好[微笑]"), shownTexts(activity))

        waitFor { server.chatMessages(orderId).isNotEmpty() }
        assertEquals("你好[微笑]", server.chatMessages(orderId)[0]["msg"].asJsonObject["message"].asString)
        // The row first reaches 0 when the server accepts the message, and 1 only after the
        // shipper reads it.
        waitFor { rows().firstOrNull()?.messageStatus == 0 }
        server.readAsShipper(orderId)
        waitFor { rows()[0].messageStatus == 1 }
        waitFor { activity.findViewById<TextView>(R.id.tv_chatRightMsgStatusText)?.text == "已读" }
    }

    @Test
    fun aMessageArrivingInTheOpenRoomIsShownAndRead_othersStayUnread() {
        val activity = open()
        server.chatAsShipper(orderId, "我在门口")
        server.chatAsShipper(otherOrderId, "另一单")
        waitFor { server.chatMessages(orderId)[0]["read"].asBoolean }
        waitFor { rows(otherOrderId).isNotEmpty() }
        assertEquals(listOf("我在门口"), shownTexts(activity))
        assertEquals(1, rows()[0].messageStatus)
        // The other order's message stays at 0 and is delivered but unread on the server.
        assertEquals(0, rows(otherOrderId)[0].messageStatus)
        assertTrue(server.chatMessages(otherOrderId)[0]["delivered"].asBoolean)
        assertFalse(server.chatMessages(otherOrderId)[0]["read"].asBoolean)
    }

    @Test
    fun aReceivedPictureIsDownloadedShownFullScreenAndSaved() {
        val bytes = File(javaClass.getResource("/chat.png")!!.toURI()).readBytes()
        val url = server.ossHost() + "/chat/picture.png"
        // Puts the picture into the server's object store with the app's OkHttp client, so the
        // message URL can be downloaded.
        ServiceFactory.webSocketClient.newCall(okhttp3.Request.Builder().url(url).put(bytes.toRequestBody()).build()).execute().close()
        val activity = open()
        server.chatAsShipper(orderId, "2", "", url, bytes.size.toString(), "0")
        // isCache turns true once the download is written; cachePath then holds the same bytes.
        waitFor { rows().firstOrNull()?.isCache == true }
        assertTrue(File(rows()[0].cachePath).readBytes().contentEquals(bytes))

        // A tap on the received picture opens it full screen in the black box.
        bubble(activity, R.id.ll_chatLeftMessageBox).performClick()
        val box = activity.findViewById<android.widget.LinearLayout>(R.id.ll_chatBlackBackgroundBox)
        assertEquals(View.VISIBLE, box.visibility)
        assertTrue(box.getChildAt(0) is ImageView)

        // Made beforehand because the saved file is looked for in a DiDu folder under it.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        box.getChildAt(0).performLongClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_chatFileSaveBox).visibility)
        activity.findViewById<View>(R.id.tv_btn_chatFileOptionSave).performClick()
        waitFor { activity.findViewById<View>(R.id.ll_chatToastBackgroundBox).visibility == View.VISIBLE }
        val saved = File(pictures, "DiDu").listFiles()!!.single()
        assertTrue(saved.readBytes().contentEquals(bytes))
        // The box shown after saving names the folder the file went to.
        assertTrue(texts(activity.findViewById(R.id.ll_chatToastBackgroundBox)).any { it.contains(saved.parent!!) })
    }

    @Test
    fun aPictureFromTheAlbumIsUploadedAndSentWithItsUrl() {
        val file = albumPicture()
        val activity = open()
        activity.findViewById<View>(R.id.ll_btn_chatBottomInputFileBox).performClick()
        activity.findViewById<View>(R.id.ll_btn_chatBottomOtherAlbumBox).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The picker's answer is a string list of paths under the extra "result".
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(file.path)))
        // Sent while the picture is still uploading, so two messages are expected.
        activity.findViewById<EditText>(R.id.et_chatBottomInput).setText("发了张图")  // sent while the picture goes up
        activity.findViewById<View>(R.id.ll_btn_chatBottomInputSendBox).performClick()
        waitFor { server.chatMessages(orderId).size == 2 }
        // Picked by type because the two messages may reach the server in either order.
        val msg = server.chatMessages(orderId).map { it["msg"].asJsonObject }.single { it["msgtype"].asString == "2" }
        assertTrue(server.storedObject(msg["path"].asString).contentEquals(file.readBytes()))
        // Once uploaded, the local row's filePath becomes the server path.
        waitFor { rows().firstOrNull()?.filePath == msg["path"].asString }
    }

    @Test
    fun aPictureGoneBeforeItsUploadDoesNotHoldBackTheNext() {
        val file = albumPicture()
        val activity = open()
        activity.findViewById<View>(R.id.ll_btn_chatBottomOtherAlbumBox).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        val pick = { path: String -> shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(path))) }
        // The first pick names a file that does not exist.
        pick(File(app.cacheDir, "gone.png").path)
        // Repeats the pick of the real file until a message reaches the server; the assertion then
        // checks that the first message carries the real file's bytes.
        waitFor { pick(file.path); server.chatMessages(orderId).isNotEmpty() }  // refused while the first is still going up
        assertTrue(server.storedObject(server.chatMessages(orderId)[0]["msg"].asJsonObject["path"].asString).contentEquals(file.readBytes()))
    }

    /** A picture in the album, as the picker hands it on. */
    private fun albumPicture(): File {
        val png = javaClass.getResource("/chat.png")!!.readBytes()
        return File(app.cacheDir, "album.png").apply { writeBytes(png) }
    }

    private fun bubble(activity: Activity, box: Int): View {
        shownTexts(activity)
        val list = activity.findViewById<RecyclerView>(R.id.rv_chatMessageBox)
        return list.getChildAt(0).findViewById<android.widget.LinearLayout>(box).getChildAt(0)
    }

    /** The device's media / documents provider that the picker and the camera hand back uris of. */
    class DeviceFiles : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(uri.path)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun sendFrom(activity: ChatActivity, button: Int, file: File) {
        Robolectric.setupContentProvider(DeviceFiles::class.java, "device.files")
        // The authority followed by the absolute path gives exactly what query hands back.
        val result = Intent().setData(Uri.parse("content://device.files" + file.path))
        activity.findViewById<View>(R.id.ll_btn_chatBottomInputFileBox).performClick()
        activity.findViewById<View>(button).performClick()
        // Lets the click's posted work start the picker or camera before its request is read.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        waitFor { server.chatMessages(orderId).isNotEmpty() }
    }

    @Test
    fun aFileFromThePickerIsUploadedAndSentWithItsUrl() {
        val file = File(app.cacheDir, "manifest.pdf").apply { writeText("%PDF-1.4 manifest") }
        val activity = open()
        sendFrom(activity, R.id.ll_btn_chatBottomOtherFileBox, file)
        val msg = server.chatMessages(orderId)[0]["msg"].asJsonObject
        assertEquals("3", msg["msgtype"].asString)
        assertTrue(server.storedObject(msg["path"].asString).contentEquals(file.readBytes()))
        waitFor { rows().firstOrNull()?.filePath == msg["path"].asString }
        // The name is kept without its extension.
        assertEquals("manifest", rows()[0].fileName)
    }

    @Test
    fun aCameraVideoIsUploadedSentAndPlaysFullScreen() {
        // 4096 bytes of 0 to 255 repeated; the frame registered for that path gives the video a
        // thumbnail.
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        ShadowMediaMetadataRetriever.addFrame(video.path, 0, BitmapFactory.decodeStream(javaClass.getResourceAsStream("/chat.png")))
        val capture = Intent(MediaStore.ACTION_VIDEO_CAPTURE)  // a camera app is installed
        // Without a resolving activity the capture intent has no camera app to go to.
        shadowOf(app.packageManager).addResolveInfoForIntent(capture, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Record" } })
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val activity = open()
        sendFrom(activity, R.id.ll_btn_chatBottomOtherCameraBox, video)
        val msg = server.chatMessages(orderId)[0]["msg"].asJsonObject
        assertEquals("5", msg["msgtype"].asString)
        assertTrue(server.storedObject(msg["path"].asString).contentEquals(video.readBytes()))

        bubble(activity, R.id.ll_chatRightMessageBox).performClick()
        val box = activity.findViewById<android.widget.LinearLayout>(R.id.ll_chatBlackBackgroundBox)
        assertEquals(View.VISIBLE, box.visibility)
        val player = box.getChildAt(0) as VideoView
        // The sender plays from the local file, not from the uploaded URL.
        assertEquals(video.path, shadowOf(player).videoURIString)
        assertTrue(player.isPlaying)
    }

    @Test
    fun aReceivedVoiceMessagePlaysWithItsAnimationAndIsMarkedPlayed() {
        val url = server.ossHost() + "/chat/voice.mp3"
        // 6400 zero bytes uploaded as the voice clip.
        ServiceFactory.webSocketClient.newCall(okhttp3.Request.Builder().url(url).put(ByteArray(6400).toRequestBody()).build()).execute().close()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }  // the decoder: every clip lasts 2 s
        val activity = open()
        server.chatAsShipper(orderId, "4", "", url, "6400", "2")
        waitFor { rows().firstOrNull()?.isCache == true }
        val sound = bubble(activity, R.id.ll_chatLeftMessageBox)
        val dot = activity.findViewById<View>(R.id.iv_chatLeftMsgStatusTips)
        // The dot marks a voice message not yet played.
        assertEquals(View.VISIBLE, dot.visibility)
        sound.performClick()
        val animation = sound.findViewById<ImageView>(R.id.iv_chatMsgSoundAnimation).background as AnimationDrawable
        assertTrue(animation.isRunning)
        assertEquals(View.GONE, dot.visibility)
        waitFor { rows()[0].isPlay }
        // 3 s of looper time passes the 2 s clip's end, which must stop the animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(animation.isRunning)
    }

    @Test
    fun aReceivedVideoWithoutAFrameShowsThePlayCover() {
        val activity = open()
        // Nothing was uploaded at that URL, so no frame can be taken.
        server.chatAsShipper(orderId, "5", "", server.ossHost() + "/chat/clip.mp4", "4096", "3")
        waitFor { activity.mMessageList.isNotEmpty() }
        assertTrue((bubble(activity, R.id.ll_chatLeftMessageBox) as ImageView).drawable != null)
    }

    @Test
    fun aVoiceMessageThatCannotBePlayedStopsItsAnimation() {
        // A null media info makes the player fail to prepare the clip.
        ShadowMediaPlayer.setMediaInfoProvider { null }  // the decoder refuses the clip
        val activity = open()
        server.chatAsShipper(orderId, "4", "", server.ossHost() + "/chat/broken.mp3", "6400", "2")
        waitFor { activity.mMessageList.isNotEmpty() }
        val sound = bubble(activity, R.id.ll_chatLeftMessageBox).apply { performClick() }
        assertFalse((sound.findViewById<ImageView>(R.id.iv_chatMsgSoundAnimation).background as AnimationDrawable).isRunning)
    }

    @Test
    fun onlyTheUnplayedVoiceRowShowsTheDotWhileScrolling() {
        // One voice message followed by 20 texts; only the voice row, at position 0, may show the
        // dot.
        server.chatAsShipper(orderId, "4", "", server.ossHost() + "/chat/voice.mp3", "6400", "2")
        repeat(20) { server.chatAsShipper(orderId, "第${it}条") }
        waitFor { rows().size == 21 }
        val list = open().findViewById<RecyclerView>(R.id.rv_chatMessageBox)
        waitFor { list.adapter!!.itemCount == 21 }
        list.scrollToPosition(0)
        // 400 px shows a few rows, so 40 scrolls of 40 px recycle views, and a reused view must
        // not keep the dot.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 400)
        repeat(40) {
            list.scrollBy(0, 40)  // rows leaving the top are reused for rows coming in
            val dots = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.iv_chatLeftMsgStatusTips).visibility == View.VISIBLE }
            assertTrue(dots.all { list.getChildViewHolder(it).bindingAdapterPosition == 0 })
        }
    }

    private fun touch(view: View, action: Int, x: Float = 5f) {
        // y is 5 and the meta state 0; the idle runs handlers the touch posted.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The microphone: a 440 Hz tone, delivered in real time (Robolectric's own answers at once, without end). */
    private val microphone = object : ShadowAudioRecord.AudioRecordSource {
        // Keeps counting across reads so the wave stays continuous between buffers.
        var n = 0
        override fun readInByteArray(b: ByteArray, off: Int, size: Int, blocking: Boolean): Int {
            // 16000 samples a second of 2 bytes make 32 bytes a millisecond, so 3200 bytes sleep
            // 100 ms.
            Thread.sleep(size / 32L)
            for (i in off until off + size - 1 step 2) {
                // Amplitude 8000, stored low byte then high byte; the loop bound leaves an odd
                // last byte unwritten.
                val s = (Math.sin(2 * Math.PI * 440 * n++ / 16000) * 8000).toInt()
                b[i] = s.toByte(); b[i + 1] = (s shr 8).toByte()
            }
            return size
        }
    }

    private fun recordVoice(activity: ChatActivity, holdSeconds: Long, releaseOutside: Boolean = false) {
        ShadowAudioRecord.setSource(microphone)
        // the window manager shows the window (Robolectric leaves it app-invisible: no Chronometer ticks)
        activity.window.decorView.viewRootImpl.dispatchAppVisibility(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Switches only while the text field shows, so a second call does not switch back to text.
        if (activity.findViewById<View>(R.id.et_chatBottomInput).visibility == View.VISIBLE)  // to voice input
            activity.findViewById<View>(R.id.iv_btn_chatBottomInputSwitchBox).performClick()
        val box = activity.findViewById<View>(R.id.cl_btn_chatBottomInputBox)
        touch(box, MotionEvent.ACTION_DOWN)
        // 2 s gives 20 rounds of 100 ms on both clocks; 0 releases at once.
        repeat(holdSeconds.toInt() * 10) {  // the clock and the microphone both run for the time held
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        // A move to x = -50 leaves the box before the finger lifts.
        if (releaseOutside) touch(box, MotionEvent.ACTION_MOVE, -50f)
        touch(box, MotionEvent.ACTION_UP)
    }

    @Test
    fun aHeldVoiceMessageIsRecordedUploadedAndSent() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        val activity = open()
        recordVoice(activity, 2)
        waitFor(20) { server.chatMessages(orderId).isNotEmpty() }
        val msg = server.chatMessages(orderId)[0]["msg"].asJsonObject
        assertEquals("4", msg["msgtype"].asString)
        assertEquals("2", msg["timelength"].asString)
        val wav = server.storedObject(msg["path"].asString)
        assertEquals("RIFF", String(wav, 0, 4))
        // Beyond the 44-byte WAV header, 16000 bytes is half a second at 32000 bytes a second.
        assertTrue(wav.size > 44 + 16000)
    }

    @Test
    fun aVoiceMessageShorterThanASecondOrReleasedOutsideIsNotSent() {
        val activity = open()
        recordVoice(activity, 0)
        assertEquals("按住时间太短", ShadowToast.getTextOfLatestToast())
        recordVoice(activity, 2, releaseOutside = true)
        assertEquals("请稍等...", ShadowToast.getTextOfLatestToast())
        val box = activity.findViewById<View>(R.id.cl_btn_chatBottomInputBox)
        touch(box, MotionEvent.ACTION_DOWN)
        // A cancel must still hide the recording overlay.
        touch(box, MotionEvent.ACTION_CANCEL)  // the page took the gesture over
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_chatSoundOutBox).visibility)
        // Half a second of real time lets any send that did start reach the database or server
        // before both are checked empty.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rows().isEmpty())
        assertTrue(server.chatMessages(orderId).isEmpty())
    }

    @Test
    fun aDeletedMessageStaysHiddenAfterReopening() {
        server.chatAsShipper(orderId, "第一条")
        server.chatAsShipper(orderId, "第二条")
        waitFor { rows().size == 2 }
        val activity = open()
        waitFor { shownTexts(activity).size == 2 }
        val list = activity.findViewById<RecyclerView>(R.id.rv_chatMessageBox)
        // The long click goes to the bubble holding the first row's text.
        list.getChildAt(0).findViewById<View>(R.id.tv_chatMsgText).let { (it.parent as View).performLongClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))  // the option box shows after 200 ms
        // Looked up from the decor view rather than through the activity.
        activity.window.decorView.findViewById<View>(R.id.tv_btn_chatMessageOptionDelete).performClick()
        assertEquals(listOf("第二条"), shownTexts(activity))
        waitFor { rows().size == 1 }
        // Reopening rebuilds the list from the database, so the deleted row must stay gone there.
        chat!!.pause().stop().destroy()
        val reopened = open()
        waitFor { shownTexts(reopened).isNotEmpty() }
        assertEquals(listOf("第二条"), shownTexts(reopened))
    }
}
