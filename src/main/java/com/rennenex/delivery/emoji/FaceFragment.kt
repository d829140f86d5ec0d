/*
 * Builds the emoji panel in code as a seven-column GridView. Its adapter shows each entry of
 * EmojiUtil.EMOJI_LIST and then one extra delete cell. Its click handler reports either the chosen
 * emoji or a delete to the listener given to setListener, and clicks made before a listener is set
 * are dropped.
 */
package com.rennenex.delivery.emoji

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * 表情面板：表情网格，最后一格为删除
 */
class FaceFragment : Fragment() {
    interface OnEmojiClickListener {
        fun onEmojiDelete()
        fun onEmojiClick(emoji: Emoji?)
    }

    private var mListener: OnEmojiClickListener? = null

    fun setListener(listener: OnEmojiClickListener) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val emojis = EmojiUtil.EMOJI_LIST
        val grid = GridView(requireContext())
        grid.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        grid.numColumns = 7
        grid.adapter = object : BaseAdapter() {
            // One more than the list, for the delete cell: with 20 emojis, positions 0 to 19 are
            // emojis and 20 is delete.
            override fun getCount(): Int = emojis.size + 1
            // getOrNull gives null for the delete cell instead of throwing.
            override fun getItem(position: Int): Any? = emojis.getOrNull(position)
            override fun getItemId(position: Int): Long = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses a recycled cell when the grid passes one, else creates a centred cell at
                // least 44 dp tall.
                val item = (convertView as? TextView) ?: TextView(parent.context).apply {
                    gravity = Gravity.CENTER
                    minHeight = (44 * resources.displayMetrics.density).toInt()
                    textSize = 22f
                }
                item.text = if (position < emojis.size) emojis[position].unicode else "⌫"
                // Screen readers announce the emoji's text code, or 删除 for the last cell.
                item.contentDescription = if (position < emojis.size) emojis[position].content else "删除"
                return item
            }
        }
        // Uses the same split as getView: positions below the list size are emojis, and the last
        // one is delete.
        grid.setOnItemClickListener { _, _, position, _ ->
            if (position < emojis.size) mListener?.onEmojiClick(emojis[position]) else mListener?.onEmojiDelete()
        }
        return grid
    }

    companion object {
        @JvmStatic
        fun Instance(): FaceFragment = FaceFragment()
    }
}
