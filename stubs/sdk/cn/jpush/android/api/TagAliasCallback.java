package cn.jpush.android.api;

import java.util.Set;

/**
 * 极光推送(JPush) SDK 的替身: 设置别名/标签后的回调.
 * responseCode 0 表示成功.
 */
public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
