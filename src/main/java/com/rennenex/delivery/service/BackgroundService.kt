/*
 * A bound Android service keeps a chat WebSocket open while it lives. onCreate opens the
 * connection through ChatSocket, then initData builds the sender identity and registers a listener
 * that parses each incoming frame and queues database operations for DatabaseManage.
 * Acknowledgements and keep-alive frames go out through the shared binder, which passes them to
 * ChatSocket. onDestroy clears mParams and mChatFrom and cancels the connection, which also ends
 * the keep-alive loop.
 */
package com.rennenex.delivery.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import com.rennenex.delivery.activity.chat.entity.ChatParamsMessageEntity
import com.rennenex.delivery.activity.chat.entity.ChatParamsSendUserEntity
import com.rennenex.delivery.activity.chat.entity.DatabaseOptionEntity
import com.rennenex.delivery.activity.chat.entity.ListenChatParams
import com.rennenex.delivery.activity.chat.entity.WebSocketChatResult
import com.rennenex.delivery.activity.chat.type.ChatType
import com.rennenex.delivery.activity.chat.type.DatabaseOptionIntentType
import com.rennenex.delivery.activity.chat.type.MessageStatusType
import com.rennenex.delivery.activity.chat.type.ServiceChatType
import com.rennenex.delivery.activity.chat.util.DatabaseManage
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.websocket.ChatSocket
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.concurrent.thread

class BackgroundService : Service() {
    
    companion object{
        private const val TAG = "BackgroundService"
        /**
         * The binder lives in the companion object, so every bind, from any instance of the
         * service, receives this same object.
         */
        private val mBinder = BackgroundServiceBinder()
    }

    /**
     * Holds no reference to the service, and sendMessage only hands params to
     * ChatSocket.startLongConnect, the same call onCreate makes with null.
     */
    class BackgroundServiceBinder():Binder() {
        fun sendMessage(params:WebSocketChatResult<ListenChatParams>){
            ChatSocket.startLongConnect(params)
        }
    }

    /**
     * Volatile because the keep-alive thread reads it while onDestroy, on another thread, sets it
     * to null.
     */
    @Volatile
    private var mParams:WebSocketChatResult<ListenChatParams>? = null
    /**
     * Sender identity put into each receive acknowledgement; initData sets it and onDestroy clears
     * it.
     */
    private var mChatFrom:ChatParamsSendUserEntity?=null
    
    override fun onBind(intent: Intent): IBinder {
        Log.e(TAG,"---------->onBind")
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        Log.e(TAG,"---------->onCreate")
        ChatSocket.startLongConnect(null)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(TAG,"---------->onDestroy")
        mParams = null
        mChatFrom = null
        ChatSocket.cancelLongConnect()
    }
    
    private fun initData(){
        if(AccountInfoManager.isLogin()) {
            // isLogin is checked first, so this non-null assertion relies on getAccountInfo
            // returning an account whenever isLogin is true.
            val account = AccountInfoManager.getAccountInfo()!!
            mChatFrom = ChatParamsSendUserEntity(account.uid,"2",account.userName,account.avatar)
        }else{
            // When not logged in, acknowledgements carry an empty sender and the account is logged
            // out.
            mChatFrom = ChatParamsSendUserEntity()
            AccountInfoManager.logout(this)
        }

        ChatSocket.setWebSocketMessage {
            Log.d("ChatSocket", "B ------> C :${Gson().toJson(it)}")
            val result:WebSocketChatResult<ListenChatParams> = Gson().fromJson(it,object:TypeToken<WebSocketChatResult<ListenChatParams>>(){}.type)
            // Only frames whose status is exactly 0 are handled; a null or any other status is
            // dropped without a log.
            if(result.status!=null&&result.status==0){
                val serverType = result.serverType
                val realParams = result.result
                Log.e(TAG,"从服务器收到的："+serverType)
                Log.e(TAG,"从服务器收到的："+Gson().toJson(realParams))
                when(serverType){
                    ServiceChatType.SEND_MSG->{
                        // The message in the result is marked UNREAD and queued as a status
                        // update, then DatabaseManage.start runs the queue.
                        realParams!!.chatStatus = MessageStatusType.UNREAD
                        DatabaseManage.addDatabaseOption(DatabaseOptionEntity(DatabaseOptionIntentType.MESSAGE_UPDATE_STATUS,realParams!!))
                        DatabaseManage.start(this)
                    }
                    ServiceChatType.RECEIVE_MSG->{
                        val msglist = realParams!!.msglist
                        // An empty list queues nothing, sends no acknowledgement and does not call
                        // DatabaseManage.start.
                        if(msglist.size>0){
                            for(realMessage in msglist){
                                // Each message is queued as a received UNREAD entry keyed by its
                                // order id, with the envelope's total; an acknowledgement with the
                                // same order id and guid follows for each one.
                                DatabaseManage.addDatabaseOption(
                                    DatabaseOptionEntity(DatabaseOptionIntentType.MESSAGE_ADD_RECEIVE,
                                    ListenChatParams(ServiceChatType.RECEIVE_MSG.type,ChatType.RECEIVE, MessageStatusType.UNREAD
                                    ,realMessage!!.msg!!.orderid,realParams!!.total,realMessage!!.from,realMessage!!.msg)))
                                // Acknowledge the received message back to the server
                                val backParams =  WebSocketChatResult(type = ServiceChatType.RECEIVE_MSG.type, result = ListenChatParams(
                                                                                            from = mChatFrom, msg = ChatParamsMessageEntity(realMessage!!.msg!!.orderid,"","",
                                                                    guid = realMessage!!.msg!!.guid)))
                                mBinder.sendMessage(backParams)
                            }
                            // start runs once, after every message in the list has been queued.
                            DatabaseManage.start(this)
                        }
                    }
                    ServiceChatType.READ_FLAG->{
                        val readArray = realParams!!.msglist
                        // Only msg is copied from each entry into a fresh ListenChatParams marked
                        // READ; start is called even when the list is empty.
                        for(read in readArray){
                            val  params = ListenChatParams()
                            params!!.msg = read!!.msg
                            params!!.chatStatus = MessageStatusType.READ
                            DatabaseManage.addDatabaseOption(DatabaseOptionEntity(DatabaseOptionIntentType.MESSAGE_UPDATE_STATUS,params))
                        }
                        DatabaseManage.start(this)
                    }
                    ServiceChatType.ID_AUTH->{
                        // Stopping the service leads to onDestroy, which cancels the socket and
                        // ends the keep-alive thread.
                        stopSelf()
                    }
                    else->{
                        
                    }
                    
                }
            }
        }
        
        // Periodically sends a keep-alive message until the service is destroyed
        mParams = WebSocketChatResult(type = ServiceChatType.UNKNOWN.type)
        // The loop sleeps before each check, so the first keep-alive goes out 10 s after creation,
        // and the thread can run up to 10 s past onDestroy before it sees null.
        thread {
            while (mParams!=null){
                Thread.sleep(10000)
                mParams?.let { mBinder.sendMessage(it) }
            }
        }
    }
    
}
