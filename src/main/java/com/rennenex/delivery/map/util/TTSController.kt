package com.rennenex.delivery.map.util

/**
 * Speaker of the navigation's spoken guidance. OrderNavigationFragment only declares a field of
 * this type and has the navigator speak with its inner voice (setUseInnerVoice), so no member is
 * called.
 */
class TTSController
