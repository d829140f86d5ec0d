/*
 * Wraps mApplication as a global context; its first use needs mApplication already set.
 */
package com.rennenex.delivery

import android.content.ContextWrapper

object AppContext: ContextWrapper(mApplication)
