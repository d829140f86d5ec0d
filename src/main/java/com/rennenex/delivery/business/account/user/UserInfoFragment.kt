/*
 * Shows the stored account's profile and lets the user edit it. The profile covers the avatar, the
 * nickname and the phone number. initView wires the click handlers and then fills the views from
 * the account cached in AccountInfoManager. A nickname edit goes from a dialog to
 * userViewModel.updateUserName, and only when that result is observed are the label and the stored
 * account updated. An avatar change sets the inherited upload fields before showing the picker
 * dialog. After the upload, uploadSuccess sends the new URL through the view model, saves it,
 * queues a chat-database user entry and reloads the views.
 */
package com.rennenex.delivery.business.account.user

import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.findNavController
import coil.Coil
import coil.request.ImageRequest
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.chat.entity.ChatParamsSendUserEntity
import com.rennenex.delivery.activity.chat.entity.DatabaseOptionEntity
import com.rennenex.delivery.activity.chat.type.DatabaseOptionIntentType
import com.rennenex.delivery.activity.chat.util.DatabaseManage
import com.rennenex.delivery.api.WEB_CHANGE_PHONE
import com.rennenex.delivery.business.auth.LoginActivity
import com.rennenex.delivery.business.web.DiduWebActivity
import com.rennenex.delivery.core.base.BaseAlbumFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.ext.successToast
import com.rennenex.delivery.oss.OssUploadEntity
import com.rennenex.delivery.oss.OssUploadType
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.google.android.material.imageview.ShapeableImageView
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserInfoFragment : BaseAlbumFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_user_info

    private val userViewModel: UserInfoViewModel by viewModel()

    override fun getViewModel(): BaseViewModel = userViewModel

    override fun initView() {
        super.initView()

        initTitle()

        val ivAvatar = requireView().findViewById<ShapeableImageView>(R.id.ivAvatar)
        // The inherited imageId and ossUploadType are set before the picker dialog opens, so the
        // chosen image is tied to this view and the driver-avatar upload type.
        ivAvatar?.setOnClickListener {
            imageId = R.id.ivAvatar
            ossUploadType = OssUploadType.DRIVER_AVATAR
            avatarChangeDialog.show(childFragmentManager)
        }

        initUserInfo()

        // 手机号修改
        val tvPhoneLabel = requireView().findViewById<AppCompatTextView>(R.id.tvPhoneLabel)
        tvPhoneLabel.setOnClickListener {
            // Changing the phone number opens the web page only for a logged-in account; otherwise
            // the user is sent to LoginActivity instead.
            if (AccountInfoManager.isLogin()){
                DiduWebActivity.openWebActivity(requireContext(),WEB_CHANGE_PHONE)
            }else{
                startActivity(Intent(getContext(), LoginActivity::class.java))
            }

        }


        val tvUserName = requireView().findViewById<AppCompatTextView>(R.id.tvUserName)
        tvUserName?.setOnClickListener {
            //修改用户名称
            showEditName()
        }
    }

    private fun initTitle() {
        val titleBar = requireView().findViewById<LinearLayout>(R.id.titleBar)
        titleBar.initTitleBar(
            title = "个人资料",
            titleColor = R.color.color_2C2C3C,
            leftIcon = R.mipmap.ic_left_back,
            leftBtnClickListener = { v ->
                // 找到导航控制器
                v.findNavController().popBackStack()
            },
            showStatus = true,
            barColor = R.color.white
        )
    }

    private fun initUserInfo() {
        // When no account is stored, the whole block is skipped and the views keep their layout
        // defaults.
        AccountInfoManager.getAccountInfo()?.apply {

            // 加载头像
            val ivAvatar = requireView().findViewById<ShapeableImageView>(R.id.ivAvatar)
            ivAvatar?.let {
                // Coil enqueues the request asynchronously and loads the avatar URL straight into
                // the image view.
                Coil.imageLoader(it.context).enqueue(
                    ImageRequest.Builder(it.context).data(avatar).target(it).build()
                )
            }

            // 加载用户名
            val tvUserName = requireView().findViewById<AppCompatTextView>(R.id.tvUserName)
            tvUserName?.text = userName

            // 加载 手机号码
            val tvPhone = requireView().findViewById<AppCompatTextView>(R.id.tvPhone)
            tvPhone?.text = mobile
        }
    }

    /**
     * The edit field is prefilled from the nickname label's current text, not from the stored
     * account.
     */
    private fun showEditName() {
        val dialog = LinearLayout(requireContext()).apply {
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val editName = AppCompatEditText(requireContext()).apply {
            layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .also {
                        // These margins are raw pixels, 20 on every side.
                        it.setMargins(20, 20, 20, 20)
                    }
            val tvUserName = requireView().findViewById<AppCompatTextView>(R.id.tvUserName)
            val name = tvUserName?.text?.toString()
            setText(name)
        }

        dialog.addView(editName)

        AlertDialog.Builder(requireContext())
            .setTitle("用户昵称修改")
            .setView(dialog)
            .setPositiveButton("确定") { _, _ ->
                updateUserName(editName)
            }.setNegativeButton("取消") { _, _ ->
            }
            .show()
    }

    private fun updateUserName(editName: AppCompatEditText) {
        // The name is trimmed first, so an input of only spaces becomes empty and is rejected
        // before any request is made.
        val newName = editName.text.toString().trim()
        if (TextUtils.isEmpty(newName)) {
            "用户昵称不能为空".successToast()
            return
        }
        // The fragment is the lifecycle owner here, and the label and the stored account change
        // only when this observer fires.
        userViewModel.updateUserName(newName).observe(this) {
            "用户昵称修改成功".successToast()

            // 修改用户名
            val tvUserName = requireView().findViewById<AppCompatTextView>(R.id.tvUserName)
            tvUserName?.text = newName

            // 保存到用户信息存储
            val accountInfo = AccountInfoManager.getAccountInfo()?.apply {
                userName = newName
            }
            AccountInfoManager.restoreAccountInfo(accountInfo)
        }
    }


    override fun uploadSuccess(oss: OssUploadEntity) {
        // 调用头像修改接口
        val avatar = oss.urlHost + "/" + oss.objectKey + oss.style
        userViewModel.uploadAvatar(avatar).observe(this) {
            "用户头像上传成功".successToast()
            // 更新上传成功之后的用户头像
            val accountInfo = AccountInfoManager.getAccountInfo()?.apply {
                this.avatar = avatar
            }
            AccountInfoManager.restoreAccountInfo(accountInfo)

            // The chat user entry is built from the account just updated, so it carries the new
            // avatar and the current nickname.
            val userData = ChatParamsSendUserEntity(
                accountInfo!!.uid,
                fromtype = "2",
                fromname = accountInfo.userName,
                fromavatar = accountInfo.avatar
            )
            // The USER_ADD option is queued first and DatabaseManage is started afterwards, so the
            // start call has the new entry to process.
            DatabaseManage.addDatabaseOption(
                DatabaseOptionEntity(DatabaseOptionIntentType.USER_ADD, userInfo = userData)
            )

            DatabaseManage.start(requireContext())

            // The views are reloaded from the stored account so that the new avatar is shown.
            initUserInfo()
        }

    }
}
