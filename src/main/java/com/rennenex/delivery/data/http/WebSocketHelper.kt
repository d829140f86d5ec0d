package com.rennenex.delivery.data.http

import com.rennenex.delivery.api.ServiceFactory
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.entity.ListenOrderParams
import com.rennenex.delivery.ext.GsonTools
import com.rennenex.delivery.utils.HttpQueryHelper
import com.rennenex.delivery.utils.Logger
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The order socket: location frames (ListenOrderParams as JSON) go out, order frames come in as
 * text and are handed to the message callback on the socket's thread. The socket is opened on the
 * first frame to send and again after it closed or failed; frames sent meanwhile wait for the open
 * (and are dropped with a failed connection).
 */
object WebSocketHelper {
    private const val TAG = "WebSocketHelper"

    private var webSocket: WebSocket? = null
    private var opened = false
    private val pendingFrames = mutableListOf<String>()
    private var onMessage: ((String) -> Unit)? = null

    fun setWebSocketMessage(listener: (String) -> Unit) {
        onMessage = listener
    }

    /** Sends the params, connecting first when no socket is open. */
    @Synchronized
    fun startLongConnect(params: ListenOrderParams) {
        val frame = GsonTools.gson.toJson(params)
        Logger.INS.d(TAG, "C ------> B :$frame")
        val socket = webSocket
        if (socket != null && opened) {
            socket.send(frame)
            return
        }
        pendingFrames.add(frame)
        if (socket == null) connect()
    }

    @Synchronized
    fun cancelLongConnect() {
        webSocket?.close(1000, null)
        webSocket = null
        opened = false
        pendingFrames.clear()
    }

    /** ws(s)://<BASE_URL host and path>ws/order?<signed query>. */
    private fun orderSocketUrl(): String =
        Constant.BASE_URL.replaceFirst("http", "ws") + "ws/order?" + HttpQueryHelper.buildHttpQueryParamStr()

    private fun connect() {
        val request = Request.Builder().url(orderSocketUrl()).build()
        webSocket = ServiceFactory.webSocketClient.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                synchronized(this@WebSocketHelper) {
                    if (this@WebSocketHelper.webSocket !== webSocket) return
                    opened = true
                    pendingFrames.forEach { webSocket.send(it) }
                    pendingFrames.clear()
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                onMessage?.invoke(text)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
                dropped(webSocket)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Logger.INS.e(TAG, "order socket failed: $t")
                dropped(webSocket)
            }
        })
    }

    @Synchronized
    private fun dropped(socket: WebSocket) {
        if (webSocket === socket) {
            webSocket = null
            opened = false
            pendingFrames.clear()
        }
    }
}
