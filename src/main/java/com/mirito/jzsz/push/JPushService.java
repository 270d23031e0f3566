/*
 * Empty subclass of JCommonService; all its behavior comes from the JPush base class.
 */
package com.mirito.jzsz.push;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
