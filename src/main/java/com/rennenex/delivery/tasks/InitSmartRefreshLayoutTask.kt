/*
 * Registers a default refresh header for every SmartRefreshLayout. Each layout gets a
 * MaterialHeader tinted with colorPrimary, and its content does not move with the header.
 */
package com.rennenex.delivery.tasks

import androidx.core.content.ContextCompat
import com.rennenex.delivery.R
import com.rennenex.task.task.Task
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class InitSmartRefreshLayoutTask : Task() {
    override fun run() {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout->
            //设置是否让内容布局跟随刷新头偏移
            layout.setEnableHeaderTranslationContent(false)
            // The lambda's last expression is its result, so the header returned by
            // setColorSchemeColors becomes the layout's header.
            MaterialHeader(context).setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary))
        }
    }
}
