/*
 * Runs the chat screen for one order room. It loads the room's stored messages into a RecyclerView
 * and sends text, picture, video, audio and other file messages. Text is written to the database,
 * added to the list and sent at once through the bound BackgroundService binder. A file message is
 * first stored with its local path, then passes through two OssViewModel steps, authorization and
 * upload, whose observers write the download url back and send the packet held in mParams;
 * mFileEntity and mParams carry that single pending file send between the steps. New, updated and
 * listed messages arrive as sticky EventBus events on the main thread, and received messages not
 * yet read are marked read locally and acknowledged to the peer.
 */
package com.rennenex.delivery.activity.chat

import ando.file.core.FileMimeType
import ando.file.core.FileUri

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.CountDownTimer
import android.os.IBinder
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennenex.delivery.R
import com.rennenex.delivery.activity.chat.adapter.OrderRoomMessageAdapter
import com.rennenex.delivery.activity.chat.entity.ChatParamsMessageEntity
import com.rennenex.delivery.activity.chat.entity.ChatParamsMessageReadEntity
import com.rennenex.delivery.activity.chat.entity.ChatParamsSendUserEntity
import com.rennenex.delivery.activity.chat.entity.DatabaseOptionEntity
import com.rennenex.delivery.activity.chat.entity.FileEntity
import com.rennenex.delivery.activity.chat.entity.ListenChatParams
import com.rennenex.delivery.activity.chat.entity.WebSocketChatResult
import com.rennenex.delivery.activity.chat.event.FileSaveSuccessEvent
import com.rennenex.delivery.activity.chat.event.MessageAddEvent
import com.rennenex.delivery.activity.chat.event.MessageListEvent
import com.rennenex.delivery.activity.chat.event.MessageUpdateEvent
import com.rennenex.delivery.activity.chat.event.NewestUserInfoEvent
import com.rennenex.delivery.activity.chat.type.ChatPageStatusType
import com.rennenex.delivery.activity.chat.type.ChatType
import com.rennenex.delivery.activity.chat.type.DatabaseOptionIntentType
import com.rennenex.delivery.activity.chat.type.MessageStatusType
import com.rennenex.delivery.activity.chat.type.MessageType
import com.rennenex.delivery.activity.chat.type.ServiceChatType
import com.rennenex.delivery.activity.chat.util.AudioManage
import com.rennenex.delivery.activity.chat.util.DatabaseManage
import com.rennenex.delivery.activity.chat.util.FileUtil
import com.rennenex.delivery.activity.chat.util.LocationCache
import com.rennenex.delivery.activity.chat.widget.VadView
import com.rennenex.delivery.core.base.BaseVMActivity
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.database.entity.OrderRoomMessageEntity
import com.rennenex.delivery.emoji.Emoji
import com.rennenex.delivery.emoji.EmojiUtil
import com.rennenex.delivery.emoji.FaceFragment
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.oss.OssUploadEntity
import com.rennenex.delivery.oss.OssViewModel
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.service.BackgroundService
import com.rennenex.delivery.utils.DateUtil
import com.rennenex.delivery.utils.load
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.tbruyelle.rxpermissions3.RxPermissions
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig

import io.reactivex.rxjava3.functions.Consumer

import java.io.File
import java.io.IOException
import java.util.Date
import java.util.UUID

import kotlinx.android.synthetic.main.activity_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 聊天页面
 */
class ChatActivity : BaseVMActivity(), MessageMenuHandler {
    override val activity: ChatActivity
        get() = this

    var mAudioPlayAnimationDrawable: AnimationDrawable? = null

    /**
     * Set to this in initView; reading it before initView has run throws, since the property is
     * lateinit.
     */
    internal lateinit var mSelf: Activity


    /**
     * Parsed from the "oid" intent extra in initView. Incoming add and update events are kept only
     * when their oid equals this value, and it goes as text into every outgoing packet and
     * database query.
     */
    private var oid: Long = 0//订单房间号
    private var chatName: String? = null//聊天名字

    /**
     * Public state that starts at DEFAULT; this class never changes it, so any change comes from
     * code holding a reference to the activity.
     */
    var mCurrentStatus: ChatPageStatusType = ChatPageStatusType.DEFAULT//当前页面的交互状态

    /**
     * Sender of every outgoing packet and owner of every stored sent message. It is built in
     * initData from the logged-in account; when nobody is logged in it is still set to a default
     * entity, so later reads of this lateinit property do not throw.
     */
    private lateinit var mChatFrom: ChatParamsSendUserEntity//发送人，也就是用户自己

    /**
     * Non-null only while a picture is shown on the black mask; onBackPressed treats that as an
     * open overlay, and closeMask removes the view and clears the field.
     */
    private var mBigPictureView: ImageView? = null//放大查看原图时的ImageView

    /**
     * Lives in the window's content root, not in the list, so closeMessageOptionBox removes it
     * from android.R.id.content and nulls it, making repeat calls harmless.
     */
    internal var mMessageOptionView: View? = null//长按每项消息出现的操作的View

    /**
     * ========================================================音视频部分======================================================
     */
    private var mParams: WebSocketChatResult<ListenChatParams>? = null
    /**
     * Holds the one file upload in flight. setFileEntity refuses a new file while this is
     * non-null, and it is cleared only after the upload result has been written to the database
     * or the authorization or upload has failed, so file messages go up strictly one at a time.
     */
    private var mFileEntity: FileEntity? = null//声音/图片/视频消息，当这些消息发送的时候，提前在本地留存一份，等待Oss返回到Url后更新数据库

    /**
     * Inflated once by addAudioRecordingView and then reused; the null check there keeps the
     * layout from being inflated and added twice.
     */
    private var mAudioRecordingView: View? = null//当前交互的录音部分
    var mIsSendSoundMessage: Boolean = false

    /**
     * This and the following recording views are looked up from mAudioRecordingView on its first
     * inflation and stay null until then.
     */
    private var mChatSoundRecordBox: ConstraintLayout? = null

    var mChatSoundCancelSendBox: ConstraintLayout? = null

    var mAudioShowView: ImageView? = null //当前正在播放声音的View
    var mAudioShowViewFinallySource = -1 //播放声音的View原本的图标id

    /**
     * Restarted from zero on every addAudioRecordingView call.
     */
    var mChronometer: Chronometer? = null
    private var mChatSoundRecordShow: VadView? = null

    /**
     * Null until onServiceConnected runs, because binding is asynchronous. Each send checks it
     * first and otherwise drops the packet, except the bulk read receipt in messageList, which
     * waits 200 ms before checking.
     */
    private var mBackgroundServiceBinder: BackgroundService.BackgroundServiceBinder? = null
    /**
     * The cast in onServiceConnected assumes BackgroundService returns its own
     * BackgroundServiceBinder; onServiceDisconnected only logs and leaves the field as it is.
     */
    private val mBackgroundServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            mBackgroundServiceBinder = iBinder as BackgroundService.BackgroundServiceBinder

        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            Log.e(TAG, "断开与BackgroundService的绑定")
        }
    }

    /**
     * ========================================================output 部分======================================================
     */
    val mMessageList: MutableList<OrderRoomMessageEntity> = ArrayList()//聊天消息列表
    /**
     * Obtained through Koin's viewModel delegate. Its ossInfoFileEvent/ossInfoFileResource and
     * ossUploadEvent/ossUploadResource pairs carry the authorization and upload steps of a file
     * send.
     */
    private val ossViewModel: OssViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.activity_chat

    override fun getViewModel(): BaseViewModel {
        return ossViewModel
    }

    /**
     * Undoes the binding made in initData and the EventBus registration made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbindService(mBackgroundServiceConnection)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Back leaves the screen only when no overlay is up: no enlarged picture, no video, and
     * neither the file-save box nor the saved-location toast is visible. Otherwise closeMask
     * closes every overlay at once and the activity stays.
     */
    override fun onBackPressed() {
        if (mBigPictureView == null && mVideoView == null && cl_chatFileSaveBox.visibility != View.VISIBLE && ll_chatToastBackgroundBox.visibility != View.VISIBLE) {
            super.onBackPressed()
            finish()
        } else {
            closeMask()//有蒙层开启时，返回键只关闭蒙层
        }
    }

    /**
     * Only successful results that carry data are handled; a cancelled picker therefore sends
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                ALBUM_REQUEST_CODE -> {//选择相册
                    // The picker returns its selection as a string list under "result", and only
                    // the first path is used; when the list is missing, the path passed on becomes
                    // the text "null".
                    val pathList = data.getStringArrayListExtra("result")
                    showSendFileClassMessage(
                        MessageType.PICTURE, "",
                        (if (pathList != null) pathList[0] else null).toString()
                    )
                }
                PHOTOGRAPH_REQUEST_CODE -> {//点击拍照/录制时
                    // The path is resolved from the returned uri and always sent as a video; if no
                    // path can be resolved, the !! throws.
                    val cachePath = FileUri.getPathByUri(data.data)
                    showSendFileClassMessage(MessageType.VIDEO, "", cachePath!!)
                }
                FILE_REQUEST_CODE -> {//选择文件
                    val uri: Uri = data.data!!//获得文件的完整路径（路径+文件名）
                    val uriString = uri.toString()
                    val cachePath: String? = if (uriString.contains("huawei")) {
                        val strArray = uriString.split("/root")
                        strArray[strArray.size - 1]
                    } else {
                        FileUri.getPathByUri(uri)
                    }
                    if (cachePath != null && !cachePath.contains("%20")) {//含有%20说明文件名有空格 已经被修改了 不属于上传限制，而是获取path的限制、
                        val mimeType = FileMimeType.getMimeType(uri)
                        Log.e(TAG, mimeType)
                        // The mime type picks the message type: jpeg, png and jpg become PICTURE,
                        // audio/mpeg AUDIO, video/mp4 VIDEO, and everything else a generic FILE.
                        when (mimeType) {
                            "image/jpeg", "image/png", "image/jpg" -> {//传图片
                                showSendFileClassMessage(MessageType.PICTURE, "", cachePath)
                            }
                            "audio/mpeg" -> {//传音频
                                showSendFileClassMessage(MessageType.AUDIO, "", cachePath)
                            }
                            "video/mp4" -> {//传视频
                                showSendFileClassMessage(MessageType.VIDEO, "", cachePath)
                            }
                            else -> {
                                showSendFileClassMessage(MessageType.FILE, "", cachePath)
                            }
                        }
                    } else {
                        Toast.makeText(this, "该文件无法上传", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun initOtherStatusBar() {
        super.initOtherStatusBar()
        //初始化键盘状态和页面的适配
        var currentMode = ""
        // currentMode remembers which bottom panel the keyboard hid, so that panel comes back when
        // the keyboard closes. Example: the other panel is visible, the keyboard opens, the panel
        // is hidden and currentMode becomes "cl_chatBottomOtherBox"; when the keyboard closes,
        // that panel is shown again and currentMode is reset to "".
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .setOnKeyboardListener { isPopup, keyboardHeight ->
                if (isPopup) {//弹起键盘
                    Log.e(TAG, "软键盘已打开，高度为$keyboardHeight")
                    if (cl_chatBottomOtherBox.visibility == View.VISIBLE) {
                        cl_chatBottomOtherBox.visibility = View.GONE
                        currentMode = "cl_chatBottomOtherBox"
                    } else if (cl_chatBottomEmojiBox.visibility == View.VISIBLE) {
                        cl_chatBottomEmojiBox.visibility = View.GONE
                        currentMode = "cl_chatBottomEmojiBox"
                    }
                    //将列表拉到最底部
                    rv_chatMessageBox.scrollToPosition(mMessageList.size - 1)
                } else {//关闭键盘
                    Log.e(TAG, "软键盘已关闭，高度为$keyboardHeight")
                    if (currentMode == "cl_chatBottomOtherBox") {
                        cl_chatBottomOtherBox.visibility = View.VISIBLE
                    } else if (currentMode == "cl_chatBottomEmojiBox") {
                        cl_chatBottomEmojiBox.visibility = View.VISIBLE
                    }
                    currentMode = ""
                }
            }.init()
    }

    /**
     * Builds the sender, starts the service binding and wires the two upload observers. A file
     * send runs as showSendFileClassMessage posting the oid, then the authorization observer
     * posting an OssUploadEntity, then the upload observer saving the url and sending mParams.
     */
    override fun initData() {
        if (AccountInfoManager.isLogin) {
            // Relies on isLogin meaning account info is present; otherwise the !! throws.
            val accountInfo = AccountInfoManager.getAccountInfo()!!
            mChatFrom = ChatParamsSendUserEntity(
                accountInfo.uid,
                "2",
                accountInfo.userName,
                accountInfo.avatar
            )
        } else {//没登录
            mChatFrom = ChatParamsSendUserEntity()
            AccountInfoManager.logout(this)
        }
        //开始绑定后台接收消息服务
        val serviceIntent = Intent(this, BackgroundService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not already running; the binder is
        // delivered later through mBackgroundServiceConnection.
        bindService(serviceIntent, mBackgroundServiceConnection, BIND_AUTO_CREATE)

        // Needs mFileEntity to be set, which holds here because this class posts the authorization
        // request only after setFileEntity has succeeded. The object path joins dir, filename and
        // the file's suffix, for example "chat/" + "abc" + "." + "png" gives "chat/abc.png";
        // missing bucket, host or style become "".
        ossViewModel.ossInfoFileResource.observe(this, { ossAuthResultEntity ->
            // No authorization means no upload: the next file may be sent.
            if (ossAuthResultEntity?.data == null) mFileEntity = null
            if (ossAuthResultEntity != null) {//token和bucket已经获得
                val ossAuthEntity = ossAuthResultEntity.data
                if (ossAuthEntity != null) {
                    val path =
                        ossAuthEntity.dir + ossAuthEntity.filename + "." + mFileEntity!!.suffix
                    val bucket =
                        ossAuthEntity.bucketName ?: ""
                    val cachePath = mFileEntity!!.cachePath
                    val urlHost = ossAuthEntity.host ?: ""
                    val style = ossAuthEntity.style ?: ""
                    val ossUploadEntity = OssUploadEntity(
                        bucket,
                        path,
                        cachePath,
                        urlHost,
                        style,
                        0,
                        OssUploadEntityProgressCallback
                    )
                    // Hands the upload request to the view model; the outcome is read from
                    // ossUploadResource, observed below.
                    ossViewModel.ossUploadEvent.value = ossUploadEntity
                }
            }
        })
        ossViewModel.ossUploadResource.observe(this, { ossUploadEntity ->
            if (ossUploadEntity != null) {//上传成功，已经获得网络url
                Log.e(TAG, "上传成功，获得的数据为:" + Gson().toJson(ossUploadEntity))
                val downloadUrl = ossUploadEntity.urlHost + "/" + ossUploadEntity.objectKey
                //将url保存到本地数据库
                if (mFileEntity != null) {
                    // downloadPath must be set before the MESSAGE_UPDATE_SEND_PATH option is
                    // queued so the option carries the url, and mFileEntity is cleared only
                    // afterwards, which is what lets setFileEntity accept the next file.
                    mFileEntity!!.downloadPath = downloadUrl
                    DatabaseManage.addDatabaseOption(
                        DatabaseOptionEntity(
                            DatabaseOptionIntentType.MESSAGE_UPDATE_SEND_PATH,
                            file = mFileEntity
                        )
                    )
                    DatabaseManage.start(this)
                    mFileEntity = null
                } else {
                    Log.e(TAG, "上传后的路径保存到本地数据库失败，因为mFileEntity为空")
                }
                //发送消息
                if (mParams != null) {
                    // The held packet was built without a url; it gets the download url here, is
                    // sent if the binder is connected, and is then dropped either way.
                    mParams!!.result!!.msg!!.path = downloadUrl
                    if (mBackgroundServiceBinder != null) {
                        mBackgroundServiceBinder!!.sendMessage(mParams!!)
                    }
                    mParams = null
                } else {
                    Log.e(TAG, "发送聊天信息失败，因为mParams为空")
                }
            } else {//上传失败，下一个文件可以发送
                mFileEntity = null
            }
        })
    }


    /**
     * EventBus is registered first, so sticky events posted earlier are delivered right here,
     * before the adapter exists. Handlers that use adapter?. still append to mMessageList, which
     * the adapter created below wraps. The full message load for the room is queued last, after
     * every listener is in place.
     */
    override fun initView() {
        mSelf = this

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The "oid" extra must be present and numeric; otherwise the !! or toLong throws and the
        // screen cannot open.
        oid = intent.getStringExtra("oid")!!.toLong()
        // toString on a missing extra yields the text "null" rather than null.
        chatName = intent.getStringExtra("chatName").toString()

        titleBar.initTitleBar(
            "货主",
            titleColor = R.color.color_2C2C3C,
            leftIcon = R.mipmap.ic_left_back,
            leftBtnClickListener = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@ChatActivity.onBackPressed()
                }
            },
            barColor = R.color.white,
            showStatus = true
        )

        //切换键盘和获取语音信息
        iv_btn_chatBottomInputSwitchBox.setOnClickListener(object : View.OnClickListener {
            // mInputTypeFlag true means text input: the edit box is shown with the talk icon.
            // False means voice: the keyboard is closed, the hold-to-talk hint is shown, and both
            // bottom panels are hidden so they do not cover it.
            override fun onClick(v: View?) {
                mInputTypeFlag = !mInputTypeFlag
                if (mInputTypeFlag) {
                    et_chatBottomInput.visibility = View.VISIBLE
                    tv_chatBottomSoundTips.visibility = View.GONE
                    iv_btn_chatBottomInputSwitch.load(R.mipmap.chat_icon_talk1)
                } else {
                    closeSoftInput()
                    tv_chatBottomSoundTips.visibility = View.VISIBLE
                    et_chatBottomInput.visibility = View.GONE
                    iv_btn_chatBottomInputSwitch.load(R.mipmap.chat_icon_keyboard1)
                    cl_chatBottomOtherBox.visibility = View.GONE
                    cl_chatBottomEmojiBox.visibility = View.GONE
                }
            }
        })
        //下方操作按钮区域，可切换长按输入语音和点击输入区的文字输入
        cl_btn_chatBottomInputBox.setOnTouchListener(ChatInputTouchListener(this))
        //点击出现Emoji表情
        ll_btn_chatBottomInputEmoticonsBox.setOnClickListener {
            // The other panel is always closed first. With the keyboard up, the emoji panel is
            // shown in its place; with no keyboard, the emoji panel toggles.
            cl_chatBottomOtherBox.visibility = View.GONE//将其它按钮面板关闭
            if (isSoftShowing()) {//此时的状态是有软键盘，那么直接打开Emoji面板并隐藏软键盘
                cl_chatBottomEmojiBox.visibility = View.VISIBLE
                closeSoftInput()
                return@setOnClickListener
            }
            closeSoftInput()
            if (cl_chatBottomEmojiBox.visibility == View.GONE) {//此时的状态是无软键盘，那么直接显示emoji面板
                cl_chatBottomEmojiBox.visibility = View.VISIBLE
            } else {
                cl_chatBottomEmojiBox.visibility = View.GONE
            }
        }
        //点击出现更多按钮
        ll_btn_chatBottomInputFileBox.setOnClickListener {
            // Mirrors the emoji button for the other panel. Opening it also returns the input to
            // text mode, so the edit box is visible beside the panel.
            cl_chatBottomEmojiBox.visibility = View.GONE//将emoji面板关闭
            if (isSoftShowing()) {//此时的状态是有软键盘，那么直接打开其它面板并隐藏软键盘
                cl_chatBottomOtherBox.visibility = View.VISIBLE
                closeSoftInput()
                return@setOnClickListener
            }
            closeSoftInput()
            if (cl_chatBottomOtherBox.visibility == View.VISIBLE) {//其它面板已显示，则关闭
                cl_chatBottomOtherBox.visibility = View.GONE
            } else {//此时其它面板已经被关闭
                cl_chatBottomOtherBox.visibility = View.VISIBLE
                //切换回文字输入
                mInputTypeFlag = true

                et_chatBottomInput.visibility = View.VISIBLE
                tv_chatBottomSoundTips.visibility = View.GONE
            }
        }
        //点击发送
        ll_btn_chatBottomInputSendBox.setOnClickListener {
            //发送
            val inputText = et_chatBottomInput.text.toString()
            // Only trimmed text is sent, and the Send button is shown only while that trimmed text
            // is non-empty, so an all-space message never reaches this point.
            val trimInputText = inputText.trim()
            showSendFileClassMessage(MessageType.TEXT, trimInputText, "")
            et_chatBottomInput.setText("")
        }
        //发送框被点击
        et_chatBottomInput.setOnClickListener {
            Log.e(TAG, "用户点击了输入框")
            // Closing the panels lets the keyboard take their place instead of stacking on top of
            // them.
            closeBottomOptionBox()
        }
        //发生输入改变
        et_chatBottomInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Swaps the More and Send buttons on each edit; whitespace-only text counts as empty,
            // so "  " shows More.
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                if (str.trim() != "") {
                    ll_btn_chatBottomInputFileBox.visibility = View.GONE
                    ll_btn_chatBottomInputSendBox.visibility = View.VISIBLE
                } else {
                    ll_btn_chatBottomInputFileBox.visibility = View.VISIBLE
                    ll_btn_chatBottomInputSendBox.visibility = View.GONE
                }
            }
        })

        //发送相册
        ll_btn_chatBottomOtherAlbumBox.setOnClickListener {
            //开启相册选择
            val color = Color.parseColor("#3F51B5")
            // Single-select picker with a camera entry and at most one image. The result comes
            // back through ALBUM_REQUEST_CODE as the "result" list read in onActivityResult.
            val config = ISListConfig.Builder()
                .multiSelect(false)
                .rememberSelected(false)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLUE)
                .statusBarColor(color)
                .title("相册")
                .titleColor(Color.WHITE)
                .titleBgColor(color)
                .needCrop(false)
                .needCamera(true)
                .maxNum(1)
                .build()
            ISNav.getInstance().toListActivity(this, config, ALBUM_REQUEST_CODE)
        }
        //发送拍照/视频
        ll_btn_chatBottomOtherCameraBox.setOnClickListener(ChatCameraClickListener(this))
        //发送文件
        ll_btn_chatBottomOtherFileBox.setOnClickListener {
            //打开系统文件选择
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            // An openable content request for any type; the chosen uri is handled in the
            // FILE_REQUEST_CODE branch.
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            startActivityForResult(intent, FILE_REQUEST_CODE)
        }
        //全屏蒙层被点击
        ll_chatBlackBackgroundBox.setOnClickListener {
            closeMask()
        }

        //聊天记录
        val messageBoxAdapter = OrderRoomMessageAdapter(mMessageList)
        rv_chatMessageBox.layoutManager = LinearLayoutManager(this)
        // The adapter keeps the same mMessageList reference, so the event handlers change the list
        // first and then call the matching notify method.
        rv_chatMessageBox.adapter = messageBoxAdapter
        messageBoxAdapter.setMessageBoxClickListener(ChatMessageBoxClickListener(this))
        // 将列表拉到最底部
        rv_chatMessageBox.scrollToPosition(mMessageList.size - 1)
        // Returning false lets the RecyclerView still scroll and fling while the option menu,
        // panels and keyboard are closed.
        rv_chatMessageBox.setOnTouchListener { _, _ ->
            closeMessageOptionBox()
            closeBottomOptionBox()
            closeSoftInput()
            false
        }
        // The option view sits in the content root rather than in a list item, so it is removed
        // whenever the list moves.
        rv_chatMessageBox.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                closeMessageOptionBox()
            }
        })
        //保存到本地
        tv_btn_chatFileOptionSave.setOnClickListener {
            // Queues the file currently shown for saving and starts LocationCache; the save box is
            // hidden whether or not a file was set. A completed save comes back as
            // FileSaveSuccessEvent.
            if (mShowFileEntity != null) {
                LocationCache.addDownloadFile(mShowFileEntity!!)
                LocationCache.start()
            }
            cl_chatFileSaveBox.visibility = View.GONE
        }
        //取消保存
        tv_btn_chatFileOptionCancel.setOnClickListener {
            cl_chatFileSaveBox.visibility = View.GONE
        }
        //本地位置提醒
        ll_chatToastBackgroundBox.setOnClickListener {
            ll_chatToastBackgroundBox.visibility = View.GONE
        }
        tv_btn_chatToastDialogConfirm.setOnClickListener {
            ll_chatToastBackgroundBox.visibility = View.GONE
        }

        // Queues a load of every stored message for this room; the messages are appended by
        // messageList when the MessageListEvent arrives.
        DatabaseManage.addDatabaseOption(
            DatabaseOptionEntity(
                DatabaseOptionIntentType.MESSAGE_SELECT_ALL,
                oid = oid.toString()
            )
        )
        DatabaseManage.start(this)

        initEmoji()
    }

    private fun initEmoji() {
        //emoji表情
        val emojiFragment = FaceFragment.Instance()
        // The emoji grid fragment is placed inside the emoji panel container, which the bottom
        // buttons show and hide.
        supportFragmentManager.beginTransaction().add(R.id.cl_chatBottomEmojiBox, emojiFragment)
            .commit()
        emojiFragment.setListener(object : FaceFragment.OnEmojiClickListener {
            // If the text ends in "]" and contains a "[", everything from the last "[" to the end
            // is removed, so a whole emoji code goes at once; for example "hi[smile]" becomes
            // "hi". In every other case a DEL key press is simulated, which removes one character
            // at the cursor.
            override fun onEmojiDelete() {
                val filterStr = et_chatBottomInput.text.toString()

                if (filterStr.isEmpty()) {
                    return
                }
                val lastChar = filterStr.substring(filterStr.length - 1, filterStr.length)

                if ("]" == lastChar) { //判断是否删除的是表情
                    val index = filterStr.lastIndexOf("[")
                    if (index != -1) {
                        et_chatBottomInput.text.delete(
                            index,
                            filterStr.length
                        ) //删除最后的这个完整表情
                        displayTextView()
                        return
                    } else {
                        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                        et_chatBottomInput.onKeyDown(KeyEvent.KEYCODE_DEL, event)
                        displayTextView()
                        return
                    }
                }
                //删除非表情的文字
                val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                et_chatBottomInput.onKeyDown(KeyEvent.KEYCODE_DEL, event)
                displayTextView()
            }

            override fun onEmojiClick(emoji: Emoji?) {
                if (emoji != null) {
                    // selectionStart is negative when the field has no cursor, and then the emoji
                    // code is appended; otherwise it is inserted at the cursor. displayTextView
                    // afterwards moves the cursor to the end.
                    val curPosition: Int = et_chatBottomInput.selectionStart//计算光标位置
                    val editable = et_chatBottomInput.editableText
                    if (curPosition < 0) { //添加表情
                        editable.append(emoji.content)
                    } else { //插入表情
                        editable.insert(curPosition, emoji.content)
                    }
                }
                displayTextView()
            }
        })
    }

    /**
     * 格式化下绑定UI的重绘，因为在插入表情和删除表情时都会用到
     */
    private fun displayTextView() {
        // Re-renders the emoji codes in the field and puts the cursor at the end of the text; an
        // IOException is only printed, leaving the text as it was.
        try {
            EmojiUtil.handlerEmojiText(et_chatBottomInput, et_chatBottomInput.text.toString(), this)
            et_chatBottomInput.setSelection(et_chatBottomInput.text.toString().length)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun closeBottomOptionBox() {
        cl_chatBottomEmojiBox.visibility = View.GONE//将emoji面板关闭
        cl_chatBottomOtherBox.visibility = View.GONE//将other面板关闭
    }

    fun closeMessageOptionBox() {
        if (mMessageOptionView != null) {
            (findViewById<View>(android.R.id.content) as ViewGroup).removeView(mMessageOptionView)
            mMessageOptionView = null
        }
    }

    /**
     * Hides both the black mask and the saved-location toast, removes any enlarged picture, and
     * stops the video before detaching it, clearing its listeners and resetting its position. The
     * file-save box is also hidden, so onBackPressed will let the screen close on the next press.
     */
    private fun closeMask() {
        //隐藏遮罩
        ll_chatBlackBackgroundBox.visibility = View.GONE
        ll_chatToastBackgroundBox.visibility = View.GONE
        if (mBigPictureView != null) {
            ll_chatBlackBackgroundBox.removeView(mBigPictureView)
            mBigPictureView = null
        }
        if (mVideoView != null) {
            mVideoView!!.stopPlayback()
            mVideoView!!.setOnCompletionListener(null)
            mVideoView!!.setOnPreparedListener(null)
            ll_chatBlackBackgroundBox.removeView(mVideoView)
            mVideoCurrentPosition = 0
            mVideoView = null
        }
        cl_chatFileSaveBox.visibility = View.GONE//文件保存框隐藏
    }

    /**
     * 将照片插入并展示
     */
    fun insertPicture(path: String?) {
        // Decodes in two passes: first the bounds only, then the pixels with an integer sample
        // size. Example: a 4000x3000 image on a 1080x2340 screen gives widthRatio 3 and
        // heightRatio 1, so sampleSize is 3; any image that fits the screen keeps sampleSize 1.
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true//并不为此bitmap分配内存空间，只获得数据长宽信息
        BitmapFactory.decodeFile(path, opts)
        val imageWidth = opts.outWidth
        val imageHeight = opts.outHeight
        Log.e(TAG, "图片真实宽*高：" + opts.outWidth + "*" + opts.outHeight)

        @Suppress("DEPRECATION")
        val screenWidth = windowManager.defaultDisplay.width
        @Suppress("DEPRECATION")
        val screenHeight = windowManager.defaultDisplay.height
        Log.e(TAG, "屏幕宽*高：" + screenWidth + "*" + screenHeight)
        //同比例缩放
        var sampleSize = 1
        val widthRatio = imageWidth / screenWidth
        val heightRatio = imageHeight / screenHeight
        if (widthRatio >= heightRatio && widthRatio > 1) {
            sampleSize = widthRatio
        } else if (widthRatio < heightRatio && heightRatio > 1) {
            sampleSize = heightRatio
        }
        //等比例缩放
        opts.inSampleSize = sampleSize
        opts.inJustDecodeBounds = false
        val bm = BitmapFactory.decodeFile(path, opts)
        // closeMask nulls this view, so each time the mask opens a new ImageView is created and
        // gets the freshly decoded bitmap.
        if (mBigPictureView == null) {
            mBigPictureView = ImageView(this)
            mBigPictureView!!.setImageBitmap(bm)
        }
        ll_chatBlackBackgroundBox.addView(mBigPictureView)
        // A long press on the picture opens the file-save box.
        addLongClick(mBigPictureView, path) //长按保存
    }

    private var mVideoView: VideoView? = null
    private var mVideoCurrentPosition = 0
    /**
     * The VideoView and its MediaController are created only when no video is open, and the view
     * is then started and placed on the mask. closeMask stops and discards it, so the next call
     * builds a new one.
     */
    fun insertVideo(path: String?) {
        if (mVideoView == null) {
            mVideoView = VideoView(this)
            val mediaController = MediaController(this)
            mVideoView!!.setMediaController(mediaController)
            mVideoView!!.setVideoURI(Uri.parse(path))
            mVideoView!!.setOnClickListener(InsertVideoClickListener)
        }
        mVideoView!!.start()
        ll_chatBlackBackgroundBox.addView(mVideoView)
        addLongClick(mVideoView, path)
    }


    /**
     * view must be a View, or the cast throws. The long press only reveals the save box and
     * returns true, so it consumes the event and no click follows.
     */
    private fun <T> addLongClick(view: T, path: String?) {
        (view as View).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean { //长按保存
                Log.e(TAG, "图片或视频在长按")
                cl_chatFileSaveBox.visibility = View.VISIBLE
                return true
            }
        })
    }


    /**
     * 输入方式，true为文字输入，false为语音输入
     */
    private var mInputTypeFlag = true

    /**
     * The first call inflates the recording layout, finds its views, hides the cancel box, shows
     * the outer box, attaches the layout and hands the VadView to AudioManage. Every call restarts
     * the chronometer, since setting base to elapsedRealtime makes the elapsed time read zero.
     */
    fun addAudioRecordingView() {
        if (mAudioRecordingView == null) {
            mAudioRecordingView =
                LayoutInflater.from(this).inflate(R.layout.item_chat_sound, null)
            //值初始化
            mChatSoundRecordBox =
                mAudioRecordingView!!.findViewById(R.id.ll_chatSoundRecordBox)
            mChatSoundCancelSendBox =
                mAudioRecordingView!!.findViewById(R.id.cl_chatSoundCancelSendBox)
            mChatSoundRecordShow =
                mAudioRecordingView!!.findViewById(R.id.vv_chatSoundRecordShow)
            mChronometer = mAudioRecordingView!!.findViewById(R.id.c_chatSoundRecordTime)
            mChatSoundCancelSendBox!!.visibility = View.GONE
            cl_chatSoundOutBox.visibility = View.VISIBLE
            //添加布局
            cl_chatSoundMiddleBox.addView(mAudioRecordingView)

            AudioManage.initData(mChatSoundRecordShow!!)//初始化录音设备
        }

        mChronometer!!.base = SystemClock.elapsedRealtime()
        mChronometer!!.start()
    }


    /**
     * 当前展示的文件，用于保存到本地
     */
    internal var mShowFileEntity: FileEntity? = null


    /**
     * 需要发送文件之类的点击事件
     */
    fun showSendFileClassMessage(messageType: MessageType, content: String, path: String) {
        // Every message gets a random guid and a postdate built from the current time in
        // milliseconds. Text is built from content alone; any other type needs setFileEntity to
        // succeed and takes its path, size, length and time from mFileEntity. The packet is stored
        // and shown at once, then either sent directly or parked in mParams while the upload runs.
        val guid = UUID.randomUUID().toString()
        val postdate = DateUtil.stampToDate(Date().time.toString())
        var message: ChatParamsMessageEntity? = null
        when (messageType) {
            MessageType.TEXT -> {
                message = ChatParamsMessageEntity(
                    oid.toString(),
                    messageType.type,
                    content,
                    guid = guid,
                    postdate = postdate
                )
            }
            else -> {
                // A rejected file returns before anything is stored or shown, so the previous
                // upload stays the only pending one.
                if (!setFileEntity(path, messageType, guid)) {
                    return
                }
                message = ChatParamsMessageEntity(
                    oid.toString(),
                    messageType.type,
                    "",
                    cachePath = mFileEntity!!.cachePath,
                    filesize = mFileEntity!!.fileSize.toString(),
                    timelength = mFileEntity!!.soundLength.toString(),
                    guid = guid,
                    postdate = postdate,
                    filetime = mFileEntity!!.timestamp
                )

            }
        }
        val msgBean = ListenChatParams(from = mChatFrom, msg = message)
        // Outgoing packet. Text is sent right below. Other types keep it in mParams until the
        // upload observer fills in the url and sends it.
        val params =
            WebSocketChatResult(type = ServiceChatType.SEND_MSG.type, result = msgBean)

        val dataBaseMessage = dataBaseAddMessage(msgBean)
        // flag false marks the message as our own, so messageAdd adds it without sending a read
        // receipt; its oid is this room's, so the room filter always passes.
        messageAdd(MessageAddEvent(dataBaseMessage, false))

        if (messageType == MessageType.TEXT) {//如果类型是text,那么直接发送文字信息即可
            if (mBackgroundServiceBinder != null) {
                mBackgroundServiceBinder!!.sendMessage(params)
            }
        } else {//其它需要oss上传的
            mParams = params
            // Posting the room id starts authorization; the observer in initData picks the work up
            // from there.
            ossViewModel.ossInfoFileEvent.value = oid.toString()
        }

    }

    /**
     * 创建待上传文件的信息，上一个文件还没上传完时返回false
     */
    private fun setFileEntity(cachePath: String, type: MessageType, guid: String): Boolean {
        // Rejects a second file while one is pending. The name is split at "/" and then ".":
        // "/sdcard/a.png" gives name "a" and suffix "png"; "a.b.png" gives name "a" and suffix "";
        // "noext" gives name "noext" and suffix "". File.length returns 0 for a missing file, and
        // the audio length is read only for AUDIO.
        if (mFileEntity != null) {
            Toast.makeText(this,
                "请稍后操作，上一个语音/文件/图片/视频还没有上传完！", Toast.LENGTH_SHORT)
                .show()
            Log.e(TAG,
                "请稍后操作，上一个语音/文件/图片/视频还没有上传完！")
            return false
        }
        mFileEntity = FileEntity(
            type, "",
            oid.toString(), mChatFrom.fromid, guid, timestamp = Date().time.toString(),
            cachePath = cachePath
        )
        val fileNameArr = cachePath.split("/")
        val fileName = fileNameArr[fileNameArr.size - 1].split(".")
        mFileEntity!!.name = fileName[0]
        mFileEntity!!.suffix = if (fileName.size == 2) fileName[1] else ""
        val file = File(cachePath)
        mFileEntity!!.fileSize = file.length()
        if (type == MessageType.AUDIO) {
            mFileEntity!!.soundLength = FileUtil.getAudioLength(cachePath)
        }
        return true
    }


    /**
     * Stores a sent message with status SENDING, the whole packet kept as JSON in the last
     * argument, and the current time. For a file message it also copies the name, lowercase
     * suffix, size, local path and sound length and marks the message cached, so the list can show
     * the file before its url exists. fromid must be numeric or toLong throws.
     */
    private fun dataBaseAddMessage(msg: ListenChatParams): OrderRoomMessageEntity {
        val messageEntity = OrderRoomMessageEntity(
            oid, msg.msg!!.guid,
            ChatType.SEND.flag, mChatFrom.fromid.toLong(), mChatFrom.fromavatar, msg.msg!!.msgtype.toInt(),
            msg.msg!!.message, MessageStatusType.SENDING.status.toInt(), false, "",
            "", "", 0, msg.msg!!.timelength.toInt(), false, "",
            Date().time, Gson().toJson(msg))
        if (msg.msg!!.msgtype != MessageType.TEXT.type && mFileEntity != null) {
            messageEntity.isPlay = true
            messageEntity.fileName = mFileEntity!!.name
            messageEntity.fileType = mFileEntity!!.suffix.toLowerCase()
            messageEntity.fileSize = mFileEntity!!.fileSize.toInt()
            messageEntity.isCache = true
            messageEntity.cachePath = mFileEntity!!.cachePath
            messageEntity.soundLength = mFileEntity!!.soundLength
        }

        DatabaseManage.addDatabaseOption(
            DatabaseOptionEntity(
                DatabaseOptionIntentType.MESSAGE_ADD_SEND,
                messageObjectSend = messageEntity
            )
        )
        DatabaseManage.start(this)

        return messageEntity
    }

    /**
     * 关闭软件按键
     */
    private fun closeSoftInput() {
        // peekDecorView returns null before the window's decor exists, and then nothing is hidden.
        val manager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val decorView = window.peekDecorView()
        if (decorView != null) {
            manager.hideSoftInputFromWindow(decorView.windowToken, 0)
        }
    }

    /**
     * Example: a decor height of 2400 with a visible bottom of 1500 and a 130 navigation bar gives
     * 900 > 130, so the keyboard counts as shown. With the keyboard closed and the bottom at 2270
     * the gap is 130, which is not greater, so it counts as hidden.
     */
    private fun isSoftShowing(): Boolean {
        //获取当前屏幕的大小
        val screenHeight = window.decorView.height
        //获取View可见区域的bottom
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        // The keyboard counts as shown when the gap between the visible frame's bottom and the
        // decor view height is more than an on-screen navigation bar takes.
        return screenHeight - rect.bottom > ImmersionBar.getNavigationBarHeight(this)
    }

    /**
     * 动态请求并获取RX权限
     */
    fun getRXPermissions(callBack: () -> Unit) {
        // Only RECORD_AUDIO is checked; when it is granted, callBack runs at once without looking
        // at storage. Otherwise both permissions are requested, and RxPermissions emits true only
        // when every one is granted.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            RxPermissions(this)
                .request(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                    .subscribe(object : Consumer<Boolean?> {
                        override fun accept(granted: Boolean?) {
                            if (granted!!) {
                                callBack()
                            } else {
                                Toast.makeText(
                                    this@ChatActivity, "未获得权限，无法使用该功能",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }

                    })
        } else {
            callBack()
        }

    }


    /**
     * Adds the message only for this room. When flag is true the message is incoming: it is marked
     * read in the database and a RECEIVED_MSG receipt carrying its guid and the current time is
     * sent. If the binder is not yet connected, the local read mark still happens but no receipt
     * goes out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun messageAdd(event: MessageAddEvent) {
        if (event.data.oid == oid) {
            mMessageList.add(event.data)
            rv_chatMessageBox.adapter?.notifyItemInserted(mMessageList.size - 1)
            rv_chatMessageBox.scrollToPosition(mMessageList.size - 1)
        }
        //收到对方发来的消息时，需要第一时间将已读发送出去
        if (event.flag && event.data.oid == oid) {
            DatabaseManage.addDatabaseOption(
                DatabaseOptionEntity(
                    DatabaseOptionIntentType.MESSAGE_UPDATE_STATUS_READ,
                    stringList = listOf(event.data.guid)
                )
            )
            DatabaseManage.start(this)
            Log.e(TAG, "收到消息了并更新")
            val msgReadList = ArrayList<ChatParamsMessageReadEntity>()
            msgReadList.add(
                ChatParamsMessageReadEntity(
                    event.data.guid,
                    Date().time.toString(),
                )
            )
            val msgBean = ListenChatParams(orderid = oid.toString(), from = mChatFrom, read = msgReadList)
            val msg =
                WebSocketChatResult(type = ServiceChatType.RECEIVED_MSG.type, result = msgBean)
            if (mBackgroundServiceBinder != null) {
                mBackgroundServiceBinder!!.sendMessage(msg)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun messageUpdate(event: MessageUpdateEvent) {
        // Matches messages by guid and walks the whole list, so every entry with that guid is
        // updated. The local path and cache flag are copied only when the update carries a
        // non-empty path, which keeps an existing path from being blanked.
        if (event.data.oid == oid) {
            val size = mMessageList.size
            for (i in 0 until size) {
                if (mMessageList[i].guid == event.data.guid) {
                    mMessageList[i].messageStatus = event.data.messageStatus
                    if (event.data.cachePath != "") {
                        mMessageList[i].cachePath = event.data.cachePath
                        mMessageList[i].isCache = event.data.isCache
                    }
                    rv_chatMessageBox.adapter!!.notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Unlike the other handlers, this one does not filter by room. The batch is appended and
     * notified as one range starting at the old size; for example, 2 existing and 5 new give start
     * 2 and count 5. Received messages not yet read are marked read in one database option and
     * acknowledged in one RECEIVED_MSG packet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun messageList(event: MessageListEvent) {
        Log.e(TAG, "messageList获取信息" + event.list.size + "条")
        val readList = ArrayList<String>()
        for (index in 0 until event.list.size) {
            mMessageList.add(event.list[index])
            if (event.list[index].showType == ChatType.RECEIVE.flag && event.list[index]
                    .messageStatus != MessageStatusType.READ.status.toInt()
            ) {
                //如果是收到的消息且未读，则向对方发送这个消息已读
                readList.add(event.list[index].guid)
                Log.e(TAG, event.list[index].guid + "即将设置为已读！")
            }
        }
        rv_chatMessageBox.adapter?.notifyItemRangeInserted(mMessageList.size - event.list.size, event.list.size)
        rv_chatMessageBox.scrollToPosition(mMessageList.size - 1)
        //将已读信息全部更改为已读
        if (readList.size > 0) {
            DatabaseManage.addDatabaseOption(
                DatabaseOptionEntity(
                    DatabaseOptionIntentType.MESSAGE_UPDATE_STATUS_READ,
                    stringList = readList.toList()
                )
            )
            DatabaseManage.start(this)
            val msgReadList = ArrayList<ChatParamsMessageReadEntity>()
            for (guid in readList) {
                msgReadList.add(
                    ChatParamsMessageReadEntity(
                        guid,
                        Date().time.toString()
                    )
                )
            }
            val msgBean = ListenChatParams(orderid = oid.toString(), from = mChatFrom, read = msgReadList)
            val msg =
                WebSocketChatResult(type = ServiceChatType.RECEIVED_MSG.type, result = msgBean)
            // The receipt waits 200 ms, giving the service binding started in initData time to
            // connect when the list arrives at startup; if the binder is still null, the receipt
            // is only logged.
            val countDownTimer = object : CountDownTimer(200, 200) {
                override fun onFinish() {
                    if (mBackgroundServiceBinder != null) {
                        if (mBackgroundServiceBinder != null) {
                            mBackgroundServiceBinder!!.sendMessage(msg)
                        }
                    } else {
                        Log.e(TAG, "mBackgroundServiceBinder还没加载好！")
                    }
                }

                override fun onTick(millisUntilFinished: Long) {

                }

            }
            countDownTimer.start()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun userAvatarUpdate(event: NewestUserInfoEvent) {
        // Every message from that user gets the cached avatar, and each changed row is refreshed
        // on its own.
        val size = mMessageList.size
        for (i in 0 until size) {
            if (mMessageList[i].userId == event.user.uid) {
                mMessageList[i].userAvatar = event.user.userAvatarCache
                rv_chatMessageBox.adapter?.notifyItemRangeChanged(i, 1)
            }
        }
    }

    /**
     * Fills in the saved path and shows the toast box; onBackPressed and closeMask treat that box
     * as an overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun optionFileSaveSuccess(event: FileSaveSuccessEvent) {
        //本地位置提醒
        tv_chatToastDialogConfirmTips.text = "已保存到" + event.cachePath + "下"
        ll_chatToastBackgroundBox.visibility = View.VISIBLE
    }

    /**
     * The three request codes tell the results apart in onActivityResult; PHOTOGRAPH_REQUEST_CODE
     * is internal while the other two are private.
     */
    companion object {
        private const val TAG = "ChatActivity"

        private const val ALBUM_REQUEST_CODE = 1002

        internal const val PHOTOGRAPH_REQUEST_CODE = 1004
        private const val FILE_REQUEST_CODE = 1006
    }
}
