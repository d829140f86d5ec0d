/*
 * Collects a supercargo's hazardous-goods operation certificate, ID card photos and personal
 * details, prefills them from saved step-two data, and submits them together with the saved driver
 * and truck data as one certification request. A single lazily loaded info object is shared: image
 * uploads and the next button write into it, and each of these paths saves it back to
 * AuthStep2SupercargoManager. Tapping an image first records the target view and upload type, then
 * opens the picker dialog, so that uploadSuccess can route the returned URL to the matching field.
 * The next button checks the fields in a fixed order and stops at the first failure. Once every
 * check passes, it saves the data, submits it and navigates when the result is observed.
 */
package com.rennenex.delivery.business.auth.carregister

import android.text.TextUtils
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.findNavController
import com.rennenex.delivery.R
import com.rennenex.delivery.core.base.BaseAlbumFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.CarCertificationInfo
import com.rennenex.delivery.entity.CarVerifyDriverInfo
import com.rennenex.delivery.entity.CarVerifySuperCarInfo
import com.rennenex.delivery.entity.CarVerifyTruckInfo
import com.rennenex.delivery.ext.errorToast
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.ext.isIdCard
import com.rennenex.delivery.oss.OssUploadEntity
import com.rennenex.delivery.oss.OssUploadType
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.preference_manage.AuthStep1DriverManager
import com.rennenex.delivery.preference_manage.AuthStep2SupercargoManager
import com.rennenex.delivery.preference_manage.AuthStep3CarInfoManager
import com.rennenex.delivery.utils.Logger
import com.rennenex.delivery.widget.CarInfoCheckLayout
import com.rennenex.delivery.widget.VerifyImageView
import org.koin.androidx.viewmodel.ext.android.viewModel

class AuthSupercargoFragment : BaseAlbumFragment() {

    override fun getLayoutRes() = R.layout.fragment_car_register_two

    override fun getViewModel(): BaseViewModel = carRegisterViewModel
    /**
     * Also returned by getViewModel, so the base class works with this same instance.
     */
    private val carRegisterViewModel: CarRegisterViewModel by viewModel()
    /**
     * Lazy, so the saved step-two data is read on first use. Every later edit changes this one
     * object, which is why saving it again keeps the manager in step with the screen.
     */
    private val superCarInfo by lazy {
        AuthStep2SupercargoManager.supercargo ?: CarVerifySuperCarInfo()
    }

    /**
     * Runs the base setup first, then the title, the page prefill and the listeners. The listeners
     * can rely on the views already holding any restored values.
     */
    override fun initView() {
        super.initView()

        initTitle()

        // Tags the shared check layout with type 1; the meaning of that value lives in
        // CarInfoCheckLayout.
        requireView().findViewById<CarInfoCheckLayout>(R.id.carInfo)?.setType(1)
        initPage()
        initListener()
    }

    private fun initPage() {
        // The form is filled only when step-two data was saved before. Image fields are loaded
        // only when a path is present, so a missing photo leaves the view as it is.
        if (AuthStep2SupercargoManager.isExist()) {
            superCarInfo.dangerlicensepath?.let {
                requireView().findViewById<VerifyImageView>(R.id.tvCarDangerInfo).loadImage(it)
            }
            requireView().findViewById<AppCompatEditText>(R.id.etCarDangerDate)
                .setText(superCarInfo.dangerlicensefirsttime)
            requireView().findViewById<AppCompatEditText>(R.id.etCarDangerEndDate)
                .setText(superCarInfo.dangerlicenseendtime)
            superCarInfo.idphotoa?.let {
                requireView().findViewById<VerifyImageView>(R.id.tvCardLeft).loadImage(it)
            }
            superCarInfo.idphotob?.let {
                requireView().findViewById<VerifyImageView>(R.id.tvCardRight).loadImage(it)
            }
            requireView().findViewById<AppCompatEditText>(R.id.etUserName)
                .setText(superCarInfo.truename)
            requireView().findViewById<AppCompatEditText>(R.id.etCardNo)
                .setText(superCarInfo.idnumber)
            requireView().findViewById<AppCompatEditText>(R.id.etCardDate)
                .setText(superCarInfo.idendtime)
            requireView().findViewById<AppCompatEditText>(R.id.etCardContact)
                .setText(superCarInfo.mobile)
        }
    }

    private fun initListener() {

        // Goes back to the previous step without saving anything typed on this page.
        requireView().findViewById<AppCompatTextView>(R.id.btnDriverLast).setOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<VerifyImageView>(R.id.tvCardLeft).setOnClickListener {
            selectImageType(R.id.tvCardLeft, OssUploadType.SUPER_CAR_GO_PHOTO_A)
        }
        requireView().findViewById<VerifyImageView>(R.id.tvCardRight).setOnClickListener {
            selectImageType(R.id.tvCardRight, OssUploadType.SUPER_CAR_GO_PHOTO_B)
        }
        requireView().findViewById<VerifyImageView>(R.id.tvCarDangerInfo).setOnClickListener {
            selectImageType(R.id.tvCarDangerInfo, OssUploadType.SUPER_CAR_GO_DANGER_LICENSE_PATH)
        }
        requireView().findViewById<AppCompatEditText>(R.id.etCardDate).setOnClickListener {
            // The picker's chosen string is written into the field; it is only read back into
            // superCarInfo when next is pressed.
            showDatePicker {
                requireView().findViewById<AppCompatEditText>(R.id.etCardDate).setText(it)
            }
        }
        requireView().findViewById<AppCompatEditText>(R.id.etCarDangerDate)
            .setOnClickListener {
                showDatePicker {
                    requireView().findViewById<AppCompatEditText>(R.id.etCarDangerDate).setText(it)
                }
            }
        requireView().findViewById<AppCompatEditText>(R.id.etCarDangerEndDate)
            .setOnClickListener {
                showDatePicker {
                    requireView().findViewById<AppCompatEditText>(R.id.etCarDangerEndDate)
                        .setText(it)
                }
            }
        requireView().findViewById<AppCompatTextView>(R.id.btnDriverNext).setOnClickListener {
            // The checks run in screen order: certificate photo, its two dates, both ID photos,
            // name, ID number and its format, ID expiry, then phone. The first failure shows a
            // toast and returns. Text fields already read stay assigned in memory but are not
            // saved until the next successful pass or the next upload.
            if (TextUtils.isEmpty(superCarInfo.dangerlicensepath)) {
                errorToast("请上传危险品操作证")
                return@setOnClickListener
            }
            superCarInfo.dangerlicensefirsttime =
                requireView().findViewById<AppCompatEditText>(R.id.etCarDangerDate).text.toString()
                    .trim()
            if (TextUtils.isEmpty(superCarInfo.dangerlicensefirsttime)) {
                errorToast("请选择危险品车操作证初次领证日期")
                return@setOnClickListener
            }
            superCarInfo.dangerlicenseendtime =
                requireView().findViewById<AppCompatEditText>(R.id.etCarDangerEndDate).text.toString()
                    .trim()
            if (TextUtils.isEmpty(superCarInfo.dangerlicenseendtime)) {
                errorToast("请选择危险品车操作证有效结束日期")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(superCarInfo.idphotoa)) {
                errorToast("请上传身份证正面")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(superCarInfo.idphotob)) {
                errorToast("请上传身份证国徽面")
                return@setOnClickListener
            }

            superCarInfo.truename =
                requireView().findViewById<AppCompatEditText>(R.id.etUserName).text.toString().trim()
            if (TextUtils.isEmpty(superCarInfo.truename)) {
                errorToast("请输入真实姓名")
                return@setOnClickListener
            }

            superCarInfo.idnumber =
                requireView().findViewById<AppCompatEditText>(R.id.etCardNo).text.toString().trim()
            if (TextUtils.isEmpty(superCarInfo.idnumber)) {
                errorToast("请输入身份证号码")
                return@setOnClickListener
            }
            // The emptiness check just above means idnumber is already known to be non-empty here.
            if (!superCarInfo.idnumber!!.isIdCard()) {
                errorToast("身份证号码校验不通过")
                return@setOnClickListener
            }
            superCarInfo.idendtime =
                requireView().findViewById<AppCompatEditText>(R.id.etCardDate).text.toString().trim()
            if (TextUtils.isEmpty(superCarInfo.idendtime)) {
                errorToast("请选择身份证有效结束日期")
                return@setOnClickListener
            }

            superCarInfo.mobile = requireView().findViewById<AppCompatEditText>(R.id.etCardContact)
                .text.toString().trim()
            if (TextUtils.isEmpty(superCarInfo.mobile)) {
                errorToast("请输入紧急联系人电话")
                return@setOnClickListener
            }
            // The data is saved before the request, so the entries survive even if submission does
            // not lead onward. Missing driver or truck data falls back to empty objects rather
            // than blocking the request.
            AuthStep2SupercargoManager.restoreInfo(superCarInfo)
            // 提交认证资料: the waiting page opens once the server accepts; a refusal toasts and stays here.
            carRegisterViewModel.fetchCarCertification(CarCertificationInfo(
                AuthStep1DriverManager.driver ?: CarVerifyDriverInfo(),
                AuthStep3CarInfoManager.truck ?: CarVerifyTruckInfo(), superCarInfo)
            ).observe(viewLifecycleOwner) {
                // Each press of next adds another observer tied to the view lifecycle, and every
                // emission it receives navigates.
                val directions = AuthSupercargoFragmentDirections.actionToCarRegisterTwo()
                findNavController().navigate(directions)
            }
        }
    }

    /**
     * imageId and ossUploadType must be set before the dialog opens, because the upload callback
     * uses imageId to decide which field receives the URL.
     */
    private fun selectImageType(id: Int, type: OssUploadType) {
        imageId = id
        ossUploadType = type
        avatarChangeDialog.show(childFragmentManager)
    }

    override fun uploadSuccess(oss: OssUploadEntity) {
        // The URL is the host, a slash, then the object key with the style appended directly. For
        // example, host "H", key "K" and style "S" give "H/KS".
        val imageUrl = "${oss.urlHost}/${oss.objectKey}${oss.style}"
        Logger.INS.d("imageUrl", imageUrl)
        // An imageId that matches none of the three views changes no field, but the info is still
        // saved below.
        when (imageId) {
            R.id.tvCarDangerInfo -> {
                superCarInfo.dangerlicensepath = imageUrl
                requireView().findViewById<VerifyImageView>(R.id.tvCarDangerInfo).loadImage(imageUrl)
            }
            R.id.tvCardLeft -> {
                superCarInfo.idphotoa = imageUrl
                requireView().findViewById<VerifyImageView>(R.id.tvCardLeft).loadImage(imageUrl)
            }
            R.id.tvCardRight -> {
                superCarInfo.idphotob = imageUrl
                requireView().findViewById<VerifyImageView>(R.id.tvCardRight).loadImage(imageUrl)
            }
        }
        // Saves after every upload, so photos persist even if the user leaves before pressing
        // next.
        AuthStep2SupercargoManager.restoreInfo(superCarInfo)
    }

    private fun initTitle() {
        // The right-hand button logs out from this registration step.
        requireView().findViewById<LinearLayout>(R.id.titleBar).initTitleBar(title = "注册",
            showRightBtn = true, rightBtnText = "退出登录",
            rightBtnClickListener = { AccountInfoManager.logout(requireContext()) })
    }
}
