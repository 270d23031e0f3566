/*
 * Persists two boolean flags, device registered and device bound, through FileKit under fixed keys
 * against the application context, so PushService can read them across runs and skip steps already
 * done. Each flag has a getter that falls back to false when nothing is stored, a setter and a
 * remover.
 */
package com.mirito.jzsz.service;

import com.ixnelio.framework.kit.FileKit;
import com.mirito.jzsz.MyApplication;

/**
 * 缓存管理类
 */
public class CacheCenter {
	
	/**
	 * A null from FileKit, as before any save, reads as not registered.
	 */
	public static boolean getDeviceRegStatus(){
		Object obj = FileKit.getObject(MyApplication.getInstance(), "cache_reg_device");
		if(obj != null){
			return (Boolean)obj;
		}
		return false;
	}
	
	public static boolean cacheDeviceRegStatus(Boolean deviceReged) {
		return FileKit.save(MyApplication.getInstance(), deviceReged, "cache_reg_device");
	}
	
	public static boolean removeDeviceRegStatus(){
		return FileKit.remove(MyApplication.getInstance(), "cache_reg_device");
	}

	public static boolean getDeviceBindStatus(){
		Object obj = FileKit.getObject(MyApplication.getInstance(), "cache_bind_device");
		if(obj != null){
			return (Boolean)obj;
		}
		return false;
	}
	
	public static boolean cacheDeviceBindStatus(Boolean deviceBound) {
		return FileKit.save(MyApplication.getInstance(), deviceBound, "cache_bind_device");
	}
	
	public static boolean removeDeviceBindStatus(){
		return FileKit.remove(MyApplication.getInstance(), "cache_bind_device");
	}
}
