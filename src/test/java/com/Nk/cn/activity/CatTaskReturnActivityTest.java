/*
 * Robolectric tests walk the evidence screen from applying on the details screen, through adding
 * photos by camera and by album, to editing the text and submitting; they then read the stored
 * application from the backend. A test ContentProvider registered under the media authority serves
 * one album row with one photo. The camera helper plays the camera app: it writes a JPEG to the
 * output URI the screen passed and delivers RESULT_OK. submit waits for the result dialog and
 * returns its notice text, so each test checks the verdict as the screen shows it. setUp must run
 * first, because the provider and the album file are prepared there.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.widget.DDZCatTaskDialog;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.TasksApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatTaskReturnActivityTest {

    /**
     * Id of the signed-in account, used to read its applications after submitting.
     */
    private long uid;

    /** The phone's media store, holding one album with one photo. */
    public static class Media extends ContentProvider {
        /**
         * Path of the one photo. setUp sets it before the provider is registered, and it fills the
         * fourth column of every non-thumbnail row.
         */
        static String photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever projection the caller asks for. addRow needs exactly as
            // many values as there are columns, so a projection of any length other than four
            // throws when the row is added.
            MatrixCursor c = new MatrixCursor(projection);
            // Queries for thumbnails get an empty cursor, so no thumbnail is ever found for the
            // photo.
            if (!uri.toString().contains("thumbnails")) {
                c.addRow(new Object[] {"71", "9", "Camera", photo});
            }
            return c;
        }

        /**
         * onCreate returns true so that the provider counts as loaded; the remaining methods
         * change nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        uid = Backend.signIn("13600136002", "mypass1").getUserId();
        // The album photo is written fresh into the app's files directory in every test.
        Media.photo = jpeg(new File(AppRunner.app().getFilesDir(), "album.jpg").getPath());
        // MediaStore URIs use the authority media, so the screen's album queries reach this
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The intent as another screen receives it: its extras are copies (Robolectric hands on the same objects). */
    private static Intent parceled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds to the start after writing; without this, createFromParcel would start reading
        // at the end of the data.
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    /** A photo of a camera's size: the screen names each picture that it prepares by the millisecond, which a real photo outlasts. */
    private static String jpeg(String path) throws Exception {
        // mkdirs creates missing folders, such as the thumbImage path used by the second test.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A 720 by 480 bitmap compressed as JPEG at quality 90 gives the screen a real file to
            // decode.
            Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    /** Applies for the task on its details screen and opens the evidence screen from there. */
    private ActivityController<CatTaskReturnActivity> evidence(int taskid, boolean link) throws Exception {
        // Goes through the details screen so that the backend already holds an applied application
        // when the evidence screen opens.
        CatTaskExplainActivity explain = CatTaskExplainActivityTest.open(taskid);
        explain.findViewById(R.id.apply).performClick();
        Backend.waitFor(() -> explain.findViewById(R.id.retuTask).isShown());
        // Tapping the link first makes the evidence intent carry isLink 1; without the tap the
        // flag stays 0, which is what the adlink checks rely on.
        if (link) {
            explain.findViewById(R.id.task_link).performClick();
        }
        explain.findViewById(R.id.retuTask).performClick();
        // setup runs create, start and resume on the exact intent the details screen started.
        return Robolectric.buildActivity(CatTaskReturnActivity.class, shadowOf(explain).getNextStartedActivity()).setup();
    }

    /** Taps the "add" cell and the popup's entry (camera or album). */
    private static void add(CatTaskReturnActivity r, int entry) {
        GridView grid = (GridView) r.findViewById(R.id.grid);
        // Waiting 100 ms lets the grid lay out its cells before the click.
        AppRunner.settle(100);
        // The add cell follows the last photo, so its position equals the size of the static
        // mDataList.
        grid.performItemClick(null, CatTaskReturnActivity.mDataList.size(), 0);
        shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    /** The camera takes a photo: it writes to the URI that the screen handed it and reports OK. */
    private static void camera(ActivityController<CatTaskReturnActivity> c) throws Exception {
        // While death on file URI exposure is on, handing the camera a file URI would throw, so
        // this step passes only if the screen passes a content URI. The check is turned off again
        // right away so later steps are not affected.
        StrictMode.enableDeathOnFileUriExposure(); // as Android 7 and later do for an app that targets them
        add(c.get(), R.id.item_popupwindows_camera);
        StrictMode.disableDeathOnFileUriExposure();
        Intent shot = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // Writes the picture to the URI the screen put in EXTRA_OUTPUT, through the app's content
        // resolver.
        try (OutputStream out = AppRunner.app().getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered for the same intent that the screen started for a result.
        shadowOf(c.get()).receiveResult(shot, Activity.RESULT_OK, null);
        // Pause and resume run the lifecycle steps the screen goes through when the camera app
        // returns.
        c.pause().resume();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps 提交 and returns the notice that the screen then shows. */
    private static String submit(CatTaskReturnActivity r) {
        // Reset so that the wait below is met only by a dialog raised by this submit.
        ShadowDialog.reset();
        r.right_txt.performClick();
        // Waits until the latest dialog is the task result dialog, skipping any loading dialog
        // shown in the meantime.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DDZCatTaskDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.notice)).getText().toString();
    }

    @Test
    public void takesPhotosKeepsTheDraftUploadsAndSubmits() throws Exception {
        ActivityController<CatTaskReturnActivity> c = evidence(1, true);
        camera(c);
        assertEquals("1/2", text(c.get(), R.id.phnum));
        ((GridView) c.get().findViewById(R.id.grid)).performItemClick(null, 0, 0);
        // Tapping the first photo opens the zoom screen with parcelled extras. Its right button
        // removes the photo, and after resume the counter reads 0/2.
        Activity zoom = AppRunner.launch(parceled(shadowOf(c.get()).getNextStartedActivity()));
        ((BaseActivity) zoom).right_txt.performClick();
        c.pause().resume();
        assertEquals("0/2", text(c.get(), R.id.phnum));
        camera(c);

        ((EditText) c.get().findViewById(R.id.sendContent)).setText("人民路店");
        // One slot remains after the second camera photo, so the album screen is told it may add
        // one image.
        add(c.get(), R.id.item_popupwindows_Photo);
        Intent albums = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(1, albums.getIntExtra("can_add_image_size", 0));
        Activity albumList = AppRunner.launch(albums);
        ListView buckets = (ListView) albumList.findViewById(R.id.listView);
        buckets.performItemClick(null, 1, 1);
        Activity choose = AppRunner.launch(shadowOf(albumList).getNextStartedActivity());
        GridView photos = (GridView) choose.findViewById(R.id.task_choose_grid);
        photos.performItemClick(null, 0, 0);
        choose.findViewById(R.id.finish_btn).performClick();
        // Finishing the choice starts the evidence screen again, so a new controller is built from
        // that intent. The counter and the typed text are checked on that new instance.
        ActivityController<CatTaskReturnActivity> back = Robolectric.buildActivity(CatTaskReturnActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup();
        assertEquals("2/2", text(back.get(), R.id.phnum));
        assertEquals("人民路店", text(back.get(), R.id.sendContent));

        // Success also stores audit 1, both photos, the typed text and adlink 1, which comes from
        // the opened link.
        assertEquals("恭喜您提交成功！\n我们将在3个工作日完成审核!\n么么哒", submit(back.get()));
        TasksApi.Application app = TasksApi.applications(BackendServer.state(), uid).get(0);
        assertEquals(1, app.audit);
        assertEquals(2, app.photos);
        assertEquals("人民路店", app.text);
        assertEquals("1", app.adlink);
        // The dialog's confirm button leads to the user's task list.
        ShadowDialog.getLatestDialog().findViewById(R.id.gou).performClick();
        assertEquals(MyCatTasksActivity.class.getName(),
                shadowOf(back.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesMissingEvidenceAndSendsOnlyEachTasksOwnPhotos() throws Exception {
        // A file left in the thumbnail folder must not be sent with either task.
        jpeg(com.Nk.cn.util.Constants.SD + "/ddzhuan/files/thumbImage/1.jpg"); // left by an upload that was cut short
        // For task 7 and then task 2, each with one camera photo, a submit with no text is refused
        // and a submit with text succeeds.
        for (int taskid : new int[] {7, 2}) {
            ActivityController<CatTaskReturnActivity> c = evidence(taskid, false);
            camera(c);
            assertEquals("没有输入相关信息哦！\n喵喵无法提交...", submit(c.get()));
            ShadowDialog.getLatestDialog().dismiss();
            ((EditText) c.get().findViewById(R.id.sendContent)).setText("完成码 " + taskid);
            assertEquals("恭喜您提交成功！\n我们将在3个工作日完成审核!\n么么哒", submit(c.get()));
        }
        // Each application stores exactly one photo, so neither the leftover file nor the other
        // task's photo was sent. adlink is 0 because no link was opened.
        for (TasksApi.Application app : TasksApi.applications(BackendServer.state(), uid)) {
            assertEquals(1, app.photos);
            assertEquals("0", app.adlink);
        }
    }
}
