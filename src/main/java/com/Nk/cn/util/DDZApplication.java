/*
 * At process start, gives GlobalVarManager the application context and registers one AdManager
 * there for the splash screen to read.
 */
package com.Nk.cn.util;

import android.app.Application;

/**
 * 应用入口，持有全局变量管理器
 */
public class DDZApplication extends Application {

	private GlobalVarManager globalVarManager;

	@Override
	public void onCreate() {
		super.onCreate();
		GlobalVarManager.setApplicationContext(this);
		// 启动页(LogoAcitivity)从这里取广告
		GlobalVarManager.getInstance(this).setAdManager(new AdManager(this));
	}

	public GlobalVarManager getGlobalVarManager() {
		return globalVarManager;
	}

	public void setGlobalVarManager(GlobalVarManager globalVarManager) {
		this.globalVarManager = globalVarManager;
	}
}
