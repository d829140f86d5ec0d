/*
 * Shows a list of setup steps decoded from a JSON extra, lets the user confirm each step through
 * the view model, and shows each step's paged picture guide. initView parses the "jsonData" extra
 * into a GuideEntity and passes its tips_list to GuideAdapter. The adapter's complete and see
 * callbacks lead to completeStep and seeStep. completeStep marks an item "1" only after the view
 * model's LiveData emits, and then checkSettingStatus restyles the on-screen back button. seeStep
 * lays an overlay view straight onto the content FrameLayout and keeps it in mDialogView; the
 * close button, a failed jump and onBackPressed all remove it.
 */
package com.rennenex.delivery.activity.setting

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import coil.imageLoader
import coil.request.ImageRequest

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.setting.adapter.GuideAdapter
import com.rennenex.delivery.activity.setting.entity.GuideEntity
import com.rennenex.delivery.activity.setting.entity.GuideItemContentEntity
import com.rennenex.delivery.activity.setting.entity.GuideItemEntity
import com.rennenex.delivery.core.base.BaseVMActivity
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.ext.errorToast
import com.rennenex.delivery.utils.SpannableStringUtil
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_operation_guidance.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 操作指引
 */
class OperationGuidanceActivity : BaseVMActivity() {

    /**
     * Koin resolves this lazily on first access; every use goes through operationViewModel.
     */
    private val viewModelLazy by viewModel<OperationGuidanceViewModel>()
    /**
     * The base class gets the same instance that completeStep uses.
     */
    override fun getViewModel(): BaseViewModel = operationViewModel()

    /**
     * Non-null exactly while the step overlay is attached to the content frame; onBackPressed
     * reads it to choose between closing the overlay and leaving.
     */
    private var mDialogView: View? = null//弹窗view

    /**
     * Item列表
     */
    var mItemList: List<GuideItemEntity> = arrayListOf()

    /**
     * Assigned in initView, so nothing may touch it before that.
     */
    private lateinit var mItemAdapter: GuideAdapter

    override fun initView() {
        // The extra must hold JSON matching GuideEntity; its tips_list becomes the one list shared
        // by the adapter and every handler here.
        val jsonData = intent.getStringExtra("jsonData")
        val guide = Gson().fromJson(jsonData, GuideEntity::class.java)
        mItemList = guide.tips_list

        //设置Item
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_operation_guidance.layoutManager = layoutManager
        mItemAdapter = GuideAdapter(mItemList)
        rv_operation_guidance.adapter = mItemAdapter
        // Only items still marked "0" open the confirm dialog; tapping an item already set does
        // nothing beyond the log.
        mItemAdapter.setItemListener {
            onCompleteStep { position ->
                Log.e(TAG, "onCompleteStep")
                if (mItemList[position].is_set == "0")
                    completeStep(position)
            }

            onSeeStep { position ->
                Log.e(TAG, "onSeeStep")
                seeStep(position)
            }
        }

        //客服电话
        val hintSp = SpannableStringUtil(
            this,
            "如果手机系统里设置参数和示例图有误差，请联系客服"
        )
            .first("联系客服")
            .size(14)
            .textColor(R.color.color_598BF6)
            .onClick(tv_operation_guidance_tips_text) {
                // The tapped span shows service_phone and, on confirm, opens the dialer with a
                // "tel:" URI filled in; ACTION_DIAL only fills the number and does not place the
                // call.
                androidx.appcompat.app.AlertDialog.Builder(this@OperationGuidanceActivity)
                    .setTitle("联系客服")
                    .setMessage(guide.service_phone)
                    .setPositiveButton("确定") { _, _ ->
                        val intent =
                            Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + guide.service_phone))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    .setNegativeButton("取消", null)
                    .create()
                    .show()
            }

        tv_operation_guidance_tips_text.text = hintSp
        ll_operation_guidance_back_btn.setOnClickListener {
            // Same test as checkSettingStatus; while any item is "0" the tap only logs.
            if(mItemList.none { it.is_set == "0" }){
                finish()
            }else{
                Log.e(TAG,"还有选项未设置，不可点击")
            }
        }

        // Runs once at start, so a guide whose items all arrive set already shows the active
        // button style.
        checkSettingStatus()
    }


    /**
     * 检查配置
     */
    fun checkSettingStatus() {
        // This only applies the active style and never reverts it, since items here only move from
        // "0" to "1".
        if (mItemList.none { it.is_set == "0"}) {
            ll_operation_guidance_back_btn.setBackgroundResource(R.drawable.style_common_btn_121935_s_4)
            tv_operation_guidance_text2.setTextColor(Color.parseColor("#FFFFFF"))
        }
        else{
            Log.e(TAG,"还有选项未设置，不可点击")
        }
    }

    /**
     * 开启步骤
     */
    fun completeStep(position: Int) {
        // The platform AlertDialog here differs from the appcompat one used for the phone dialog.
        val dialog = AlertDialog.Builder(this@OperationGuidanceActivity)
            .setTitle("设置权限")
            .setMessage("白名单设置不成功会造成APP随时退出的风险，影响订单进程。")
            .setPositiveButton("确定设置好了") { dialog, _ ->
                operationViewModel()
                    .setOperationGuidanceItem(mItemList[position].tips_id)
                    .observe(this) {
                        // Marked only after the LiveData emits, so a request that never emits
                        // leaves the item unset and the dialog open.
                        mItemList[position].is_set = "1"
                        rv_operation_guidance.adapter!!.notifyItemChanged(position)
                        checkSettingStatus()
                        dialog.dismiss()
                    }
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .create()

        // Back presses and outside taps are ignored, so only the two buttons close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * 查看步骤
     */
    fun seeStep(position: Int) {
        //创建弹窗
        val rootFrameLayout = findViewById<FrameLayout>(android.R.id.content)
        // Inflated with no parent and added to the content frame at the end, where it sits on top
        // of the activity layout.
        mDialogView = LayoutInflater.from(this@OperationGuidanceActivity).inflate(R.layout.item_operation_guidance_dialog, null, false)
        //顶部滑步条控件
        val dialogRv = mDialogView!!.findViewById<RecyclerView>(R.id.rv_ll_operation_guidance_dialog_list)

        //关闭按钮
        val dialogCloseBtn = mDialogView!!.findViewById<ImageView>(R.id.iv_operation_guidance_dialog_close_btn)

        //页码
        val pageSize = "/" + mItemList[position].rich_text.size.toString()
        //顶部滑步条
        val pagerSnapHelper = PagerSnapHelper()
        //进行绑定
        pagerSnapHelper.attachToRecyclerView(dialogRv)
        // Each page is one rich_text entry and the snap helper stops one page per swipe; with 3
        // entries the second page shows "2" beside "/3" from pageSize.
        dialogRv.adapter = object : BaseQuickAdapter<GuideItemContentEntity, BaseViewHolder>(R.layout.item_operation_guidance_dialog_item, mItemList[position].rich_text) {

            override fun convert(holder: BaseViewHolder, item: GuideItemContentEntity) {
                val descTv = holder.getView<TextView>(R.id.tv_operation_guidance_dialog_item_desc)
                val mapIv = holder.getView<ImageView>(R.id.iv_operation_guidance_dialog_item_map)
                val currTv = holder.getView<TextView>(R.id.tv_operation_guidance_dialog_item_curr)
                val pageSizeTv = holder.getView<TextView>(R.id.tv_operation_guidance_dialog_item_page_size)
                val goOtherTv = holder.getView<LinearLayout>(R.id.ll_btn_operation_guidance_dialog_item_go_other)
                descTv.text = item.title
                currTv.text = (holder.layoutPosition + 1).toString()
                pageSizeTv.text = pageSize

                //加载图片
                mapIv.context.imageLoader.enqueue(
                    ImageRequest.Builder(mapIv.context)
                        .data(item.img)
                        .target(mapIv)
                        .build()
                )

                //跳转其他页面
                if(mItemList[position].url != "" && mItemList[position].url_name != ""){
                    // The check above reads the item chosen by seeStep's position, so every page
                    // of one overlay links to the same target.
                    goOtherTv.visibility = View.VISIBLE
                    goOtherTv.setOnClickListener {
                        goOtherPage(mItemList[position].url, mItemList[position].url_name)
                    }
                }


            }
        }

        //点击背景不结束操作
        mDialogView?.setOnClickListener {  }

        //添加监听和点击事件
        dialogCloseBtn.setOnClickListener {
            // Clearing the field keeps onBackPressed from trying to close an overlay that is
            // already gone.
            rootFrameLayout.removeView(mDialogView)
            mDialogView = null
        }
        rootFrameLayout.addView(mDialogView)
    }

    fun goOtherPage(intentUrl: String, packageName: String){
        try {
            // url_name is the package and url the class name, forming an explicit intent; if no
            // such activity exists, startActivity throws and the catch runs.
            val componentName = ComponentName(packageName, intentUrl)
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = componentName
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the overlay is closed as well, so the user is back on the step list.
            errorToast("跳转失败，请联系客服")
            val rootFrameLayout = findViewById<FrameLayout>(android.R.id.content)
            rootFrameLayout.removeView(mDialogView)
            mDialogView = null
        }

    }

    override fun onBackPressed() {
        // System back closes an open overlay first; with no overlay it leaves normally, even while
        // steps are still unset.
        if(mDialogView == null) {
            super.onBackPressed()
        }else{
            val rootFrameLayout = findViewById<FrameLayout>(android.R.id.content)
            rootFrameLayout.removeView(mDialogView)
            mDialogView = null
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_operation_guidance
    }

    /**
     * 返回ViewModel(用于自动推断)
     */
    private fun operationViewModel() = viewModelLazy

    companion object {
        /**
         * Tag for the Log.e calls above.
         */
        private const val TAG = "OptionGuideActivity"
    }
}
