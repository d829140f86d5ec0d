/*
 * Extends JPush's common service unchanged, giving the SDK an app-declared service class.
 */
package com.rennenex.delivery.push;

import cn.jpush.android.service.JCommonService;

public class PushService  extends JCommonService {

}
