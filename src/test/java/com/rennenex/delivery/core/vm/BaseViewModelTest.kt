/*
 * Tests BaseViewModel's emit helpers by observing the returned LiveData and mStateLiveData with
 * observeForever. The main looper is idled so the coroutine finishes before the collected lists
 * are read. emitInfo passes on the data only for status 0, and turns any other status, null
 * included, into an ErrorState with the server message. emit hands the whole BaseEntity on and
 * turns only exceptions into errors. The last test checks that a screen still shows a fixed toast
 * when an error carries no message.
 */
package com.rennenex.delivery.core.vm

import com.rennenex.delivery.AppTest
import android.content.Intent
import androidx.lifecycle.LiveData
import com.rennenex.delivery.TestEnv
import com.rennenex.delivery.business.address.CityPickerActivity
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.widget.citypicker.model.CityPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class BaseViewModelTest : AppTest() {

    private fun <T> BaseViewModel.collect(live: LiveData<T>): Pair<List<T>, List<StateActionEvent>> {
        val values = mutableListOf<T>()
        val states = mutableListOf<StateActionEvent>()
        // The state observer is added first, so no state is missed, and the last state collected
        // is the final one.
        mStateLiveData.observeForever { states.add(it) }
        live.observeForever { values.add(it) }
        ShadowLooper.idleMainLooper()
        return values to states
    }

    @Test
    fun emitInfoGivesDataOnlyForStatusZeroElseTheServerMessage() {
        val vm = BaseViewModel()
        val (ok, okStates) = vm.collect(vm.emitInfo { BaseEntity(0, "ok", "payload") })
        assertEquals(listOf("payload"), ok)
        assertEquals(SuccessState, okStates.last())

        val failed = BaseViewModel()
        val (none, states) = failed.collect(failed.emitInfo { BaseEntity(3, "账号无效", "x") })
        assertTrue(none.isEmpty())
        assertEquals("账号无效", (states.last() as ErrorState).message)

        val nullStatus = BaseViewModel()
        val (noneEither, nullStates) = nullStatus.collect(nullStatus.emitInfo { BaseEntity(null, "?", "x") })
        assertTrue(noneEither.isEmpty())
        assertTrue(nullStates.last() is ErrorState)
    }

    @Test
    fun emitHandsOnTheWholeEnvelopeAndTurnsExceptionsIntoErrors() {
        val vm = BaseViewModel()
        val (values, states) = vm.collect(vm.emit { BaseEntity(1, "规则不符", null) })
        assertEquals(1, values.single().status)
        assertEquals(SuccessState, states.last())

        val throwing = BaseViewModel()
        // The type argument is given because the lambda only throws, leaving nothing from which to
        // infer T.
        val (nothing, errStates) = throwing.collect(throwing.emit<BaseEntity<Any?>> { throw IllegalStateException("断网") })
        assertTrue(nothing.isEmpty())
        assertEquals("断网", (errStates.last() as ErrorState).message)
    }

    @Test
    fun aScreensErrorWithoutMessageIsStillShown() {
        TestEnv.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), CityPickerActivity::class.java)
            .putExtra("cityPicker", CityPicker("上海市", "", "", "021"))
        val screen = Robolectric.buildActivity(CityPickerActivity::class.java, intent).setup().get()
        // A NullPointerException with no message. The screen is built with the "cityPicker" extra
        // it needs before its view model is used.
        screen.getViewModel().launch { throw NullPointerException() }
        ShadowLooper.idleMainLooper()
        assertEquals("服务器错误，请稍后再试！", ShadowToast.getTextOfLatestToast())
    }
}
