// Plain stand-in for the ShareSDK sharing and sign-in SDK, which can't be had here: told how a
// platform's action ended.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
