package tech.a2m2.tank;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.ui.activity.AdditionActivity;
import tech.a2m2.tank.ui.activity.MachineListActivity;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.activity.MainUpdataActivity;
import tech.a2m2.tank.ui.activity.SettingActivity;
import tech.a2m2.tank.ui.activity.UpgradeLogActivity;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.utils.PropertiesUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The key data from the offline package, then from the server's update; the firmware the
 * user picks sent to the machine; the upgrade log. From the launcher with a registered user.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppHarness {

    private static <T extends Activity> T open(Class<T> c, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(c, next).setup().get();
    }

    private static String text(View on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    /** A file as the server publishes it. */
    private static byte[] published(String name) throws Exception {
        try (InputStream in = new URL("http://" + TankApp.getUrl() + ":2512/file/download/file?fileName=" + name)
                .openStream()) {
            return in.readAllBytes();
        }
    }

    /** The rows of a list screen, laid out. */
    private static RecyclerView rows(Activity on, int id, int count) throws InterruptedException {
        RecyclerView rows = on.findViewById(id);
        assertTrue(pumpUntil(() -> rows.getAdapter().getItemCount() == count, 15000));
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        return rows;
    }

    /** From the launcher to Main, once Main has read the server's versions for the user. */
    private static ActivityController<MainActivity> start() throws InterruptedException {
        ShadowToast.reset();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(pumpUntil(() -> ShadowToast.showedToast(main.get().getString(R.string.succeed)), 15000));
        return main;
    }

    /** The phone's media store, which knows none of the user's downloads. */
    public static class MediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void keyDataAndFirmwareFromTheStart() throws Exception {
        String phone = "13900000013";
        HTTPAPI.register(phone, "pw13", null).subscribe();
        assertTrue(pumpUntil(() -> server.users().containsKey(phone), 15000));
        TankApp.getSP().save("userPhone", phone);
        ActivityController<MainActivity> first = start();
        MainActivity main = first.get();
        // Setting -> the offline package, a file the user downloaded from the maker, picked in the file picker
        File download = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "offline.zip");
        download.getParentFile().mkdirs();
        Files.write(download.toPath(), published("zip/offline.zip"));
        ShadowContentResolver.registerProviderInternal("media", new MediaStore());
        main.findViewById(R.id.tv_operation_manual).performClick();
        SettingActivity setting = open(SettingActivity.class, main);
        // a pick that names no file, and a file that is no package: the failure is said and the screen closes
        File notes = new File(download.getParentFile(), "notes.txt");
        Files.write(notes.toPath(), "notes".getBytes());
        for (Uri picked : new Uri[]{Uri.parse("content://media/external/file/7"), Uri.fromFile(notes)}) {
            setting.findViewById(R.id.ly_12).performClick();
            AdditionActivity failed = open(AdditionActivity.class, setting);
            Intent pick = shadowOf(failed).getNextStartedActivityForResult().intent;
            shadowOf(failed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            assertTrue(pumpUntil(failed::isFinishing, 10000));
            assertEquals(failed.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
        }
        setting.findViewById(R.id.ly_12).performClick();
        AdditionActivity addition = open(AdditionActivity.class, setting);
        Intent picker = shadowOf(addition).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(addition).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(download)));
        assertTrue(pumpUntil(addition::isFinishing, 10000));
        assertEquals(1, TankApp.getSP().load("imageZip", 0));
        assertEquals("2", TankApp.getSP().load("upDataTank", "0"));
        // the app started again has the key data of the package
        first.pause().stop().destroy();
        main = start().get();
        assertEquals("HON58", KeyUtils.getKeyDataList("104", 0).getKeyNumber());
        assertNull(KeyUtils.getKeyDataList("105", 0));

        StandInMachine machine = connectMachine(main);

        // the maker publishes new key data: the update screen offers it, the app downloads and reads it
        server.publishKeyData();
        main.findViewById(R.id.tv_update).performClick();
        MainUpdataActivity update = open(MainUpdataActivity.class, main);
        assertEquals("2020111201\nPCB:112JG:104", ((TextView) update.findViewById(R.id.tv_machine_ver)).getText().toString());
        TextView keyData = update.findViewById(R.id.tv_key_network_ver);
        assertTrue(pumpUntil(() -> keyData.getText().toString().equals("3"), 15000));
        keyData.performClick();
        answer(update.getString(R.string.settings_update_tank), DialogInterface.BUTTON_POSITIVE);
        assertTrue(pumpUntil(() -> TankApp.getSP().load("upDataTank", "0").equals("3")
                && KeyUtils.getKeyDataList("105", 0) != null, 10000));
        assertEquals("HON70", KeyUtils.getKeyDataList("105", 0).getKeyNumber());

        // the firmware published for this board and release: the newest is picked
        update.findViewById(R.id.tv_machine_network_ver).performClick();
        MachineListActivity list = open(MachineListActivity.class, update);
        RecyclerView firmware = rows(list, R.id.machine_version_list, 3);
        assertEquals("ver:2021031501(Release)\ndescription:改进读齿精度", text(firmware.getChildAt(2), R.id.tv_name));
        firmware.getChildAt(2).findViewById(R.id.item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_sure).performClick();
        // sent over YModem: the machine checks each block and the size, then runs the new firmware
        assertTrue(pumpUntil(() -> machine.getFirmware() != null, 30000));
        assertArrayEquals(published("bin/2021031501/stm.bin"), machine.getFirmware());
        String updated = main.getString(R.string.machine_update_succeed);
        assertTrue(pumpUntil(() -> ShadowToast.showedToast(updated), 15000));
        assertTrue(pumpUntil(() -> PropertiesUtil.getInstance().getValue("MachineVersion", "").startsWith("2021031501,"), 15000));

        // the upgrade log lists the server's entries, newest first
        update.findViewById(R.id.tv_onclick).performClick();
        RecyclerView log = rows(open(UpgradeLogActivity.class, update), R.id.rv_list, 3);
        assertEquals("2021-04-20", text(log.getChildAt(0), R.id.tv_name));
        assertEquals("Machine firmware 2020111201: new update method", text(log.getChildAt(2), R.id.tv_desc));
    }
}
