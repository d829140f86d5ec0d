/*
 * Keeps one chat WebSocket for the app. startLongConnect opens it on demand and sends a frame
 * serialised with Gson. Listener passes incoming text to the callback set by setWebSocketMessage,
 * and a close or failure clears the held socket so that the next send reconnects. Starting,
 * cancelling and clearing are synchronized on the object, so they do not race on mWebSocket.
 */
package com.rennenex.delivery.websocket

import android.util.Log
import com.rennenex.delivery.activity.chat.entity.ListenChatParams
import com.rennenex.delivery.activity.chat.entity.WebSocketChatResult
import com.rennenex.delivery.api.ServiceFactory
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.websocket.util.HttpQueryHelper
import com.google.gson.Gson
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * 聊天长连接：连接 Constant.BASE_URL 下的 ws/chat，发送聊天帧，收到的帧交给 setWebSocketMessage 的回调
 */
object ChatSocket {
    private const val TAG = "ChatSocket"
    private var mWebSocket: WebSocket? = null
    /**
     * Frames that arrive before setWebSocketMessage is called are dropped.
     */
    private var mOnMessage: ((String) -> Unit)? = null

    fun setWebSocketMessage(onMessage: (String) -> Unit) {
        mOnMessage = onMessage
    }

    /**
     * 没有连接时先连接；params 不为空时发送它（连接建立前发送的帧在连上后发出）
     */
    @Synchronized
    fun startLongConnect(params: WebSocketChatResult<ListenChatParams>?) {
        // An existing socket is reused; only a null one leads to a new connection.
        val socket = mWebSocket ?: connect()
        if (params != null) {
            val text = Gson().toJson(params)
            Log.d(TAG, "C ------> B :$text")
            socket.send(text)
        }
    }

    @Synchronized
    fun cancelLongConnect() {
        // 1000 is the normal-closure code; clearing the field makes the next startLongConnect open
        // a new socket.
        mWebSocket?.close(1000, "cancel")
        mWebSocket = null
    }

    private fun connect(): WebSocket {
        // Replacing the first "http" turns http into ws and https into wss; the query string comes
        // from HttpQueryHelper.
        val url = Constant.BASE_URL.replaceFirst("http", "ws") + "ws/chat?" + HttpQueryHelper.buildHttpQueryParamStr()
        val socket = ServiceFactory.webSocketClient.newWebSocket(Request.Builder().url(url).build(), Listener)
        mWebSocket = socket
        return socket
    }

    /** 连接断开后清掉它，下一次发送（心跳）重新连接 */
    @Synchronized
    private fun dropped(webSocket: WebSocket) {
        // The identity check keeps a late callback from an old socket from clearing a newer one
        // opened since.
        if (mWebSocket === webSocket) mWebSocket = null
    }

    private object Listener : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            mOnMessage?.invoke(text)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close frame so the closing handshake completes.
            webSocket.close(1000, null)
            dropped(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.e(TAG, "聊天连接失败：" + t.message)
            dropped(webSocket)
        }
    }
}
