/*
 * Keeps app-wide state in one instance stored on the DDZApplication object. That state is the
 * permission flags, the login, user-detail and system-info replies, and the achievement and ad
 * managers. getInstance finds or creates the instance through the application, falling back to a
 * static application Context when given null. The fields start null or false and change only
 * through their setters.
 */
package com.Nk.cn.util;

import android.content.Context;

import com.bririnix.common.Param.SysInfoResultInfo;
import com.bririnix.common.Param.UserDetailResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;

// 管理本应用全局所使用的变量
public final class GlobalVarManager
{
    /**
     * Returns null when both the argument and the stored Context are null. Otherwise the Context's
     * application must be a DDZApplication, or the cast throws ClassCastException. The first call
     * creates the instance; later calls get the same one back from the application.
     */
    public static GlobalVarManager getInstance(Context context)
    {
        GlobalVarManager gvm = null;
        // A null argument works only if setApplicationContext was called beforehand.
        if (context == null)
        {
            context = applicationContext;
        }
        if (context != null)
        {
            DDZApplication app = (DDZApplication) context
                    .getApplicationContext();
            gvm = app.getGlobalVarManager();
            if (gvm == null)
            {
                gvm = new GlobalVarManager();
                app.setGlobalVarManager(gvm);
            }
        }
        return gvm;
    }

    /**
     * Static, and written only by setApplicationContext.
     */
    private static Context applicationContext = null;

    public static Context getApplicationContext()
    {
        return applicationContext;
    }

    /**
     * 保存应用级Context，供getInstance()在传入的Context为null时使用
     */
    public static void setApplicationContext(Context applicationContext)
    {
        GlobalVarManager.applicationContext = applicationContext;
    }

    /**
     * 程序是否允许读取手机状态
     */
    private boolean permissionReadPhoneStateAllowed = false;
    /**
     * 程序是否允许读写外部存储
     */
    private boolean permissionWriteExternalStorageAllowed = false;
    /**
     * 程序是否允许定位
     */
    private boolean permissionAccessLocationAllowed = false;

    /**
     * 服务器返回的用户信息
     */
    private UserLoginResultInfo userLoginResultInfo;
    /**
     * 请求"用户明细查询"的返回值
     */
    private UserDetailResultInfo userDetailResultInfo;
    /**
     * 服务器返回的系统信息
     */
    private SysInfoResultInfo sysInfoResultInfo;
    /**
     * 成就管理器
     */
    private AchievementsManager achievementsManager;
    /**
     * 广告管理器
     */
    private AdManager adManager = null;

    /**
     * Null until setAdManager is called, because nothing in this class creates one.
     */
    public AdManager getAdManager()
    {
        return adManager;
    }

    public void setAdManager(AdManager adManager)
    {
        this.adManager = adManager;
    }

    public boolean isPermissionReadPhoneStateAllowed()
    {
        return permissionReadPhoneStateAllowed;
    }

    public void setPermissionReadPhoneStateAllowed(
            boolean permissionReadPhoneStateAllowed)
    {
        this.permissionReadPhoneStateAllowed = permissionReadPhoneStateAllowed;
    }

    public boolean isPermissionWriteExternalStorageAllowed()
    {
        return permissionWriteExternalStorageAllowed;
    }

    public void setPermissionWriteExternalStorageAllowed(
            boolean permissionWriteExternalStorageAllowed)
    {
        this.permissionWriteExternalStorageAllowed = permissionWriteExternalStorageAllowed;
    }

    public boolean isPermissionAccessLocationAllowed()
    {
        return permissionAccessLocationAllowed;
    }

    public void setPermissionAccessLocationAllowed(
            boolean permissionAccessLocationAllowed)
    {
        this.permissionAccessLocationAllowed = permissionAccessLocationAllowed;
    }

    /**
     * Null until set. GetScore and GetcquestionsService then read it from LoginInfo and store it
     * back through the setter.
     */
    public UserLoginResultInfo getUserLoginResultInfo()
    {
        return userLoginResultInfo;
    }

    public void setUserLoginResultInfo(UserLoginResultInfo userLoginResultInfo)
    {
        this.userLoginResultInfo = userLoginResultInfo;
    }

    public UserDetailResultInfo getUserDetailResultInfo()
    {
        return userDetailResultInfo;
    }

    public void setUserDetailResultInfo(
            UserDetailResultInfo userDetailResultInfo)
    {
        this.userDetailResultInfo = userDetailResultInfo;
    }

    public SysInfoResultInfo getSysInfoResultInfo()
    {
        return sysInfoResultInfo;
    }

    public void setSysInfoResultInfo(SysInfoResultInfo sysInfoResultInfo)
    {
        this.sysInfoResultInfo = sysInfoResultInfo;
    }

    /**
     * Null until set. Like every field here, it is shared by all callers of getInstance.
     */
    public AchievementsManager getAchievementsManager()
    {
        return achievementsManager;
    }

    public void setAchievementsManager(AchievementsManager achievementsManager)
    {
        this.achievementsManager = achievementsManager;
    }
}
