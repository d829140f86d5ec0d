/*
 * Lets a user pick an image from the album or take one with the camera, then uploads it through
 * OssViewModel and shows a full-screen progress overlay. The dialog choice goes to a permission
 * request, then to an external activity; onActivityResult stores the path in imageUri and calls
 * uploadImage. That sets ossInfoEvent, the ossInfoResource observer builds an OssUploadEntity with
 * a progress callback, and the ossUploadResource observer hands the result to the subclass via
 * uploadSuccess. On some phones an album pick first shows a preview overlay, which an EventBus
 * back-press event can close.
 */
package com.rennenex.delivery.core.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.load
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.rennenex.delivery.R
import com.rennenex.delivery.business.delivery.event.OrderPhotographBackPressedEvent
import com.rennenex.delivery.ext.errorToast
import com.rennenex.delivery.ext.toast
import com.rennenex.delivery.oss.OssUploadEntity
import com.rennenex.delivery.oss.OssUploadType
import com.rennenex.delivery.utils.FileUtils
import com.rennenex.delivery.widget.AvatarChooseBottomSheetDialog
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISCameraConfig
import java.text.SimpleDateFormat
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.rennenex.delivery.oss.OssViewModel

/**
 * 调用系统相册以及相机的Fragment
 * 封装了上传图片的流程
 * 调用图片预览布局的相应的功能
 */
abstract class BaseAlbumFragment : BaseFragment() {

    /**
     * The request codes tell album and camera results apart in onActivityResult.
     * picturePreviewLayoutType lives here, so it is shared by every instance of every subclass.
     */
    companion object {
        const val PICTURE_PREVIEW_LAYOUT_TYPE0 = 0
        const val PICTURE_PREVIEW_LAYOUT_TYPE1 = 1
        const val PICTURE_PREVIEW_LAYOUT_TYPE2 = 2
        private const val TAG = "BaseAlbumFragment"
        private const val ALBUM_REQUEST_CODE = 1002
        private const val CAPTURE_REQUEST_CODE = 1004
        /**
         * Holds TYPE1 while the album preview with buttons is showing and returns to TYPE0 once it
         * is dismissed; the back-press handler branches on it.
         */
        var picturePreviewLayoutType: Int = PICTURE_PREVIEW_LAYOUT_TYPE0
    }

    /**
     * Path of the last chosen image, read later when the OSS info arrives rather than passed
     * along, so it must be set before uploadImage is called.
     */
    protected var imageUri: String? = null

    /**
     * Copied unchanged into each OssUploadEntity, so uploadSuccess receives whatever value this
     * held when the OSS info arrived.
     */
    var imageId: Int = 0
    /**
     * Sent as the first element of the ossInfoEvent pair, and may be null if never set.
     */
    var ossUploadType: OssUploadType? = null

    /**
     * Only the most recently inflated preview is kept, and the back-press handler removes that
     * one.
     */
    private var mPicturePreviewLayout: View? = null

    private var progressBarLayoutView: View? = null
    private lateinit var progressBarBackground: ConstraintLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView

    protected val ossViewModel: OssViewModel by viewModel()

    // 与用户选择头像方式相关的代码
    val avatarChangeDialog by lazy {
        // Built once on first access; camera and album choices start their own permission flows,
        // and any other value is ignored.
        AvatarChooseBottomSheetDialog().apply {
            onAvatarMethodClickedListener = AvatarChooseBottomSheetDialog.OnAvatarMethodClickedListener {
                when (it) {
                    // 调用系统相机来拍照
                    AvatarChooseBottomSheetDialog.AvatarMethodEnum.TAKE_PHOTO_METHOD -> {
                        selectPhotoByCamera()
                    }
                    // 从手机相册选择
                    AvatarChooseBottomSheetDialog.AvatarMethodEnum.PHONE_ALBUM_METHOD -> {
                        selectImageFromStorage()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * 显示日期选择器的功能
     */
    fun showDatePicker(onDatePicked: (String) -> Unit) {
        // The chosen date reaches the caller as year-month-day text, for example a four-digit
        // year, then two-digit month and day joined by hyphens.
        val builder = TimePickerBuilder(requireContext(), OnTimeSelectListener { date, v ->
            onDatePicked(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date))
        })
        val pickView = builder.build()
        builder.setLayoutRes(R.layout.layout_custom_date_picker, CustomListener { v: View? ->
            v?.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
                pickView.dismiss()
            }
            v?.findViewById<TextView>(R.id.tvCertain)?.setOnClickListener {
                // returnData passes the current wheel selection to the OnTimeSelectListener above
                // before the picker closes, whereas cancel only closes it.
                pickView.returnData()
                pickView.dismiss()
            }
        })
        pickView.show()
    }

    override fun initView() {
        Log.e(TAG, "拍照根类 - initView")
        // 图片上传逻辑
        ossViewModel.ossInfoResource.observe(this) {
            it?.data?.run {
                val imgPath: String = "$dir$filename/${System.currentTimeMillis()}.png"
                ossViewModel.ossUploadEvent.value = OssUploadEntity(
                    bucketName ?: "",
                    imgPath,
                    imageUri ?: "",
                    host ?: "",
                    style ?: "",
                    imageId,
                    setProgressCallback()
                )
                // Resets the overlay to zero and shows it before any progress callback fires.
                progressBar.progress = 0
                progressText.text = "等待上传中..."
                progressBarBackground.visibility = View.VISIBLE
            }
        }

        // The subclass is notified before the overlay is hidden.
        ossViewModel.ossUploadResource.observe(this) {
            it?.run {
                Log.e(TAG, "uploadSuccess被执行")
                uploadSuccess(this)
                progressText.text = "上传成功"
                progressBar.progress = 100
                progressBarBackground.visibility = View.GONE
            }
        }

        // The observers above use the lateinit progress views, which are only assigned here.
        initProgressBar()
    }

    /**
     * 判断fragment不在生命周期之后就让进度条不显示
     */
    override fun onStop() {
        super.onStop()
        // The lateinit views are assigned only together with this layout, so checking it keeps an
        // unassigned property from being read.
        if (progressBarLayoutView != null) {
            progressBarBackground.visibility = View.GONE
        }
    }

    /**
     * 初始化progressBar布局
     */
    fun initProgressBar() {
        // Inflated once per fragment and added on top of the activity content FrameLayout, so it
        // covers the whole screen; onDestroy removes it.
        if (progressBarLayoutView == null) {
            val rootView =
                requireActivity().findViewById<ViewGroup>(android.R.id.content) as FrameLayout
            progressBarLayoutView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_upload_progressbar, null, false)
            progressBarBackground =
                progressBarLayoutView!!.findViewById(R.id.progressBarBackground)
            progressBar = progressBarLayoutView!!.findViewById(R.id.item_uploadProgressBar)
            progressText = progressBarLayoutView!!.findViewById(R.id.item_uploadProgressBarText)
            // 拦截点击，不让下层布局响应
            progressBarBackground.setOnClickListener { }
            // Stays hidden until upload info arrives.
            progressBarBackground.visibility = View.GONE
            rootView.addView(progressBarLayoutView)
        }
    }

    private fun setProgressCallback(): OSSProgressCallback<PutObjectRequest> {
        return object : OSSProgressCallback<PutObjectRequest> {
            override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                // Rebuilds the overlay if it is missing, so the progress views are assigned before
                // use.
                if (progressBarLayoutView == null) {
                    initProgressBar()
                }
                // For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
                val progress = ((currentSize / totalSize.toDouble()) * 100).toInt()
                progressBar.progress = progress
                // The label is posted to the UI thread, unless the fragment has left its activity.
                // At 100 every byte has been sent but the upload result has not arrived yet, so the
                // label shows server processing instead.
                activity?.runOnUiThread {
                    if (progress < 100) {
                        progressText.text = "已上传${progress}%"
                    } else {
                        progressText.text = "服务器处理中……"
                    }
                }
            }
        }
    }

    /**
     * 打开相机拍照
     */
    fun selectPhotoByCamera() {
        // request emits a single true only when both permissions are granted; the error and
        // completion handlers do nothing.
        rxPermissions.request(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
            .subscribe({ granted ->
                if (granted) {
                    val config = ISCameraConfig.Builder()
                        .needCrop(false)
                        .build()
                    // The camera activity returns the saved file path in the "result" extra under
                    // CAPTURE_REQUEST_CODE.
                    ISNav.getInstance().toCameraActivity(this, config, CAPTURE_REQUEST_CODE)
                } else {
                    errorToast("没有访问相机或读取存储的权限")
                }
            }, {}, {})
    }

    /**
     * 访问手机储存空间并选择图片
     */
    fun selectImageFromStorage() {
        // requestEach reports the outcome in three cases: granted, denied but askable again
        // (toast), or denied for good (dialog offering settings).
        rxPermissions.requestEach(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe({ permission ->
                if (permission.granted) {
                    gotoAlbum()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    errorToast("需要访问相册的权限")
                } else {
                    AlertDialog.Builder(requireActivity())
                        .setMessage("相册权限被禁用，需要去设置开启")
                        .setPositiveButton("去开启") { dialog, which ->
                            gotoSettings()
                        }
                        .setNegativeButton("取消", null)
                        .show()
                }
            }, {}, {})
    }

    /**
     * 前往相册选取的代码
     */
    fun gotoAlbum() {
        // The picked image comes back as a content Uri in onActivityResult under
        // ALBUM_REQUEST_CODE.
        Intent(Intent.ACTION_PICK).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }.also {
            startActivityForResult(it, ALBUM_REQUEST_CODE)
        }
    }

    /**
     * 当上传图片成功时执行，子类按照来自己的实现
     */
    abstract fun uploadSuccess(oss: OssUploadEntity)

    /**
     * Only checks that uri is not null; the observer in initView reads the imageUri field, not
     * this argument, and the second element of the pair is always null.
     */
    open fun uploadImage(uri: String?) {
        uri?.run {
            ossViewModel.ossInfoEvent.value = Pair(ossUploadType, null)
        }
    }

    /**
     * 显示图片预览布局
     */
    private fun picturePreview(uri: Uri?, type: Int) {
        // Only TYPE1 gets an image and button listeners; any other type adds the bare layout.
        picturePreviewLayoutType = type
        val rootView =
            (activity?.findViewById<ViewGroup>(android.R.id.content) as FrameLayout)
        // The preview is added to the first child of the content view, and the back-press handler
        // removes it from that same parent.
        val viewGroup = rootView.getChildAt(0) as ViewGroup
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mPicturePreviewLayout =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.item_album_priture_preview, null)
        if (type == PICTURE_PREVIEW_LAYOUT_TYPE1) {
            val imageView =
                mPicturePreviewLayout!!.findViewById<ImageView>(R.id.iv_itemAlbumPicturePreview)
            imageView.load(uri)
            mPicturePreviewLayout!!.findViewById<AppCompatImageView>(R.id.iv_picturePreviewBack)
                .setOnClickListener {
                    // Back discards the preview and reopens the album for another pick.
                    viewGroup.removeView(mPicturePreviewLayout)
                    gotoAlbum()
                    picturePreviewLayoutType = PICTURE_PREVIEW_LAYOUT_TYPE0
                }
            mPicturePreviewLayout!!.findViewById<AppCompatTextView>(R.id.tv_btn_picturePreviewConfirm)
                .setOnClickListener {
                    viewGroup.removeView(mPicturePreviewLayout)
                    // Confirm uploads the imageUri field, which holds the file path, not the
                    // preview Uri.
                    uploadImage(imageUri)
                    picturePreviewLayoutType = PICTURE_PREVIEW_LAYOUT_TYPE0
                }
        }
        viewGroup.addView(mPicturePreviewLayout, params)
    }

    /**
     * 接收点击返回键事件
     */
    @Subscribe
    fun userClickBackPressedInBase(event: OrderPhotographBackPressedEvent) {
        // A null preview only shows a toast; TYPE0 does nothing, TYPE1 behaves like the preview's
        // back button, and TYPE2 just removes the view.
        mPicturePreviewLayout?.run {
            when (picturePreviewLayoutType) {
                PICTURE_PREVIEW_LAYOUT_TYPE1 -> {
                    val rootView =
                        (activity?.findViewById<ViewGroup>(android.R.id.content) as FrameLayout)
                    val viewGroup = rootView.getChildAt(0) as ViewGroup
                    viewGroup.removeView(mPicturePreviewLayout)
                    gotoAlbum()
                    picturePreviewLayoutType = PICTURE_PREVIEW_LAYOUT_TYPE0
                }
                PICTURE_PREVIEW_LAYOUT_TYPE2 -> {
                    val rootView =
                        (activity?.findViewById<ViewGroup>(android.R.id.content) as FrameLayout)
                    val viewGroup = rootView.getChildAt(0) as ViewGroup
                    viewGroup.removeView(mPicturePreviewLayout)
                }
            }
        } ?: toast("预览图样式对象为空")
    }

    /**
     * 处理自定义前往相册/打开相机后调用此函数
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or one without data is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                ALBUM_REQUEST_CODE -> {
                    // Converts the content Uri to a file path; if the intent has no Uri, imageUri
                    // keeps its previous value.
                    data.data?.run {
                        imageUri = FileUtils.getPath(
                            requireContext(),
                            this
                        )
                    }

                    Log.e(TAG, "手机是：${android.os.Build.BRAND}")
                    // The preview appears only in a subclass whose simple name is
                    // OrderPhotographFragment on brands where isContainPhone returns true;
                    // everything else uploads at once.
                    if (this::class.java.simpleName == "OrderPhotographFragment" && isContainPhone()) {
                        picturePreview(data.data, PICTURE_PREVIEW_LAYOUT_TYPE1)
                    } else {
                        uploadImage(imageUri)
                    }
                }
                CAPTURE_REQUEST_CODE -> {
                    imageUri = data.getStringExtra("result")
                    uploadImage(imageUri)
                }
            }
        }
    }

    /**
     * 判断手机品牌是否不是华为、荣耀或锤子
     */
    private fun isContainPhone(): Boolean {
        // Compares the lowercased brand, so "HUAWEI" becomes "huawei" and returns false, while any
        // other brand returns true.
        with(android.os.Build.BRAND) {
            return if (this.lowercase(Locale.getDefault()) == "huawei" || this.lowercase(Locale.getDefault()) == "honor" || this.lowercase(
                    Locale.getDefault()
                ) == "smartisan"
            ) {
                false
            } else true
        }
    }

    /**
     * 注册EventBus，接收返回键事件
     */
    override fun onStart() {
        super.onStart()
        // onStart can run many times, and this check prevents a second registration; since
        // unregistering happens only in onDestroy, events still arrive while the fragment is
        // stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (progressBarLayoutView?.parent as? ViewGroup)?.removeView(progressBarLayoutView)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
