/*
 * Runs coroutine work and reports its progress through one shared state stream. Each helper posts
 * LoadState, runs its block, then posts SuccessState, or ErrorState with the exception message if
 * the block throws. launch returns nothing, while emit and emitInfo return a LiveData that carries
 * the block's result.
 */
package com.rennenex.delivery.core.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.rennenex.delivery.entity.BaseEntity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {


    /**
     * All three helpers write to this one stream, so overlapping calls overwrite each other's
     * states.
     */
    val mStateLiveData = MutableLiveData<StateActionEvent>()


    /**
     * Runs [block] in the view model scope and reports load, success and error states.
     */
    fun launch(
        cancel: ((Exception) -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Unit {
        viewModelScope.launch {
            try {
                mStateLiveData.value = LoadState
                block()
                mStateLiveData.value = SuccessState
            } catch (e: Exception) {
                // A cancellation goes to the optional callback and posts no ErrorState, so
                // LoadState stays as the last state this call posted.
                if (e is CancellationException) {
                    cancel?.invoke(e)
                } else {
                    mStateLiveData.value = ErrorState(e.message)
                }
            }
        }

    }

    /**
     * The block runs only once the returned LiveData has an active observer, and its result is
     * emitted once.
     */
    fun <T> emit(
        cancel: ((Exception) -> Unit)? = null,
        block: suspend LiveDataScope<T>.() -> T
    ):LiveData<T> =
        liveData {
            try {
                mStateLiveData.value= LoadState
                emit(block())
                mStateLiveData.value = SuccessState
            } catch (e: Exception) {
                if (e is CancellationException) {
                    cancel?.invoke(e)
                } else {
                    mStateLiveData.value = ErrorState(e.message)
                }
            }
        }


    fun <T> emitInfo(
        cancel: ((Exception) -> Unit)? = null,
        block: suspend LiveDataScope<T>.() -> BaseEntity<T>
    ): LiveData<T> =
        liveData {
            try {
                mStateLiveData.value = LoadState
                val baseEntity = block()
                val status = baseEntity.status
                // Status 0 emits the data and posts SuccessState. A null status or any other
                // value, such as 1, posts ErrorState with the entity's message and emits nothing.
                if (status == null || status != 0) {
                    mStateLiveData.value = ErrorState(baseEntity.message)
                } else {
                    emit(baseEntity.data)
                    mStateLiveData.value = SuccessState
                }
            } catch (e: Exception) {
                if (e is CancellationException) {
                    cancel?.invoke(e)
                } else {
                    mStateLiveData.value = ErrorState(e.message)
                }
            }
        }
}
