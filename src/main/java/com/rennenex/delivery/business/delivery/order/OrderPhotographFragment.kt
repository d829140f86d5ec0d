/*
 * Shows an order's photo checklist grouped by step and uploads one photo at a time. initData
 * fetches the steps, fills a one-row head list of steps and a body list of the chosen step's photo
 * slots. Tapping a slot opens the base class's album dialog, and the base-class callbacks
 * uploadImage and uploadSuccess store the image URL, send that single record to the server and add
 * its points to basePoint. mIndex and the shared children list tie the head, body and upload
 * callbacks together, so a step is chosen first (by getCurrentStepIndex) before any upload. Submit
 * checks reachable steps for missing photos, then either plays the points effect and leaves or
 * shows a reminder.
 */
package com.rennenex.delivery.business.delivery.order

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.photograph.PhotographViewModel
import com.rennenex.delivery.adapter.OrderPhotographBodyAdapter
import com.rennenex.delivery.adapter.OrderPhotographHeadAdapter
import com.rennenex.delivery.adapter.entity.OrderPhotographChildrenEntity
import com.rennenex.delivery.adapter.entity.OrderPhotographEntity
import com.rennenex.delivery.core.base.BaseAlbumFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.ext.toast
import com.rennenex.delivery.oss.OssUploadEntity
import com.rennenex.delivery.oss.OssUploadType
import com.rennenex.delivery.utils.ShowJiFenTeXiao
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class OrderPhotographFragment : BaseAlbumFragment() {

    companion object{
        private const val TAG="OrderPhotographFragment"

        /**
         * Lives in the companion, so every instance shares it and it keeps its value after the
         * screen closes until the next fetch overwrites it; steps numbered up to it are reachable.
         */
        var mNowStep=0

        private const val isSingle = true

        fun getPicturePreviewLayoutType(): Int {
            return BaseAlbumFragment.picturePreviewLayoutType
        }
    }

    /**
     * Only ever added to here, from each single upload's points, for this screen's order. The
     * total is handed to the points effect on submit.
     */
    private var basePoint=0

    /**
     * Position in mList of the step whose slots the body list shows; uploadSuccess writes into
     * that step's children.
     */
    private var mIndex = 0

    var mOrderPhotographBodyAdapter: OrderPhotographBodyAdapter? = null
    /**
     * Read lazily; with no arguments an empty Bundle is passed to fromBundle.
     */
    private val args: OrderPhotographFragmentArgs by lazy {
        OrderPhotographFragmentArgs.fromBundle(arguments ?: Bundle())
    }
    private val orderId: String by lazy { args.orderId }

    var mList: List<OrderPhotographEntity> = ArrayList()

    /**
     * The single list instance handed to the body adapter; it is refilled in place, never
     * replaced, so the adapter keeps seeing current rows.
     */
    val mOrderPhotographChildrenEntityList: MutableList<OrderPhotographChildrenEntity> =
        mutableListOf()

    private val photographViewModel: PhotographViewModel by sharedViewModel()

    override fun getViewModel(): BaseViewModel {
        return photographViewModel
    }

    override fun initView(){
        super.initView()

        initTitle()

        requireView().findViewById<LinearLayout>(R.id.ll_commonNoData).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_orderPhotographHasData).visibility =
            View.GONE


        requireView().findViewById<TextView>(R.id.tv_btn_orderPhotographSubmit).setOnClickListener {
            if (isSingle) {
                picSingleUpload()
            } else {
                picMoreUpload()
            }
        }

    }

    /**
     * Counts empty image slots in every step numbered at or below mNowStep. Example: mNowStep 2,
     * step 1 has one empty slot of two, step 2 has three empty: notCompleteSize is 4 and the
     * message gets one line per step. Steps above mNowStep are not checked.
     */
    private fun picSingleUpload() {
        var notCompleteText = ""
        var notCompleteSize = 0

        if (mList.size>0){
            for (stepEntry in mList){

                if (stepEntry.step.toInt()<=mNowStep){

                    var mCurrentNotCompleteChildrenSize=0

                    // Throws if a reachable step has null children.
                    for (child in stepEntry.children!!){
                        if (child.image==""){
                            mCurrentNotCompleteChildrenSize+=1
                            notCompleteSize+=1
                        }
                    }

                    if (mCurrentNotCompleteChildrenSize>0){
                        notCompleteText += "【" + stepEntry.title + "】" + "还需上传" + mCurrentNotCompleteChildrenSize + "个记录\n"
                    }
                }
            }
        }

        // Nothing missing: plays the points effect with the accumulated basePoint and pops back
        // only from the effect's callback.
        if (notCompleteSize==0){
            ShowJiFenTeXiao.showJiFenTeXiao(requireContext(),requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailPhotographBigBox),requireView().findViewById<LinearLayout>(R.id.ll_orderPhotographSubmitBox),basePoint){
                findNavController().popBackStack()
            }

        }else{
            val mDialog= AlertDialog.Builder(requireContext()).setTitle("行程记录拍照提醒").
            setMessage(notCompleteText) .
            setPositiveButton("接着上传"){ dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }  .setNegativeButton("退出"){dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                findNavController().popBackStack()
            }
                .create()

            // Neither back nor an outside tap closes it, so the user must pick continue (just
            // dismiss) or exit (dismiss and pop back).
            mDialog.setCancelable(false)
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.show()

        }

    }

    private fun picMoreUpload() {

    }

    private fun initTitle() {

        requireView().findViewById<LinearLayout>(R.id.titleBar).initTitleBar(
            title = "拍照上传",
            barColor = R.color.color_2C2C3C,
            leftIcon = R.mipmap.ic_left_back,
            leftBtnClickListener =  { it.findNavController().popBackStack() }
        )

    }

    override fun initData(){

        photographViewModel.fetchOrderShipAddressPhotoList(orderId).observe(this, {
            if (it != null) {

                val needUpload=it.need_upload
                // Set before the list is handled, because the step-tap check and
                // getCurrentStepIndex both read it.
                mNowStep=it.now_step.toInt()

                it.list?.let { list ->
                    mList = list
                    // Content shows only when need_upload is "1" and the list is non-empty;
                    // otherwise the placeholder shows with a toast.
                    if (needUpload == "1"&& mList.size>0) {

                        val mOrderPhotographHeadAdapter =
                            OrderPhotographHeadAdapter(mList)

                        // Span count equals the step count with vertical orientation, so all steps
                        // sit side by side in one row; three steps give three columns.
                        requireView().findViewById<RecyclerView>(R.id.rv_orderPhotographHead)
                            .layoutManager =
                            StaggeredGridLayoutManager(mList.size, StaggeredGridLayoutManager.VERTICAL)
                        requireView().findViewById<RecyclerView>(R.id.rv_orderPhotographHead)
                            .adapter = mOrderPhotographHeadAdapter

                        mOrderPhotographHeadAdapter.setItemListener {
                            onTakePhotoStep { position ->

                                if (mList[position].step.toInt() > mNowStep) {
                                    toast("该阶段行程记录暂时无法上传")
                                } else {
                                    mOrderPhotographHeadAdapter.chooseStep = mList[position].step.toInt()
                                    mOrderPhotographHeadAdapter.notifyDataSetChanged()
                                    // Rows are copied before the body adapter is notified, and
                                    // mIndex is updated so later uploads go to this step.
                                    setOrderPhotographChildrenEntityList(mList[position].children!!)
                                    mIndex = position
                                    mOrderPhotographBodyAdapter?.notifyDataSetChanged()
                                }
                            }

                        }

                        // Initial step: the one matching mNowStep, else the last.
                        mIndex = getCurrentStepIndex(mList)

                        setOrderPhotographChildrenEntityList(mList[mIndex].children!!)

                        mList[mIndex].children?.let {

                            mOrderPhotographBodyAdapter = OrderPhotographBodyAdapter(
                                mOrderPhotographChildrenEntityList
                            )

                            LinearLayoutManager(requireContext()).apply {
                                orientation = RecyclerView.VERTICAL
                            }.apply {
                                requireView().findViewById<RecyclerView>(R.id.rv_orderPhotographBody)
                                    .layoutManager = this
                                requireView().findViewById<RecyclerView>(R.id.rv_orderPhotographBody)
                                    .adapter = mOrderPhotographBodyAdapter

                                mOrderPhotographBodyAdapter!!.setItemListener {

                                    // Take and retake follow the same path: the tapped row is
                                    // stored in imageId and the album dialog opens with the
                                    // ship-address upload type.
                                    onTakePhoto { pos ->
                                        imageId = pos
                                        ossUploadType = OssUploadType.ORDER_SHIP_ADDRESS
                                        avatarChangeDialog.show(childFragmentManager)

                                    }
                                    onRetakePhoto { pos ->

                                        imageId = pos
                                        ossUploadType = OssUploadType.ORDER_SHIP_ADDRESS
                                        avatarChangeDialog.show(childFragmentManager)
                                    }
                                }
                            }

                        }

                        requireView().findViewById<LinearLayout>(R.id.ll_commonNoDataBox).visibility =
                            View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.cl_orderPhotographHasData).visibility =
                            View.VISIBLE

                    }else{
                        requireView().findViewById<LinearLayout>(R.id.ll_commonNoDataBox).visibility =
                            View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.cl_orderPhotographHasData).visibility =
                            View.GONE

                        toast("当前阶段不需要上传")
                    }

                } ?:kotlin.run {
                    requireView().findViewById<LinearLayout>(R.id.ll_commonNoDataBox).visibility =
                        View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.cl_orderPhotographHasData).visibility =
                        View.GONE
                }

            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_commonNoDataBox).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_orderPhotographHasData).visibility =
                    View.GONE
            }


        })


    }

    /**
     * Adds the same element objects held by the step, so changing a row's image or id here is seen
     * through mList too.
     */
    internal fun setOrderPhotographChildrenEntityList(list: List<OrderPhotographChildrenEntity>) {

        mOrderPhotographChildrenEntityList.clear()

        list.forEach {
            mOrderPhotographChildrenEntityList.add(it)
        }
    }

    // Index of the entry for the current step, or the last index if none matches.
    internal fun getCurrentStepIndex(list: List<OrderPhotographEntity>): Int {

        // Example: steps "1","2","3" with mNowStep 2 give index 1; mNowStep 5 matches none and
        // gives 2.
        for (index in list.indices) {
            if (mList[index].step == mNowStep.toString()) {
                return index
            }
        }

        return list.size - 1

    }


    /**
     * A null uri does nothing; otherwise the upload type paired with orderId is posted to
     * ossInfoEvent, and the uri itself is not passed on here.
     */
    override fun uploadImage(uri: String?) {

        if (uri != null) {
            ossViewModel.ossInfoEvent.value = ossUploadType to orderId
        }

    }

    override fun uploadSuccess(oss: OssUploadEntity) {

        // Joins host and key with one slash: host "H" and key "k.jpg" give "H/k.jpg".
        val url = oss.urlHost + "/" + oss.objectKey

        // resId indexes both the step's children and the body rows, so it relies on the chosen
        // step being unchanged since the photo was picked.
        mList[mIndex].children?.get(oss.resId)?.image = url

        mOrderPhotographChildrenEntityList[oss.resId].image = url
        mOrderPhotographBodyAdapter?.notifyItemChanged(oss.resId)

        val mOrderPhotographChildrenEntity = mList[mIndex].children!![oss.resId]

        // Sends only this row; each reply adds its points to basePoint, a retake included, and
        // stores the returned id on the row.
        photographViewModel.setOrderShipAddressPhotoUploadSingle(mOrderPhotographChildrenEntity)
            .observe(this,{
                if (it!=null){
                    basePoint+=it.points.toInt()
                    mOrderPhotographChildrenEntityList[oss.resId].id =  it.id
                }
            })



    }

    override fun getLayoutRes(): Int = R.layout.fragment_order_photograph
}
