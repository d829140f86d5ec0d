package com.rennenex.delivery.service

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.amap.api.location.AMapLocationClient
import com.rennenex.delivery.AppTest
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.TestEnv
import com.rennenex.delivery.TestEnv.server
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.data.http.WebSocketHelper
import com.rennenex.delivery.entity.ListenOrderParams.ServiceOrderType
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ComponentController

/** Location reporting and the order stream, against the replacement server. */
class OrderStreamTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ComponentController<*, *>>()

    @After
    fun tearDown() {
        controllers.forEach { it.destroy() }
        EventBus.getDefault().removeAllStickyEvents()
        WebSocketHelper.cancelLongConnect()
        AMapLocationClient.setPosition(null)
        Constant.BASE_URL = server.baseUrl()
    }

    @Test
    fun noLocationIsSentWithoutAFix() {
        val uid = TestEnv.login()
        val activity = startMainWithService()
        activity.setParams2Service(type = "server_order")
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); Thread.sleep(20) }
        assertEquals(0, server.locationCount(uid))
        assertFalse(server.orderSocketOpen(uid))
    }

    @Test
    fun framesWithANonZeroStatusAreDropped() {
        val frames = MockWebServer()
        frames.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send("""{"status":1,"msg":"x","type":"api","result":{"orderid":"1"}}""")
                webSocket.send("""{"status":0,"msg":"ok","type":"api","result":{"orderid":"2"}}""")
            }
        }))
        frames.start()
        Constant.BASE_URL = frames.url("/dapi/").toString()
        AMapLocationClient.setPosition(31.2, 121.4)
        val received = mutableListOf<WebSocketData>()
        val subscriber = object {
            @Subscribe
            fun on(data: WebSocketData) { synchronized(received) { received.add(data) } }
        }
        EventBus.getDefault().register(subscriber)
        try {
            startService()
            waitFor { synchronized(received) { received.isNotEmpty() } }
            Thread.sleep(200)
            assertEquals(listOf("2"), synchronized(received) { received.map { it.info!!.orderid } })
            assertEquals(ServiceOrderType.API, received[0].type)
        } finally {
            EventBus.getDefault().unregister(subscriber)
            frames.shutdown()
        }
    }

    private fun startService(): WebSocketService.WebSocketServiceBinder {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val service = Robolectric.buildService(WebSocketService::class.java).create().also { controllers.add(it) }.get()
        // The binder lives in the service's companion: a new process starts it empty.
        val binder = (service.onBind(Intent()) as WebSocketService.WebSocketServiceBinder).apply {
            mAMapLocation = null
            orderId = ""
        }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, WebSocketService::class.java), binder)
        return binder
    }

    /** MainActivity as the host runs it: the service it starts and binds is created by the host. */
    private fun startMainWithService(): MainActivity {
        startService()
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers.add(it) }.get()
    }

    private fun waitFor(advance: Boolean = false, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            if (advance) shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) else shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
