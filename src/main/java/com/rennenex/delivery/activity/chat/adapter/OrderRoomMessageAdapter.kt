/*
 * Renders an order chat room's messages in a RecyclerView, picking a left row layout for received
 * messages and a right one for the rest, then filling the row's message box with a text, picture,
 * file, audio or video view. Binding shows a time label only when a message is more than a second
 * after the one before it, loads the avatar, and for right rows sets a status label. Media
 * messages check the local cache path first; a missing cache file is queued for re-download
 * through LocationCache, and the row uses the remote file path meanwhile. Every message view sends
 * taps and long presses to the callbacks built by setMessageBoxClickListener.
 */
package com.rennenex.delivery.activity.chat.adapter

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.delivery.AppContext
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.chat.entity.FileEntity
import com.rennenex.delivery.activity.chat.type.ChatType
import com.rennenex.delivery.activity.chat.type.MessageStatusType
import com.rennenex.delivery.activity.chat.type.MessageType
import com.rennenex.delivery.activity.chat.util.FileUtil
import com.rennenex.delivery.activity.chat.util.LocationCache
import com.rennenex.delivery.activity.chat.widget.RadiuImageView
import com.rennenex.delivery.database.entity.OrderRoomMessageEntity
import com.rennenex.delivery.emoji.EmojiUtil
import com.rennenex.delivery.utils.load

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The list is held by reference and never copied or changed here, so after the caller changes its
 * contents a matching notify call is needed for rows to update; positions passed to callbacks
 * index this same list.
 */
class OrderRoomMessageAdapter(val msgList: List<OrderRoomMessageEntity>) :
    RecyclerView.Adapter<OrderRoomMessageViewHolder>() {

    companion object {
        private const val TAG = "OrderRoomMessageAdapter"
    }

    /**
     * showType doubles as the view type, so onCreateViewHolder gets it back and compares it with
     * ChatType.RECEIVE.flag.
     */
    override fun getItemViewType(position: Int): Int {
        return msgList[position].showType
    }

    /**
     * Runs the block on a fresh builder, so each call replaces every earlier callback; each
     * callback for a message kind that can be clicked must be set inside the block.
     */
    fun setMessageBoxClickListener(listener: MessageBoxClickBuilder.() -> Unit) {
        val builder = MessageBoxClickBuilder()
        builder.listener()
        this.listener = builder
    }

    /**
     * Read only inside click listeners, so it must be assigned before the first tap, not before
     * binding.
     */
    private lateinit var listener: MessageBoxClickCallback

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OrderRoomMessageViewHolder {
        // Only the RECEIVE flag selects the left layout; SEND and any other value get the right
        // layout and holder.
        return if (viewType == ChatType.RECEIVE.flag) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_left_msg, parent, false)

            LeftOrderRoomMessageViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_right_msg, parent, false)
            RightOrderRoomMessageViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: OrderRoomMessageViewHolder, position: Int) {
        val msg: OrderRoomMessageEntity = msgList[position]

        // Left rows carry no status label, but they can show a red dot for unplayed audio.
        if (holder is LeftOrderRoomMessageViewHolder) {
            // 消息接收时间
            val orderMessageTime = if (isShowTime(position)) {
                // format(Object) treats the Long as epoch milliseconds and prints month-day and
                // hour:minute.
                SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(msg.sendTimestamp)
            } else null

            // A null label hides the view instead of leaving the time text a recycled row held for
            // an earlier message.
            orderMessageTime?.let {
                holder.lTimeText.text = it
                holder.lTimeText.visibility = View.VISIBLE
            } ?: kotlin.run {
                holder.lTimeText.visibility = View.GONE
            }

            // 用户头像
            holder.lUserAvatar.load(msg.userAvatar)

            // Rows are recycled, so the box is emptied and the red dot hidden before this
            // message's view is added.
            holder.lMessageBox.removeAllViews()
            holder.lMessageSoundNoPlay.visibility = View.GONE
            // messageType is matched through its string form against the MessageType type strings;
            // a value matching none is only logged and the box stays empty.
            when (msg.messageType.toString()) {
                MessageType.TEXT.type -> {
                    val view = getTextMessageView(
                        R.layout.item_chat_left_msg_text,
                        msg.messageText,
                        position
                    )
                    holder.lMessageBox.addView(view)
                }
                MessageType.PICTURE.type -> {
                    // checkFileExists runs only when isCache is true; if the cached file is
                    // missing it queues a download and the picture loads from filePath.
                    val path = if (msg.isCache && checkFileExists(msg)) {
                        msg.cachePath
                    } else msg.filePath
                    val view = getImageMessageView(position, path)
                    holder.lMessageBox.addView(view)
                }
                MessageType.FILE.type -> {
                    // The result is unused: the call is made only so a missing cache file gets
                    // queued; the file view shows just name, size and icon.
                    checkFileExists(msg)
                    val view = getFileMessageView(
                        R.layout.item_chat_left_msg_file,
                        position,
                        msg.fileName, msg.fileSize,
                        getFileTypePic(msg.fileType)
                    )
                    holder.lMessageBox.addView(view)
                }
                MessageType.AUDIO.type -> {
                    checkFileExists(msg)
                    val view = getAudioMessageView(
                        R.layout.item_chat_left_msg_sound, holder, position,
                        msg.soundLength.toString()
                    )
                    holder.lMessageBox.addView(view)

                    // isPlay false marks audio not yet played; since the dot was hidden above,
                    // played messages on recycled rows do not keep it.
                    if (!msg.isPlay) {
                        // 显示小红点
                        holder.lMessageSoundNoPlay.visibility = View.VISIBLE
                    }
                }
                MessageType.VIDEO.type -> {
                    // 需要文件缓存
                    val view = if (msg.isCache && checkFileExists(msg)) {
                        getVideoMessageView(position, msg.cachePath, true)
                    } else {
                        getVideoMessageView(position, msg.filePath, false)
                    }
                    holder.lMessageBox.addView(view)
                }
                else -> {
                    Log.e(TAG, "未知类型暂不做处理")
                }
            }

        } else if (holder is RightOrderRoomMessageViewHolder) {
            // 订单消息时间
            val orderMessageTime = if (isShowTime(position)) {
                SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(msg.sendTimestamp)
            } else null

            orderMessageTime?.let {
                holder.rTimeText.text = it
                holder.rTimeText.visibility = View.VISIBLE
            } ?: kotlin.run {
                holder.rTimeText.visibility = View.GONE
            }

            // 用户头像
            holder.rUserAvatar.load(msg.userAvatar)

            // 发送状态
            holder.rMessageStatusText.text = getMessageStatus(msg.messageStatus)
            // Only READ gets the first color; every other status, unknown ones included, gets the
            // second.
            if (msg.messageStatus.toString() == MessageStatusType.READ.status) {
                holder.rMessageStatusText.setTextColor(Color.parseColor("#9E9EA6"))
            } else {
                holder.rMessageStatusText.setTextColor(Color.parseColor("#F34105"))
            }

            holder.rMessageBox.removeAllViews()

            when (msg.messageType.toString()) {
                MessageType.TEXT.type -> {
                    // The status label is made visible only in the text and audio branches.
                    holder.rMessageStatusText.visibility = View.VISIBLE

                    val view = getTextMessageView(
                        R.layout.item_chat_right_msg_text,
                        msg.messageText,
                        position
                    )
                    holder.rMessageBox.addView(view)
                }
                MessageType.PICTURE.type -> {
                    val path = if (msg.isCache && checkFileExists(msg)) {
                        msg.cachePath
                    } else msg.filePath
                    val view = getImageMessageView(position, path)
                    holder.rMessageBox.addView(view)
                }
                MessageType.FILE.type -> {
                    checkFileExists(msg)
                    val view = getFileMessageView(
                        R.layout.item_chat_right_msg_file,
                        position,
                        msg.fileName, msg.fileSize, getFileTypePic(msg.fileType)
                    )
                    holder.rMessageBox.addView(view)
                }
                MessageType.AUDIO.type -> {
                    holder.rMessageStatusText.visibility = View.VISIBLE

                    checkFileExists(msg)
                    val view = getAudioMessageView(
                        R.layout.item_chat_right_msg_sound, holder, position,
                        msg.soundLength.toString()
                    )
                    holder.rMessageBox.addView(view)
                }
                MessageType.VIDEO.type -> {
                    // A cachePath containing "%20" is shown as a text message instead of a video;
                    // the return just ends binding, since nothing follows this branch.
                    if (msg.cachePath.contains("%20"))  {
                        Log.e(TAG, "文件里有特殊符号")
                        val view = getTextMessageView(
                            R.layout.item_chat_right_msg_text,
                            "文件非法",
                            position
                        )
                        holder.rMessageBox.addView(view)
                        return
                    }

                    // 需要文件缓存
                    val view = if (msg.isCache && checkFileExists(msg)) {
                        getVideoMessageView(position, msg.cachePath, true)
                    } else {
                        getVideoMessageView(position, msg.filePath, false)
                    }
                    holder.rMessageBox.addView(view)
                }
                else -> {
                    Log.e(TAG, "未知类型暂不做处理")
                }
            }


        }
    }

    private fun getTextMessageView(
        resource: Int,
        text: String,
        position: Int
    ): View {
        // Inflated with a null parent, so the layout root's own layout params are not applied; the
        // caller adds the view to the message box.
        val view = LayoutInflater.from(AppContext)
            .inflate(resource, null)
        val textView = view.findViewById<TextView>(R.id.tv_chatMsgText)
        textView.text = text
        EmojiUtil.handlerEmojiText(textView, text, AppContext)
        view.setOnClickListener {
            // The captured position is the one at bind time; a rebind after the list changes
            // installs a new listener with the new position.
            listener.onTextClick(position)
        }
        addLongClick(view, position)
        return view
    }

    private fun getImageMessageView(position: Int, path: String): RadiuImageView {
        val view = RadiuImageView(AppContext)
        val pxSize = dp2px(160)
        // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels; the
        // image itself is loaded later by view.load.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(path, options)
        val imageWidth = options.outWidth.toFloat()
        val imageHeight = options.outHeight.toFloat()

        // 按较长边缩放到 160dp
        val scale = if (imageWidth > imageHeight) {
            imageWidth / pxSize
        } else {
            imageHeight / pxSize
        }
        // 设置图片大小。
        view.layoutParams = LinearLayout.LayoutParams(
            (imageWidth / scale).toInt(),
            (imageHeight / scale).toInt()
        )
        // 加载图片
        view.load(path)
        view.setOnClickListener {
            listener.onPictureClick(position)
        }
        addLongClick(view, position)
        return view
    }

    private fun getFileMessageView(
        resource: Int,
        position: Int,
        fileName: String,
        fileSize: Int,
        fileType: Int
    ): View {
        val view = LayoutInflater.from(AppContext)
            .inflate(resource, null)
        val fileNameView = view.findViewById<TextView>(R.id.tv_chatMsgFileName)
        val fileSizeView = view.findViewById<TextView>(R.id.tv_chatMsgFileSize)
        val fileTypeView = view.findViewById<ImageView>(R.id.iv_chatMsgFileType)
        fileNameView.text = fileName
        // Size is shown as raw bytes with a B suffix, so 2048 prints "2048B".
        fileSizeView.text = "${fileSize}B"
        // fileType is a drawable resource id from getFileTypePic, not the file's type string.
        fileTypeView.load(fileType)

        // 点击事件
        view.setOnClickListener {
            listener.onFileClick(position)
        }
        addLongClick(view, position)
        return view
    }

    private fun getAudioMessageView(
        resource: Int,
        holder: OrderRoomMessageViewHolder,
        position: Int,
        timeLength: String
    ): View {
        val view = LayoutInflater.from(AppContext)
            .inflate(resource, null)
        val soundAnimationView = view.findViewById<ImageView>(R.id.iv_chatMsgSoundAnimation)
        val soundTimeView = view.findViewById<TextView>(R.id.tv_chatMsgSoundTime)
        // timeLength is soundLength as a string, followed by a space and a quote mark.
        soundTimeView.text = "$timeLength “"

        // 点击事件
        val isSend: Boolean = msgList[position].showType == ChatType.SEND.flag
        // isSend is worked out at bind time from showType and captured; the row's holder and its
        // sound animation image are handed to the listener with it.
        view.setOnClickListener {
            listener.onAudioClick(position, holder, soundAnimationView, isSend)
        }
        addLongClick(view, position)
        return view
    }

    private fun getVideoMessageView(
        position: Int,
        path: String,
        isLocal: Boolean = false
    ): RadiuImageView {
        // The thumbnail built from path goes through getFormatPicture, and the result may be null,
        // which the cover choice below handles.
        val firstPicture =
            FileUtil.getBitmapCreateVideoThumbnail(path, isLocal)
        val bitmap = FileUtil.getFormatPicture(firstPicture)
        // The play icon is decoded from resources again on every bind of a video row.
        val bitmapFigure = BitmapFactory.decodeResource(
            AppContext.resources,
            R.mipmap.chat_icon_play
        )
        // Without a thumbnail the play icon alone is the cover.
        val resultVideoCover: Bitmap? = if (bitmap != null) FileUtil.createWaterMaskCenter(bitmap, bitmapFigure) else bitmapFigure
        // 图片覆盖
        val view = RadiuImageView(AppContext)
        view.setImageBitmap(resultVideoCover)
        // 设置点击事件
        view.setOnClickListener {
            listener.onVideoClick(position)
        }
        addLongClick(view, position)
        return view
    }

    /**
     * 添加长点击事件
     */
    private fun <T> addLongClick(view: T, position: Int) {
        // Takes any T but casts it to View, so a non-View argument would throw ClassCastException;
        // every caller here passes a view. Returning true consumes the long press, so the view's
        // click listener does not also fire.
        val boxView = view as View
        boxView.setOnLongClickListener {
            listener.onItemLongClick(boxView, position)
            true
        }
    }

    override fun getItemCount(): Int {
        return msgList.size
    }

    /**
     * Returns true only when cachePath exists on disk. Otherwise it builds a FileEntity asking for
     * filePath to be downloaded into cachePath, adds it to LocationCache, starts the queue and
     * returns false, so callers fall back to the remote path.
     */
    private fun checkFileExists(message: OrderRoomMessageEntity): Boolean {
        // 本地文件缓存检查
        val fileIsExist = FileUtil.fileIsExists(message.cachePath)
        if (!fileIsExist) {
            // A path containing "%20" returns false without queuing any download.
            if (message.cachePath.contains("%20")) {
                Log.e(TAG, "文件里有特殊符号")
                return false
            }
            // 创建下载实体
            val isCache = if (message.cachePath == "") false else true
            val fileEntity = FileEntity(
                MessageType.LOCATION_RE_DOWNLOAD,
                message.filePath,
                message.oid.toString(),
                message.userId.toString(),
                message.guid,
                "",
                "",
                message.sendTimestamp.toString(),
                message.cachePath,
                0, 0, isCache, false
            )
            // 添加到下载任务
            LocationCache.addDownloadFile(fileEntity)
            LocationCache.start()
            return false
        }
        return true
    }

    private fun getMessageStatus(status: Int): String {
        // The Int is compared through its string form against the MessageStatusType status
        // strings; an unmatched value shows "未知".
        return when (status.toString()) {
            MessageStatusType.EDITING.status -> "编辑中"
            MessageStatusType.SENDING.status -> "发送中"
            MessageStatusType.DELIVERED.status -> "已送达"
            MessageStatusType.UNREAD.status -> "未读"
            MessageStatusType.READ.status -> "已读"
            else -> "未知"
        }
    }

    private fun isShowTime(position: Int): Boolean {
        // Position 0 always shows a time; later rows show one only when more than 1000 ms after
        // the row before, so a 1500 ms gap shows it and an 800 ms gap or an earlier timestamp does
        // not.
        return position == 0 ||
                msgList[position].sendTimestamp - msgList[position - 1].sendTimestamp > 1000
    }

    private fun getFileTypePic(type: String): Int {
        // Only the exact string "pdf" gets the PDF icon; any other value, including "PDF" or an
        // empty string, gets the failure icon.
        return when (type) {
            "pdf" -> R.mipmap.chat_icon_pdf
            else -> R.mipmap.chat_icon_pdf_failure
        }
    }

    private fun dp2px(dip: Int): Int {
        val resources: Resources = AppContext.resources
        // applyDimension multiplies by the screen density, and toInt truncates: 160dp at density
        // 2.625 gives 420.
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dip.toFloat(),
            resources.displayMetrics
        )
        return px.toInt()
    }

    /**
     * One callback per message kind plus the long press; every position is an index into msgList.
     */
    interface MessageBoxClickCallback {
        fun onTextClick(position: Int)
        fun onPictureClick(position: Int)
        fun onFileClick(position: Int)
        fun onAudioClick(
            position: Int, holder: OrderRoomMessageViewHolder, imageView: ImageView, isSend: Boolean
        )

        fun onVideoClick(position: Int)
        fun onItemLongClick(view: View, position: Int)
    }

    /**
     * Each ...CallBack function stores its lambda in a lateinit field, and each override forwards
     * to that field; a callback whose setter was never called throws
     * UninitializedPropertyAccessException when invoked.
     */
    class MessageBoxClickBuilder : MessageBoxClickCallback {
        fun onTextMessageBoxClickCallBack(listener: (position: Int) -> Unit) {
            onTextMessageBoxClickListener = listener
        }

        fun onPictureMessageBoxClickCallBack(listener: (position: Int) -> Unit) {
            onPictureMessageBoxClickListener = listener
        }

        fun onFileMessageBoxClickCallBack(listener: (position: Int) -> Unit) {
            onFileMessageBoxClickListener = listener
        }

        /**
         * Receives the same four values getAudioMessageView captured, so the lambda can reach the
         * row's holder and sound animation image.
         */
        fun onAudioMessageBoxClickCallBack(listener: (position: Int, holder: OrderRoomMessageViewHolder, imageView: ImageView, isSend: Boolean) -> Unit) {
            onAudioMessageBoxClickListener = listener
        }

        fun onVideoMessageBoxClickCallBack(listener: (position: Int) -> Unit) {
            onVideoMessageBoxClickListener = listener
        }

        /**
         * The view passed on is the whole message view that was long pressed, not the row.
         */
        fun onItemLongClickCallBack(listener: (selectView: View, position: Int) -> Unit) {
            onItemLongClickListener = listener
        }

        private lateinit var onTextMessageBoxClickListener: (position: Int) -> Unit
        private lateinit var onPictureMessageBoxClickListener: (position: Int) -> Unit
        private lateinit var onFileMessageBoxClickListener: (position: Int) -> Unit
        private lateinit var onAudioMessageBoxClickListener: (position: Int, holder: OrderRoomMessageViewHolder, imageView: ImageView, isSend: Boolean) -> Unit
        private lateinit var onVideoMessageBoxClickListener: (position: Int) -> Unit
        private lateinit var onItemLongClickListener: (selectView: View, position: Int) -> Unit

        override fun onTextClick(position: Int) {
            onTextMessageBoxClickListener(position)
        }

        override fun onPictureClick(position: Int) {
            onPictureMessageBoxClickListener(position)
        }

        override fun onFileClick(position: Int) {
            onFileMessageBoxClickListener(position)
        }

        override fun onAudioClick(
            position: Int,
            holder: OrderRoomMessageViewHolder,
            imageView: ImageView,
            isSend: Boolean
        ) {
            // Calls the stored lambda directly; nothing here checks whether the holder still shows
            // the same position.
            onAudioMessageBoxClickListener(position, holder, imageView, isSend)
        }

        override fun onVideoClick(position: Int) {
            onVideoMessageBoxClickListener(position)
        }

        override fun onItemLongClick(view: View, position: Int) {
            // Unlike the click callbacks, this one also receives the pressed view, as addLongClick
            // passes it.
            onItemLongClickListener(view, position)
        }

    }
}
