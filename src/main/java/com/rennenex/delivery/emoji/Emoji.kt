package com.rennenex.delivery.emoji

/**
 * 一个表情：content 是写进消息里的文字代码（如 "[微笑]"），unicode 是显示出来的字符
 */
data class Emoji(val content: String, val unicode: String)
