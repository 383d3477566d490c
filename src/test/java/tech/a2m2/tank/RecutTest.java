package tech.a2m2.tank;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.HelloNative;
import tech.a2m2.tank.javabean.MyKeyData;
import tech.a2m2.tank.litepal.HistorySQL;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.ui.activity.CollectActivity;
import tech.a2m2.tank.ui.activity.KeyCategoryActivity;
import tech.a2m2.tank.ui.activity.KeyCutActivity;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.activity.MyActivity;
import tech.a2m2.tank.ui.activity.MyKeyActivity;
import tech.a2m2.tank.ui.activity.TankUserActivity;
import tech.a2m2.tank.ui.make_key.CarActivity;
import tech.a2m2.tank.ui.make_key.MakeKeyActivity;
import tech.a2m2.tank.utils.KeyUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.a2m2.tank.CutKeyTest.finish;
import static tech.a2m2.tank.CutKeyTest.open;
import static tech.a2m2.tank.CutKeyTest.shown;
import static tech.a2m2.tank.CutKeyTest.type;
import static tech.a2m2.tank.CutKeyTest.write;

/**
 * A favourite, a cut kept for a customer and a key of the user's own, each listed where the
 * app keeps them (Main's strip, KeyCategory's two history pages, My -> Collect, TankUser, MyKey),
 * opened in KeyCut from there and cut again on the stand-in machine; deleted ones are gone.
 */
@RunWith(RobolectricTestRunner.class)
public class RecutTest extends AppHarness {

    private static final String PHONE = "13700000005";
    private StandInMachine machine;
    private int cuts;

    /** The row at this position of a list (RecyclerView or ListView), laid out. */
    private static View row(View list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list instanceof ListView ? ((ListView) list).getChildAt(position)
                : ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(View list) {
        return list instanceof ListView ? ((ListView) list).getAdapter().getCount()
                : ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** Opens the row's key in KeyCut, gives it these cuts (if any) and cuts it: the key the machine got. */
    private HelloNative recut(Activity from, View list, int position, String codes) throws InterruptedException {
        View item = row(list, position);
        if (list instanceof ListView) {
            ((ListView) list).performItemClick(item, position, position);
        } else {
            item.performClick();
        }
        KeyCutActivity cut = open(KeyCutActivity.class, from);
        type(cut, codes);
        write(cut);
        assertTrue(pumpUntil(() -> cutsSent(machine).size() > cuts && shown(cut) == null, 10000));
        return cutsSent(machine).get(cuts++);
    }

    /** A row's delete button, confirmed. */
    private static void delete(View list, int position) {
        row(list, position).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_sure).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savedKeysAreListedAndCutAgain() throws Exception {
        boolean[] done = {false};
        HTTPAPI.register(PHONE, "pw", null).subscribe(m -> done[0] = m.isOk());
        assertTrue(pumpUntil(() -> done[0], 15000));
        TankApp.getSP().save("userPhone", PHONE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MainActivity> start =
                Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        MainActivity main = start.get();
        machine = connectMachine(main);
        // Shown again, Main reads the key database it has just fetched (as in CutKeyTest.start).
        start.pause().resume();
        assertTrue(pumpUntil(() -> KeyUtils.getKeyDataList("302", 0) != null, 15000));

        // Toyota's key blanks: TOY43 starred (a favourite on the server), TOY48 cut for Li.
        main.findViewById(R.id.iv_phototank1).performClick();
        KeyCategoryActivity category = open(KeyCategoryActivity.class, main);
        category.findViewById(R.id.ly_1).performClick();
        MakeKeyActivity brands = open(MakeKeyActivity.class, category);
        row(brands.findViewById(R.id.rv_list), 0).performClick();
        CarActivity cars = open(CarActivity.class, brands);
        row(cars.findViewById(R.id.rv_list), 2).performClick();
        ShadowLooper.idleMainLooper();
        View blanks = shown(cars).getView().findViewById(R.id.recyclerView);
        row(blanks, 0).findViewById(R.id.tv_collect).performClick();
        assertTrue(pumpUntil(() -> server.favourites(PHONE).equals(Collections.singletonList("101")), 15000));
        row(blanks, 1).performClick();
        KeyCutActivity toy48 = open(KeyCutActivity.class, cars);
        type(toy48, "1234");
        write(toy48);
        finish(toy48, PHONE, 1);
        cuts = 1;
        // A key of the user's own (keyDataType 2), saved as CreateKey saves one.
        MyKeyData own = new MyKeyData();
        own.setName("Gate");
        own.setKeyNumber("10000");
        own.setIconName("hon58.png");
        own.setKeyDataType("2");
        own.setKeyData(KeyUtils.getKeyDataList("104", 0).getKeyData());
        HTTPAPI.history(own).subscribe();
        assertTrue(pumpUntil(() -> server.history(PHONE).size() == 2, 15000));

        // Main's strip (its favourites) -> TOY43.
        start.pause().resume();
        View strip = main.findViewById(R.id.rv_list_history);
        assertTrue(pumpUntil(() -> count(strip) == 1, 15000));
        assertEquals(101, recut(main, strip, 0, "12341").Key_Ser_Num);

        // KeyCategory ly_5 (the keys cut on this phone) -> TOY48; deleted, it is gone.
        category.findViewById(R.id.ly_5).performClick();
        ShadowLooper.idleMainLooper();
        View history = shown(category).getView().findViewById(R.id.history);
        assertEquals(1, count(history));
        assertEquals(102, recut(category, history, 0, "1234").Key_Ser_Num);
        // An id ending in the deleted one (1102 beside 102) stays whole in the phone's list.
        String cutHere = TankApp.getSP().load("history", "");
        TankApp.getSP().save("history", "1102," + cutHere);
        delete(history, 0);
        assertEquals(0, count(history));
        assertEquals("1102," + cutHere.replace("102,", ""), TankApp.getSP().load("history", ""));
        TankApp.getSP().save("history", cutHere.replace("102,", ""));
        // Still gone after Main has synced the lists with the server.
        start.pause().resume();
        assertTrue(pumpUntil(() -> TankApp.getSP().load("removeHistory", "").isEmpty(), 15000));
        category.findViewById(R.id.ly_5).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, count(shown(category).getView().findViewById(R.id.history)));

        // ly_6 (the server's records) -> a newer record deleted there and on the server; TOY48
        // with its saved cuts.
        HistorySQL newer = new HistorySQL();
        newer.setName("Gate");
        newer.setKeyId("104");
        newer.setIconName("hon58.png");
        newer.setKeyData(KeyUtils.getKeyDataList("104", 0).getKeyData());
        HTTPAPI.history(newer).subscribe();
        assertTrue(pumpUntil(() -> server.history(PHONE).size() == 3, 15000));
        category.findViewById(R.id.ly_6).performClick();
        ShadowLooper.idleMainLooper();
        View records = shown(category).getView().findViewById(R.id.history);
        assertTrue(pumpUntil(() -> count(records) == 2, 15000));
        delete(records, 0);
        assertTrue(pumpUntil(() -> count(records) == 1 && server.history(PHONE).size() == 2, 15000));
        assertArrayEquals(new int[]{760, 690, 620, 550}, recut(category, records, 0, "").AhNum);

        // My -> TankUser: Li's key; her phone edited, found by it, cut, deleted.
        main.findViewById(R.id.tv_shopping_app).performClick();
        MyActivity my = open(MyActivity.class, main);
        my.findViewById(R.id.tv_customers_data).performClick();
        TankUserActivity users = open(TankUserActivity.class, my);
        View customers = users.findViewById(R.id.history);
        assertTrue(pumpUntil(() -> count(customers) == 1, 15000));
        row(customers, 0).findViewById(R.id.tv_update).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText phone = edit.findViewById(R.id.ed_phone);
        assertEquals("13911112222", phone.getText().toString());
        phone.setText("13933334444");
        edit.findViewById(R.id.tv_dlg_sure).performClick();
        assertTrue(pumpUntil(() -> "13933334444".equals(server.history(PHONE).get(0).get("tankPhone")), 15000));
        ((EditText) users.findViewById(R.id.ed_phone)).setText("13933334444");
        users.findViewById(R.id.tv_btn).performClick();
        assertTrue(pumpUntil(() -> ((TextView) row(customers, 0).findViewById(R.id.number)).getText()
                .toString().endsWith("13933334444"), 15000));
        assertEquals(102, recut(users, customers, 0, "").Key_Ser_Num);
        delete(customers, 0);
        assertTrue(pumpUntil(() -> count(customers) == 0 && server.history(PHONE).size() == 1, 15000));

        // My -> Collect: TOY43; unstarred, it is no longer a favourite.
        my.findViewById(R.id.tv_key_collect).performClick();
        CollectActivity collect = open(CollectActivity.class, my);
        assertTrue(pumpUntil(() -> shown(collect) != null, 15000));
        View favourites = shown(collect).getView().findViewById(R.id.recyclerView);
        assertEquals(1, count(favourites));
        assertEquals(101, recut(collect, favourites, 0, "12341").Key_Ser_Num);
        row(favourites, 0).findViewById(R.id.tv_collect).performClick();
        assertTrue(pumpUntil(() -> server.favourites(PHONE).isEmpty(), 15000));

        // My -> MyKey: Gate (HON58's data); deleted, it is gone from the list and the server.
        my.findViewById(R.id.tv_my_key).performClick();
        MyKeyActivity mine = open(MyKeyActivity.class, my);
        View keys = mine.findViewById(R.id.history);
        assertTrue(pumpUntil(() -> count(keys) == 1, 15000));
        assertEquals("Gate", ((TextView) row(keys, 0).findViewById(R.id.key_name)).getText().toString());
        assertArrayEquals(new int[]{560, 620, 680, 560, 620, 680}, recut(mine, keys, 0, "321321").AhNum);
        delete(keys, 0);
        assertTrue(pumpUntil(() -> count(keys) == 0 && server.history(PHONE).isEmpty(), 15000));
    }
}
