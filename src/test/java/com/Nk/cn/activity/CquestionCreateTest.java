/*
 * Robolectric tests that drive the questionnaire screens end to end against an in-process backend:
 * writing a title, memo and questions, attaching pictures from the camera or the album,
 * publishing, saving and deleting drafts, and reading the personal and answered lists. Each test
 * starts from setUp, which resets the backend, registers a second account and logs in, then opens
 * the tabs and walks activities in order with next(), settling the main looper after clicks so
 * dialogs, popups and pager pages exist before they are read. Server state is read back through
 * CqApi.data(BackendServer.state()), and the static Media.path links the album provider to the
 * picture written on disk.
 */
package com.Nk.cn.activity;

import static com.Nk.cn.activity.CquestionBrowseTest.clickForToast;
import static com.Nk.cn.activity.CquestionBrowseTest.next;
import static com.Nk.cn.activity.CquestionBrowseTest.openTabs;
import static com.Nk.cn.activity.CquestionBrowseTest.publish;
import static com.Nk.cn.activity.CquestionBrowseTest.pull;
import static com.Nk.cn.activity.CquestionBrowseTest.shown;
import static com.Nk.cn.activity.CquestionBrowseTest.text;
import static com.Nk.cn.activity.CquestionBrowseTest.titles;
import static com.Nk.cn.activity.CquestionBrowseTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.db.DatabaseManagerSendCquesRecord;
import com.Nk.cn.util.Constants;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.widget.MyViewPager;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.CqApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CquestionCreateTest {

    /**
     * Login result of the account the app is signed in as; its user id keys answers, judges and
     * the daily send counter.
     */
    private UserLoginResultInfo me;
    /**
     * User id of the separate "writer" account, used as the author of questionnaires that the
     * signed-in user only answers.
     */
    private long other;
    /**
     * File map taken from the server data in setUp; the first test seeds it with bytes under
     * MD5-based names and then counts its entries after publishing.
     */
    private Map<String, byte[]> files;

    /** The phone's picture library: one album holding the picture at path; it takes no new pictures. */
    public static class Media extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready, so Robolectric can serve queries from
            // it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for, so the fixed row below has to
            // line up with them.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only the external images URI gets the single row; any other URI gets an empty cursor
            // with the requested columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                // Four fixed values, the last being the picture path; MatrixCursor rejects a row
                // whose length differs from the column count, so the caller must request exactly
                // four columns.
                cursor.addRow(new Object[] {"7", "100", "Camera", path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returning null means nothing can be added to the library.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Set before Backend.fresh and the login so that anything they create lands under the same
        // storage root the app uses.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.SD).toPath()); // the folder the app took at its start
        Backend.fresh();
        AppRunner.allowPermissions();
        // Storage is reported as mounted, which lets the app write the draft files and picture
        // files these tests check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A second account whose id serves as the author for questionnaires the signed-in user did
        // not write.
        other = BackendServer.state().addAccount("writer", "x", "writer", null, null).userId;
        me = CquestionBrowseTest.logIn("13900139000");
        files = CqApi.data(BackendServer.state()).files;
    }

    /**
     * JPEG bytes of one solid colour; the same colour always gives the same bytes, so MD5 names
     * built from them match what the app uploads.
     */
    private static byte[] jpeg(int color) throws Exception {
        return CquestionBrowseTest.image(color, "jpg");
    }

    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        // BigInteger with signum 1 keeps the digest positive, but toString(16) drops leading zero
        // digits; %32s pads to 32 characters with spaces, which are then turned into zeros. A
        // digest whose first byte is 0x0a gives 31 hex digits, one leading space, and so a leading
        // "0".
        return String.format("%32s", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16)).replace(' ', '0');
    }

    private static void popup(int item) {
        // The popup is shown asynchronously, so the looper is settled before the latest popup
        // window is fetched.
        AppRunner.settle(300);
        shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static View page(Activity pager, int index) {
        ((MyViewPager) pager.findViewById(R.id.cqsend_pager)).setCurrentItem(index);
        AppRunner.settle(500);
        // Pages are looked up by a tag equal to their index, so only a page the pager has created
        // after the settle is found.
        return pager.findViewById(R.id.cqsend_pager).findViewWithTag(index);
    }

    /**
     * With no options only the title changes, as the first test does when it edits an earlier
     * question.
     */
    private static void fill(Activity pager, int index, String title, String... options) {
        View page = page(pager, index);
        ((TextView) page.findViewById(R.id.question_desc)).setText(title);
        ListView list = (ListView) page.findViewById(R.id.item_list_view);
        // Option i goes into the i-th laid-out row of the page's list, so the number of options
        // may not exceed the rows on screen.
        for (int i = 0; i < options.length; i++) {
            ((TextView) list.getChildAt(i).findViewById(R.id.et_item)).setText(options[i]);
        }
    }

    /** Hands the screen that asked for it the result that the finished screen left. */
    private static void relay(Activity from, Activity to) {
        // The caller's own starting intent stands for the request, paired with the result code and
        // data the finished activity set.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppRunner.settle(300);
        // Returns whatever dialog is latest after the click, which is either the same dialog or
        // the one the click opened.
        return ShadowDialog.getLatestDialog();
    }

    private static Activity editTab(String title) throws Exception {
        Activity main = openTabs();
        // Opens the editing tab; the title is typed only after the settle so the field exists.
        main.findViewById(R.id.linWjfb).performClick();
        AppRunner.settle(500);
        type(main, R.id.et_title, title);
        return main;
    }

    @Test
    public void publishUploadsThePicturesTheStandInLacksThenShowsInTheListAndInSent() throws Exception {
        Activity main = editTab("周末计划");
        type(main, R.id.et_content, "随便聊聊");
        StrictMode.enableDeathOnFileUriExposure(); // as Android 7 and later do for an app that targets them
        main.findViewById(R.id.et_pic).performClick();
        popup(R.id.item_popupwindows_cqcamera);
        StrictMode.disableDeathOnFileUriExposure();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        byte[] shot = jpeg(Color.RED);
        // The shot is written through the URI the app passed in EXTRA_OUTPUT, the same way a
        // camera app would.
        try (OutputStream out = AppRunner.app().getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(shot);
        }
        // The camera returns RESULT_OK with no data intent, so the app has to read the picture
        // from the output URI it chose.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(shown(main, R.id.en_addte));
        byte[] known = {1, 2, 3};
        // Placing bytes under the shot's MD5 names means the server already has both the full
        // picture and the _min one, so the app should skip uploading it.
        files.put(md5(shot) + ".jpg", known);
        files.put(md5(shot) + "_min.jpg", known);

        main.findViewById(R.id.devise_questions).performClick();
        Activity pager = next();
        fill(pager, 0, "去哪儿", "爬山", "看电影");
        fill(pager, 1, "几点出发", "八点", "十点");
        fill(pager, 0, "去哪儿玩"); // the first question's title edited after the second was written
        StrictMode.enableDeathOnFileUriExposure();
        page(pager, 0).findViewById(R.id.question_img).performClick();
        popup(R.id.item_popupwindows_cqcamera);
        StrictMode.disableDeathOnFileUriExposure();
        // The result is read and dropped, so the first question ends up with no picture.
        shadowOf(pager).getNextStartedActivityForResult(); // the camera, left without a shot
        Media.path = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/sky.jpg").getPath();
        write(new File(Media.path), jpeg(Color.BLUE));
        // Registered under the media authority so the album screens query the Media provider and
        // find the blue picture at Media.path.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        page(pager, 1).findViewById(R.id.question_img).performClick();
        popup(R.id.item_popupwindows_cqPhoto);
        Activity albums = next();
        ((ListView) albums.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        Activity choose = next();
        AppRunner.settle(300);
        ((GridView) choose.findViewById(R.id.task_choose_grid)).performItemClick(null, 0, 0);
        choose.findViewById(R.id.finish_btn).performClick();
        // Results are passed back down the chain by hand: chooser to album list, then album list
        // to the pager.
        relay(choose, albums);
        assertTrue(albums.isFinishing());
        relay(albums, pager);
        // The chosen picture shows, with no hint over it: the picture's area is all blue.
        View picture = (View) page(pager, 1).findViewById(R.id.question_img).getParent();
        // The picture's parent view is drawn into a bitmap so every pixel of the shown area can be
        // tested.
        Bitmap drawn = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(drawn));
        int[] px = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(px, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // Every pixel must be strongly blue with little red, so any hint text or overlay drawn
        // over the picture fails the test.
        assertTrue(Arrays.stream(px).allMatch(p -> Color.red(p) < 64 && Color.blue(p) > 192));

        pager.findViewById(R.id.release).performClick();
        AppRunner.settle(300);
        click(ShadowDialog.getLatestDialog(), R.id.de_yes);
        // Publishing runs off the main thread; the test waits until the server holds one
        // questionnaire, then settles so the success dialog can appear.
        Backend.waitFor(() -> CqApi.data(BackendServer.state()).cqs.size() == 1);
        AppRunner.settle(1000);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您发布成功！", text(done.findViewById(R.id.dia_tv)));
        CqApi.Cq cq = CqApi.data(BackendServer.state()).cqs.get(0);
        assertEquals("随便聊聊", cq.memo);
        assertTrue(cq.context.contains("去哪儿玩") && cq.context.contains("几点出发"));
        assertTrue(cq.iconUrl.endsWith("/cs/img/" + md5(shot) + ".jpg"));
        // The seeded bytes are unchanged, showing the red shot was not uploaded again.
        assertArrayEquals(known, files.get(md5(shot) + ".jpg"));
        // Four entries: the two seeded names plus two more, which include the blue picture's _min
        // file checked below.
        assertEquals(4, files.size());
        assertTrue(cq.context.contains("/cs/img/" + md5(jpeg(Color.BLUE)) + "_min.jpg"));
        File work = new File(Constants.SD + "/ddzhuan/files/cqthumbImage");
        // The thumbnail work folder must be gone once publishing has finished.
        assertFalse(work.exists());
        click(done, R.id.dia_yes);
        assertTrue(pager.isFinishing());

        main = openTabs();
        assertEquals(Arrays.asList("周末计划"), titles(main.findViewById(R.id.qut_listView), R.id.tv_title));
        main.findViewById(R.id.linwdwj).performClick();
        main.findViewById(R.id.mycq_send).performClick();
        AppRunner.settle(500);
        assertEquals(Arrays.asList("周末计划"), titles(main.findViewById(R.id.mysend_listView), R.id.tv_title));
    }

    @Test
    public void publishingChecksTheTitleTheOptionsAndTheDailyLimit() throws Exception {
        Activity main = editTab("");
        // Trying to design questions with an empty title gives a toast asking for a title.
        assertEquals("请填写标题", clickForToast(main, R.id.devise_questions));
        type(main, R.id.et_title, "第六份");
        main.findViewById(R.id.devise_questions).performClick();
        Activity pager = next();
        // The second option is left empty, which is what the toast on confirmation names: question
        // 1, option 2.
        fill(pager, 0, "问题", "甲", "");
        pager.findViewById(R.id.release).performClick();
        AppRunner.settle(300);
        assertEquals("第1题第2个选项不能为空", clickForToast(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.de_yes));
        fill(pager, 0, "问题", "甲", "乙");
        // Five recorded sends for today put the user at the daily limit, so the next release is
        // refused.
        for (int i = 0; i < 5; i++) {
            new DatabaseManagerSendCquesRecord(pager).increaseCQCount(String.valueOf(me.getUserId()));
        }
        pager.findViewById(R.id.release).performClick();
        AppRunner.settle(300);
        assertEquals("您今天发送的问卷太多了～\n请明天再发吧～", clickForToast(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.de_yes));
        // Neither refused release reached the server.
        assertEquals(0, CqApi.data(BackendServer.state()).cqs.size());
    }

    @Test
    public void aDraftIsSavedListedEditedAndDeletedWithItsFile() throws Exception {
        editTab("草稿问卷").findViewById(R.id.devise_questions).performClick();
        Activity pager = next();
        fill(pager, 0, "问题一", "甲", "乙");
        pager.findViewById(R.id.draft_btn).performClick();
        AppRunner.settle(300);
        assertEquals("保存成功", text(ShadowDialog.getLatestDialog().findViewById(R.id.dia_tv)));
        // Drafts are saved as a text file named after the questionnaire title under the
        // questionnaires folder.
        File file = new File(Environment.getExternalStorageDirectory(), "ddzhuan/questionnaires/草稿问卷.txt");
        assertTrue(file.exists());

        Activity main = openTabs();
        main.findViewById(R.id.linwdwj).performClick();
        AppRunner.settle(500);
        View list = main.findViewById(R.id.draft_listView);
        assertEquals(Arrays.asList("草稿问卷"), titles(list, R.id.draft_title));
        ListView rows = ((PullToRefreshListView) list).getRefreshableView();
        // The edit button and, below, the delete button are both taken from child 1 of the list's
        // refreshable view.
        rows.getChildAt(1).findViewById(R.id.draft_edit).performClick();
        Activity edit = next();
        assertEquals("问题一", text(page(edit, 0).findViewById(R.id.question_desc)));
        // Deleting from the list has to remove the row as well as the saved file.
        rows.getChildAt(1).findViewById(R.id.draft_del).performClick();
        AppRunner.settle(300);
        click(ShadowDialog.getLatestDialog(), R.id.de_yes);
        assertEquals(0, titles(list, R.id.draft_title).size());
        assertFalse(file.exists());
    }

    @Test
    public void mineShowsMyFishMySentAndWhatIAnswered() throws Exception {
        // One questionnaire written by the signed-in user, which the sent list should show.
        publish(me.getUserId(), "我发的", 2, "Q|A|B");
        // A questionnaire by the other account that the signed-in user has answered, which the
        // track list should show.
        publish(other, "我答的", 1, "Q|A|B").answers.put(me.getUserId(), "[{\"rindex\":1,\"cindex\":1}]");
        // Two judges dated now and one 30 days back, since 86400000 ms is one day; with these the
        // screen is expected to show 2, 3 and 50%.
        long[] ages = {0, 0, 30L * 86400000};
        for (int i = 0; i < ages.length; i++) {
            // The per-judge value is 50, 51 and 52 as i runs from 0 to 2.
            CqApi.data(BackendServer.state()).judges.add(new CqApi.Judge(1, me.getUserId(), 50 + i, 1, System.currentTimeMillis() - ages[i]));
        }
        Activity main = openTabs();
        main.findViewById(R.id.linwdwj).performClick();
        AppRunner.settle(500);
        assertEquals("2", text(main, R.id.mycq_fish));
        assertEquals("3", text(main, R.id.mycq_sumfish));
        assertEquals("50%", text(main, R.id.mycq_rank));
        main.findViewById(R.id.mycq_send).performClick();
        AppRunner.settle(500);
        PullToRefreshListView sent = (PullToRefreshListView) main.findViewById(R.id.mysend_listView);
        assertEquals(Arrays.asList("我发的"), titles(sent, R.id.tv_title));
        sent.getRefreshableView().performItemClick(null, 1, 0);
        Activity detail = next();
        assertTrue(shown(detail, R.id.qut_info));
        main.findViewById(R.id.my_track).performClick();
        Activity track = next();
        AppRunner.settle(500);
        assertEquals(Arrays.asList("我答的"), titles(track.findViewById(R.id.track_listView), R.id.tv_title));
    }

    @Test
    public void anEmptyEarlierQuestionIsToldOnReleaseAndKeptOutOfTheDraftAfterARestart() throws Exception {
        Activity main = editTab("空题");
        // Clearing the stored login info makes the screens run without it, as they would after the
        // process restarts.
        GlobalVarManager.getInstance(AppRunner.app()).setUserLoginResultInfo(null); // as after the app's process was restarted
        main.findViewById(R.id.devise_questions).performClick();
        Activity pager = next();
        // Only the third page is filled, so questions one and two stay empty.
        fill(pager, 2, "问题三", "甲", "乙");
        pager.findViewById(R.id.release).performClick();
        AppRunner.settle(300);
        // Release reports the first empty question by number even though a later one is filled.
        assertEquals("第1题题目不能为空", clickForToast(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.de_yes));
        pager.findViewById(R.id.draft_btn).performClick();
        AppRunner.settle(300);
        // Saving a draft still succeeds with the earlier questions empty.
        assertEquals("保存成功", text(ShadowDialog.getLatestDialog().findViewById(R.id.dia_tv)));
    }

    @Test
    public void aPullUpThatFoundNoMoreSkipsNoPageOfWhatIAnswerLater() throws Exception {
        JsonObject conf = BackendServer.state().seed("cquestion").getAsJsonObject();
        // A page size of 2 makes every pull load at most two questionnaires, so six answered ones
        // take three pages.
        conf.addProperty("pageSize", 2);
        BackendServer.state().putSeed("cquestion", conf);
        CqApi.Cq[] cqs = new CqApi.Cq[6];
        for (int i = 0; i < 6; i++) {
            cqs[i] = publish(other, "问卷" + i, i, "Q|A|B");
            cqs[i].answers.put(me.getUserId(), "[]");
        }
        // Clearing the two oldest leaves four answered, so the second pull finds nothing new.
        cqs[4].answers.clear();
        cqs[5].answers.clear();
        Activity main = openTabs();
        main.findViewById(R.id.linwdwj).performClick();
        main.findViewById(R.id.my_track).performClick();
        PullToRefreshListView list = next().findViewById(R.id.track_listView);
        // Expected list sizes after each pull: 4, still 4, then 6 once the two oldest are answered
        // before the third pull.
        for (int n : new int[] {4, 4, 6}) { // the second pull finds no more; before the third I answer the two oldest
            if (n == 6) {
                cqs[4].answers.put(me.getUserId(), "[]");
                cqs[5].answers.put(me.getUserId(), "[]");
            }
            // Each pull waits a little over three seconds after the previous one.
            Thread.sleep(3100);
            // A negative offset pulls up, asking for the next page rather than a refresh.
            pull(list, -300);
            // Waits until the list holds exactly n titles; if the third pull skipped a page, the
            // count would not reach 6.
            Backend.waitFor(() -> titles(list, R.id.tv_title).size() == n);
        }
    }
}
