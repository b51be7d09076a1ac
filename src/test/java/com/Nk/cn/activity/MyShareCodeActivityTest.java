/*
 * Checks MyShareCodeActivity: the invite count and code it shows, saving its QR code to the
 * gallery, and the points given for sharing to three platforms. setUp registers one friend with
 * this user's id as invite code before launching the screen, so the count reads 1. Platform
 * replies are simulated by calling the handlers of the WeChat entry activity, the Weibo share
 * activity and the QQ listener directly. Awards are detected through the latest toast and the
 * server ledger.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.util.StorageManager;
import com.nankang.surveyapp.R;
import com.nankang.surveyapp.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.vellarex.SinaShareActivity;

import backend.BackendServer;
import backend.Ledger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyShareCodeActivityTest {

    private long uid;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        AppRunner.allowPermissions();
        uid = Backend.signIn("13500135004").getUserId();
        BackendServer.state().addAccount("friend1", "x", "", null, String.valueOf(uid));
        screen = AppRunner.launch(new Intent(AppRunner.app(), MyShareCodeActivity.class));
    }

    /**
     * Polls until the latest toast has exactly this text, so an earlier toast with the same text
     * already satisfies it.
     */
    private void awarded(String toast) {
        Backend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads a private field declared on the object's own class; getDeclaredField does not find
     * fields inherited from a superclass.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The phone's gallery: Robolectric's ImageDecoder can't read a file back, which insertImage does. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Records the paths passed to insertImage in call order. The returned URI ends with the
         * count so far, so the first save yields .../media/1.
         */
        static final List<String> images = new ArrayList<String>();

        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String name, String description) {
            images.add(path);
            return "content://media/external/images/media/" + images.size();
        }
    }

    @Test
    @Config(shadows = Gallery.class)
    public void showsTheCodeAndSavesItsQrCodeToTheGallery() {
        // Saving to the gallery requires external storage to be reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The count comes from the server, so the test waits for it before reading the code, which
        // must equal the user id.
        Backend.waitFor(() -> ((TextView) screen.findViewById(R.id.shareNum)).getText().toString().equals("1"));
        assertEquals(String.valueOf(uid), ((TextView) screen.findViewById(R.id.shareCode)).getText().toString());
        screen.findViewById(R.id.zbar).performClick();
        assertEquals("成功保存到相册", ShadowToast.getTextOfLatestToast());
        File saved = new File(Gallery.images.get(0));
        // The image must be a non-empty file written to the app's photo directory before it is
        // inserted.
        assertTrue(saved.length() > 0 && saved.getParent().equals(StorageManager.getPhotoDirectory(screen)));
        screen.findViewById(R.id.moreAwards).performClick();
        assertEquals(MoreAwardsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachShareGivesItsAwardOnceADay() throws Exception {
        screen.findViewById(R.id.share).performClick();
        // The share panel is a popup window, so its buttons are found through the latest popup's
        // content view.
        View shareView = shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView();
        shareView.findViewById(R.id.wxShare).performClick();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        // A default response is handed to the WeChat entry activity, as if the client had returned
        // after sharing.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(shared);
        awarded("获得积分：20");

        shareView.findViewById(R.id.sinaShare).performClick();
        assertEquals("未安装新浪微博客户端", ShadowToast.getTextOfLatestToast());
        SinaShareActivity sina = Robolectric.buildActivity(SinaShareActivity.class, new Intent()
                .putExtra("text", "share").putExtra("scoreTypeNo", 22).putExtra("shareDestination", 3)
                .putExtra("className", "MyShareCodeActivity")).create().get();
        // Clearing toasts first keeps the wait below from passing on the identical text of the
        // WeChat award.
        ShadowToast.reset();
        sina.onResponse(new BaseResponse());
        awarded("获得积分：20");

        shareView.findViewById(R.id.qqShare).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The QQ share listener is held in the private shareListener field of the screen's qzShare
        // object.
        IUiListener qq = (IUiListener) field(field(screen, "qzShare"), "shareListener");
        qq.onComplete(null);
        awarded("获得积分：20");
        // This is a second QQ completion on the same day, and the settle gives any request it
        // sends time to finish.
        qq.onComplete(null);
        AppRunner.settle(1000);

        Ledger ledger = BackendServer.state().ledger;
        // Three awards of 20 make the 60 points, so the repeated QQ completion adds none. The
        // fourth share record's title must name this user's invite code.
        Backend.waitFor(() -> ledger.of(uid, Ledger.SHARE).size() == 4);
        assertEquals(60, ledger.totals(uid).totalScore);
        assertTrue(ledger.of(uid, Ledger.SHARE).get(3).title.contains("填邀请码" + uid));
    }
}
