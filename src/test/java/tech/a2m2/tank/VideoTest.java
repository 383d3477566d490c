/*
 * Checks the tutorial screens reached from Main. The course list of each kind in the video center
 * loads a page into the course WebView, and MediaPlayerActivity shows a help GIF only after Main
 * has fetched its pictures. Each next screen is built from the intent the previous one started,
 * and await pumps the main looper while background work completes.
 */
package tech.a2m2.tank;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tech.a2m2.tank.ui.activity.CoureListActivity;
import tech.a2m2.tank.ui.activity.CourseActivity;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.activity.MediaPlayerActivity;
import tech.a2m2.tank.ui.activity.SettingActivity;
import tech.a2m2.tank.ui.activity.VideoCenterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tutorial videos: Setting -> VideoCenter -> CoureList (by video_type) -> Course; MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppHarness {

    private static MainActivity main() {
        // A saved user makes the launcher go on to Main instead of Login.
        TankApp.getSP().save("userPhone", "13800000000");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static <T extends Activity> T open(Class<T> c, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(c, next).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 300 rounds of 50 ms, about fifteen seconds. It returns quietly on timeout,
        // so the assertion after it is what fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Sleeping lets background threads work, and idle runs what they posted to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps a course kind in the video center, then a row of its list: the page the course shows. */
    private static String course(VideoCenterActivity center, int kind, int row) {
        center.findViewById(kind).performClick();
        CoureListActivity list = open(CoureListActivity.class, center);
        // The shadow's item click runs the list's item listener for row without needing a layout
        // pass.
        shadowOf((ListView) list.findViewById(R.id.video_lv)).performItemClick(row);
        WebView page = open(CourseActivity.class, list).findViewById(R.id.webview);
        // The last loaded address shows which course the row led to, without rendering the page.
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void coursesOfTwoKindsOpenFromTheStart() {
        MainActivity home = main();
        home.findViewById(R.id.tv_operation_manual).performClick();
        SettingActivity setting = open(SettingActivity.class, home);
        setting.findViewById(R.id.ly_5).performClick();
        VideoCenterActivity center = open(VideoCenterActivity.class, setting);

        // ly_1 row 1 and ly_2 row 0 lead to different pages, so the kind tapped decides which list
        // is shown.
        assertEquals("http://files.example/course/5.html", course(center, R.id.ly_1, 1));
        assertEquals("http://files.example/course/10.html", course(center, R.id.ly_2, 0));
    }

    /** The help GIF (as SettingFragment's GIF button names it) plays once Main has downloaded imageZip.zip. */
    @Test
    public void helpGifPlaysFromTheDownloadedPictures() throws Exception {
        MainActivity home = main();
        Intent gif = new Intent(home, MediaPlayerActivity.class).putExtra("file_name", "0_1.gif");
        Robolectric.buildActivity(MediaPlayerActivity.class, gif).setup();
        // Before any pictures are downloaded, opening the GIF ends in the app_error_key toast.
        assertEquals(home.getString(R.string.app_error_key), ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.iv_phototank1).performClick();
        // Confirming the dialog starts the download, and imageZip becomes 1 once it completes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_sure).performClick();
        await(() -> TankApp.getSP().load("imageZip", 0) == 1);
        // A new player is built after the download, because the first one has already failed.
        ImageView iv = Robolectric.buildActivity(MediaPlayerActivity.class, gif).setup().get().findViewById(R.id.iv);
        await(() -> iv.getDrawable() != null);
        // A GifDrawable shows that Glide decoded the file as an animated image, not a still.
        assertTrue(iv.getDrawable() instanceof GifDrawable);
    }
}
