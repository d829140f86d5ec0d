/*
 * Sets up a title bar inside this view: the title, back icon, optional right button, bar colour
 * and status bar. Each child is found by id and skipped when absent.
 */
package com.rennenex.delivery.ext

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.rennenex.delivery.R
import com.rennenex.delivery.widget.StatusBarView

/**
 * 初始化 toolBar中的文本、背景、状态栏、点击事件
 * Initialize the toolbar text, background, status bar, click event
 */
fun View.initTitleBar(
    title: CharSequence = "",//TitleBar标题
    titleColor: Int? = null,//TitleBar标题颜色
    leftIcon: Int? = null,//左边按钮图标
    leftBtnClickListener: View.OnClickListener? = null,//左边按钮点击事件
    showRightBtn: Boolean = false,//是否显示右边按钮
    rightBtnText: CharSequence = "",//右边按钮文本
    rightBtnIcon: Int? = null,//右边按钮图标
    rightBtnClickListener: View.OnClickListener? = null,//右边按钮点击事件
    barColor: Int? = null,//TitleBar背景颜色
    showStatus: Boolean = false,//是否显示状态栏
    showLeftIcon: Boolean = true,//是否显示左边图标
    titleVisibility: Int = View.VISIBLE//标题是否显示
) {
    findViewById<AppCompatTextView>(R.id.tvBarTitle)?.run {
        text = title
        //如果需要修改标题颜色
        titleColor?.let {
            // titleColor is a colour resource id, resolved through ContextCompat.
            setTextColor(ContextCompat.getColor(context, titleColor))
        }
        visibility = titleVisibility
    }

    findViewById<AppCompatImageView>(R.id.ivBack)?.run {
        leftIcon?.let {
            setImageResource(leftIcon)
        }
        //左边点击事件。如果为空，默认为关闭当前
        setOnClickListener {
            // With no listener, the back icon calls onBackPressed when the context is an Activity;
            // otherwise the click does nothing.
            if (leftBtnClickListener != null) {
                leftBtnClickListener.onClick(it)
            } else if (context is Activity) {
                (context as Activity).onBackPressed()
            }
        }
    }
    //右边按钮
    findViewById<AppCompatTextView>(R.id.tvRightBtn)?.run {
        visibility = if (showRightBtn) View.VISIBLE else View.GONE
        text = rightBtnText
        rightBtnIcon?.let {
            val drawable: Drawable? = ContextCompat.getDrawable(context, rightBtnIcon)?.apply {
                // The icon gets bounds of its minimum size, which setCompoundDrawables requires,
                // and is placed to the right of the text.
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
            //添加右边图标
            setCompoundDrawables(null, null, drawable, null)
        }
        // A null listener removes any earlier click handler.
        setOnClickListener(rightBtnClickListener)
    }
    //标题栏的颜色
    barColor?.let {
        // When barColor is set, the layout must contain statusBar, because the lookup below has no
        // null guard.
        setBackgroundColor(ContextCompat.getColor(context, barColor))
        //状态栏的背景也需要修改
        findViewById<StatusBarView>(R.id.statusBar).setStatusBarColor(barColor)
    }
    // This runs after the colouring, so a coloured status bar stays hidden when showStatus is
    // false, which is the default.
    findViewById<StatusBarView?>(R.id.statusBar)?.visibility =
        if (showStatus) View.VISIBLE else View.GONE
    // Visibility depends only on showLeftIcon, not on whether leftIcon was given.
    findViewById<AppCompatImageView?>(R.id.ivBack)?.visibility = if (showLeftIcon) View.VISIBLE else View.GONE
}
