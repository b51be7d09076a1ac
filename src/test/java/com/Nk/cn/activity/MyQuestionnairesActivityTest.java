/*
 * Checks the draft-file bridge that the questionnaire web pages call as ddz_native, both on
 * MyQuestionnairesActivity and on the two fragments inside MainActivity. Each bridge method
 * writes, reads or deletes a .txt file in the questionnaires folder on external storage. It
 * answers by loading a javascript: URL that calls the page's success or failure callback, which is
 * why the tests read the web view's last loaded URL. The tests also require that names leading
 * outside the folder are refused, and that a save from the release fragment reloads the list
 * fragment.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.nankang.surveyapp.R;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MyQuestionnairesActivityTest {

    private static final String PAGE = "http://survey-service.example:82/MemberQuestionnaire/index?obj=";
    private UserLoginResultInfo user;
    /**
     * Each draft id maps to one id.txt file in this folder.
     */
    private final File drafts = new File(Environment.getExternalStorageDirectory(), "ddzhuan/questionnaires");

    @Before
    public void setUp() {
        Backend.fresh();
        user = Backend.signIn("13800138006", "pass123");
    }

    /** The script's callback that the bridge last called on the page. */
    private static String called(ShadowWebView web) {
        // The callback URL is loaded on the UI thread, so the looper runs briefly before it is
        // read.
        AppRunner.settle(100);
        return web.getLastLoadedUrl();
    }

    /**
     * The bridge sends file content back URL-encoded twice, so the expected callback argument is
     * encoded twice as well.
     */
    private static String encodedTwice(String text) throws Exception {
        return URLEncoder.encode(URLEncoder.encode(text, "UTF-8"), "UTF-8");
    }

    @Test
    public void myQuestionnairesPageSavesReadsAndDeletesDraftsInItsFolderOnly() throws Exception {
        MyQuestionnairesActivity page = Robolectric.buildActivity(MyQuestionnairesActivity.class).setup().get();
        assertTrue(page.findViewById(R.id.webView).isShown() && page.findViewById(R.id.title).isShown());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        // The page URL carries the page name, the user id and the login tick.
        assertEquals(PAGE + "myPPQ&uid=" + user.getUserId() + "&tick=" + user.getTick(), web.getLastLoadedUrl());
        CquestionBrowseTest.publish(user.getUserId(), "午餐调查", 1, "Q|A|B");
        assertTrue(Backend.page(web.getLastLoadedUrl()).contains("<li>午餐调查（0人作答）</li>"));
        // The activity registers itself as the ddz_native interface, so its methods are called
        // directly here, as the page script would call them.
        MyQuestionnairesActivity bridge = (MyQuestionnairesActivity) web.getJavascriptInterface("ddz_native");

        bridge.save_file("d1", "{\"title\":\"午餐调查\"}", "saved", "failed");
        // Success callbacks receive the draft id and '1', while failures receive only '-1'.
        assertEquals("javascript:saved('d1','1')", called(web));
        assertEquals("{\"title\":\"午餐调查\"}", new String(Files.readAllBytes(new File(drafts, "d1.txt").toPath()), StandardCharsets.UTF_8));
        bridge.get_file("d1", "read", "failed");
        assertEquals("javascript:read('d1','" + encodedTwice("{\"title\":\"午餐调查\"}") + "')", called(web));
        bridge.del_file("d1", "gone", "failed");
        assertEquals("javascript:gone('d1','1')", called(web));
        assertFalse(new File(drafts, "d1.txt").exists());
        // Deleting a draft that no longer exists is reported as a failure.
        bridge.del_file("d1", "gone", "failed");
        assertEquals("javascript:failed('-1')", called(web));

        // A name containing ../ is refused for saving and for reading, and no file appears two
        // folders up.
        bridge.save_file("../../outside", "x", "saved", "failed");
        assertEquals("javascript:failed('-1')", called(web));
        assertFalse(new File(drafts.getParentFile().getParentFile(), "outside.txt").exists());
        bridge.get_file("../d1", "read", "failed");
        assertEquals("javascript:failed('-1')", called(web));
        int reloads = web.getReloadInvocations();
        // reloadWeb must cause exactly one reload of the web view.
        bridge.reloadWeb();
        AppRunner.settle(100);
        assertEquals(reloads + 1, web.getReloadInvocations());
    }

    @Test
    public void releasePageSavesADraftThatTheMyQuestionnairesTabReadsAndShowsAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both fragments are added over the content area with commitNow, so their views and first
        // page loads exist right afterwards.
        MyQuestionnairesFragment mine = new MyQuestionnairesFragment();
        ReleaseQuestionnaireFragment release = new ReleaseQuestionnaireFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine)
                .add(android.R.id.content, release).commitNow();
        ShadowWebView mineWeb = shadowOf((WebView) mine.getView().findViewById(R.id.webView));
        ShadowWebView releaseWeb = shadowOf((WebView) release.getView().findViewById(R.id.webView));
        String who = "&uid=" + user.getUserId() + "&tick=" + user.getTick();
        assertEquals(PAGE + "myPPQ" + who, mineWeb.getLastLoadedUrl());
        assertEquals(PAGE + "questionnaire" + who, releaseWeb.getLastLoadedUrl());
        assertTrue(Backend.page(releaseWeb.getLastLoadedUrl()).contains("发布的问卷开放7天，最多100人作答。"));

        // A save from the release page must reload the list page exactly once. The read below
        // shows that both fragments use the same folder.
        int reloads = mineWeb.getReloadInvocations();
        ((ReleaseQuestionnaireFragment) releaseWeb.getJavascriptInterface("ddz_native")).save_file("d2", "草稿", "saved", "failed");
        assertEquals("javascript:saved('d2','1')", called(releaseWeb));
        assertEquals(reloads + 1, mineWeb.getReloadInvocations());
        MyQuestionnairesFragment mineBridge = (MyQuestionnairesFragment) mineWeb.getJavascriptInterface("ddz_native");
        mineBridge.get_file("d2", "read", "failed");
        assertEquals("javascript:read('d2','" + encodedTwice("草稿") + "')", called(mineWeb));
        mineBridge.save_file("../d2", "x", "saved", "failed");
        assertEquals("javascript:failed('-1')", called(mineWeb));

        ReleaseQuestionnaireFragment releaseBridge = (ReleaseQuestionnaireFragment) releaseWeb.getJavascriptInterface("ddz_native");
        // Traversal names are refused on the release bridge as well.
        releaseBridge.get_file("../../d2", "read", "failed");
        assertEquals("javascript:failed('-1')", called(releaseWeb));
        // Deleting d2 through the release bridge removes the shared file, so the list bridge's
        // delete then fails.
        releaseBridge.del_file("d2", "gone", "failed");
        assertEquals("javascript:gone('d2','1')", called(releaseWeb));
        mineBridge.del_file("d2", "gone", "failed");
        assertEquals("javascript:failed('-1')", called(mineWeb));
    }
}
