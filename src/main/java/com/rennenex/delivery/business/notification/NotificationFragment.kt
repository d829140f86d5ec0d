/*
 * Shows the system notification list with pull-to-refresh and automatic load-more, paging through
 * NotificationViewModel with the last received message id as cursor. Starting or refreshing resets
 * the cursor to 0, so the next response replaces the list; later pages are appended and move the
 * cursor on. Tapping an order_rob_push message reads an orderid from its web URL and opens the
 * listen-order screen.
 */
package com.rennenex.delivery.business.notification

import android.net.Uri
import android.text.TextUtils
import android.widget.LinearLayout

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rennenex.delivery.R
import com.rennenex.delivery.api.BASE_WEB_URL
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.ext.initTitleBar
import com.gyf.immersionbar.ImmersionBar

import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationFragment : BaseFragment() {

    /**
     * Cursor sent as the message id. A value of 0 asks for the first page and makes the result
     * replace the list; otherwise it holds the id of the last item loaded.
     */
    private var lastId = 0
    private val mNotificationViewModel: NotificationViewModel by viewModel()
    private val mAdapter by lazy {
        NotificationAdapter().apply {
            setOnItemClickListener { _, _, position ->
                clickMessage(
                    this,
                    position
                )
            }
        }
    }

    override fun getViewModel(): BaseViewModel = mNotificationViewModel

    override fun initView() {
        initTitle()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { refresh() }
        mAdapter.loadMoreModule.setOnLoadMoreListener { requestList() }
        mAdapter.loadMoreModule.isAutoLoadMore = true
        // A first page too short to fill the screen does not trigger load-more by itself.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    private fun initTitle() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init()
        requireView().findViewById<LinearLayout>(R.id.titleBar).initTitleBar(
            "系统通知",
            titleColor = R.color.color_2C2C3C,
            leftIcon = R.mipmap.ic_left_back,
            leftBtnClickListener = { requireActivity().onBackPressed() },
            showLeftIcon = true,
            barColor = R.color.white,
            showStatus = true
        )
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from the order screen reloads from the top with the
        // spinner showing.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        refresh()
    }

    fun clickMessage(adapter: NotificationAdapter, position: Int) {
        val item = adapter.getItem(position)
        if (TextUtils.equals("order_rob_push", item.type)) {
            val url = "$BASE_WEB_URL${item.params?.url}"
            try {
                // A URL without orderid gives null, which TextUtils.isEmpty treats as empty, so no
                // navigation happens. A parse error is printed and the tap is ignored.
                val orderId = Uri.parse(url).getQueryParameter("orderid")
                if (!TextUtils.isEmpty(orderId)) {
                    val action = NotificationFragmentDirections.actionToListenOrder()
                    action.orderId = orderId.toString()
                    findNavController().navigate(action)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun refresh() {
        // Load-more stays off until a page arrives, so it cannot fire with the old cursor while
        // the first page is fetched again.
        mAdapter.loadMoreModule.isEnableLoadMore = false
        lastId = 0
        requestList()
    }

    private fun requestList() {
        mNotificationViewModel.fetchMessageList(lastId.toString()).observe(this) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                false
            if (it.status == 0 && !it.data.isNullOrEmpty()) {
                mAdapter.loadMoreModule.isEnableLoadMore = true
                if (lastId <= 0) {
                    mAdapter.setList(it.data)
                } else {
                    mAdapter.addData(it.data ?: mutableListOf())
                }
                // The new cursor is the id of the last item. From lastId 40, a page ending at 20
                // keeps load-more open and moves the cursor to 20. A page ending at 45 puts 40
                // inside 1..45 and ends loading.
                val id = it.data?.get(it.data?.lastIndex ?: 0)?.id ?: 0
                // ids fall page by page (newest first): a cursor that does not fall is the end
                if (lastId in 1..id) {
                    mAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
                lastId = id
            } else {
                // an empty page is the end; a failed one can be retried
                if (lastId <= 0 || it.status == 0) {
                    // On the first page a non-zero status also ends loading. A later page that
                    // fails keeps the cursor, so load-more can ask again.
                    mAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
            }
        }
    }

    override fun handleError() {
        super.handleError()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        // Load-more is switched back on so loadMoreFail can show its failed state, and a retry
        // uses the unchanged cursor.
        mAdapter.loadMoreModule.isEnableLoadMore = true
        mAdapter.loadMoreModule.loadMoreFail()
    }

    override fun getLayoutRes(): Int = R.layout.fragment_notification
}
