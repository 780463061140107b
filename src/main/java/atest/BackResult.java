/*
 * Two-way callback for whether a date can be created now.
 */
package atest;

public interface BackResult {
	public void onEnable();// 可以去创建约会
	public void onUnable_MovieInfo();// 不可以去创建约会，跳到观影信息页面
}
