/*
 * Runs the photo modelling path under Robolectric. It starts from a registered, logged-in user
 * with a connected machine and ends at the ints of the cutting command. keyShape does the shared
 * start and stores the connected machine in the field machine, so each test calls it before
 * anything reads that field. Every step goes through next, which builds the screen the previous
 * one asked to start, so each tap must start the very screen the following helper expects.
 * pickAndCrop feeds a drawn picture through the gallery's result, and key unpacks a received
 * command so its ints can be read.
 */
package tech.a2m2.tank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.keymodelin.CuttingFinishActivity;
import tech.a2m2.tank.ui.keymodelin.KeymodelingFilterActivity;
import tech.a2m2.tank.ui.keymodelin.PlainMillingActivity;
import tech.a2m2.tank.ui.modeling.PhotoModelingActivity;
import tech.a2m2.tank.ui.modeling.PhotoPMActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logged in and connected: tools 1 -> "make a model" -> explanation -> key shape -> filter
 * (or plain milling) -> animation -> the photo screen: a picture of a key picked from the gallery,
 * cropped and traced -> ModelCuts (the machine measures, the model is saved) -> ChoiceS_orL ->
 * ModelCutting -> CuttingFinish.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCopyTest extends AppHarness {

    /**
     * Null until keyShape sets it from connectMachine; the tests pass it to awaitCommand to get
     * the commands the app sent.
     */
    private StandInMachine machine;

    /** The screen that the app starts next from this one (skipping requests that name no screen). */
    private static Activity next(Activity from) throws Exception {
        Intent intent = nextIntent(from);
        // The class named in the intent is loaded by reflection, and asSubclass throws
        // ClassCastException if it is no Activity; setup runs create, start and resume, so the
        // returned screen's views can be clicked at once.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * The tapped view must start a screen that names its class, or next has no component to build.
     */
    private static Activity click(Activity on, int id) throws Exception {
        on.findViewById(id).performClick();
        return next(on);
    }

    private static void row(Activity on, int position) {
        RecyclerView rv = on.findViewById(R.id.rv_list);
        // A RecyclerView binds no rows until it is measured and laid out; without these calls
        // findViewHolderForAdapterPosition returns null and the click throws, and a position
        // beyond what fits in 1000 x 2000 fails the same way.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted, such as the dialog that keyShape looks up right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of this id on the latest showing dialog that has one (update notices may come in between). */
    private static View dialogWith(int id) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back and skips dismissed ones, so a later notice
        // without the id does not hide the wanted view.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /** The button of a cutting screen, tapped as a user does (the screen drops taps within 500 ms). */
    private static void tap(Activity on, int label) throws InterruptedException {
        TextView button = on.findViewById(R.id.tv_btn);
        assertTrue(pumpUntil(() -> button.getText().toString().equals(on.getString(label)), 15000));
        // The condition is never true, so this always pumps the full 600 ms and its result is
        // ignored; the tap then lands more than 500 ms after the last one.
        pumpUntil(() -> false, 600);
        button.performClick();
    }

    /** A finger put down on the view at (x, y) and moved sideways to x1. */
    private static void drag(View view, float x, float y, float x1) {
        long t = SystemClock.uptimeMillis();
        // All three events carry the same time t and the move jumps straight to x1, so the view
        // sees one step of movement.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /**
     * Idling after the tap lets the screen reach its next step before the following drag or tap.
     */
    private static void ok(Activity photo) {
        photo.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A user logged in on a 1920 x 1080 phone, the machine connected: tools 1, "make a model", the
     * explanation, then the key shape at this position; returns the screen that follows.
     */
    private Activity keyShape(String phone, int position) throws Exception {
        // 960 x 540 dp at xhdpi, 2 px per dp, is the 1920 x 1080 landscape phone.
        RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi");
        boolean[] registered = {false};
        // A one-element array, because the lambda can change captured state only through a final
        // reference; it turns true only when the answer isOk.
        HTTPAPI.register(phone, "pw9", RuntimeEnvironment.getApplication()).subscribe(m -> registered[0] = m.isOk());
        assertTrue(pumpUntil(() -> registered[0], 15000));
        TankApp.getSP().save("userPhone", phone);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Moves the main looper's clock 4 s on, so the welcome screen's delayed work runs and it
        // asks for the next screen.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Activity main = next(welcome);
        machine = connectMachine((MainActivity) main);
        main.findViewById(R.id.iv_utils).performClick();
        row(main, 1);
        dialogWith(R.id.radio0).performClick();
        // next(main) is the explanation screen; its tv_next leads to the list of key shapes.
        Activity choice = click(next(main), R.id.tv_next);
        row(choice, position);
        // Position 0 leads to the filter screen and 2 to plain milling, as the two tests assert.
        return next(choice);
    }

    /**
     * On the photo screen: the gallery picks a photo of a key (1600 x 500, the key from x 450 to
     * 1150, its centre groove from x 600 to 880), which is cropped as the frame first stands (the
     * middle 800 x 250). Returns the key's drawing on the tracing view.
     */
    private static View pickAndCrop(Activity photo) {
        // the screen's question (the firmware notice of connecting may have come up after it)
        AlertDialog ask = null;
        // Keeps the last showing AlertDialog in the order shown; other dialog types are passed
        // over, and if none shows, ask stays null and the click below throws.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            ask = d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : ask;
        }
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the picker's intent off the shadow's queue, so the later next(photo) sees only
        // what starts after it.
        Intent pick = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // White 1600 x 500, a grey body 700 x 120 from (450, 190) to (1150, 310) and a darker
        // groove 280 x 30 from (600, 235) to (880, 265), both centred on y 250.
        Bitmap b = Bitmap.createBitmap(1600, 500, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.GRAY);
        c.drawRect(450, 190, 1150, 310, p);
        p.setColor(Color.DKGRAY);
        c.drawRect(600, 235, 880, 265, p);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded colours stay exact; for this format the quality 100 has
        // no effect.
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A9");
        shadowOf(photo.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the answer as onActivityResult with the uri as its data; the screen's content
        // resolver reads the bytes registered above.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The middle 800 x 250 of 1600 x 500 spans x 400 to 1200, so in the crop the key runs from
        // x 50 to 750 and the groove from 200 to 480, the numbers the drags use.
        photo.findViewById(R.id.cropBt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return photo.findViewById(R.id.customKeyView);
    }

    /** The key packed in a command to the machine (after its code and order number). */
    private static ByteBuffer key(byte[] command) {
        // Offset 6 skips the leading bytes, and slice puts index 0 at the key; getInt(8 * 4) reads
        // the ninth little-endian int, bytes 38 to 41 of the command.
        return ByteBuffer.wrap(command, 6, command.length - 6).slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void photoTracedSavedAndCut() throws Exception {
        String phone = "13900000009";
        Activity filter = keyShape(phone, 0);
        assertEquals(KeymodelingFilterActivity.class, filter.getClass());
        filter.findViewById(R.id.centre_yes).performClick();
        // The filter, then the animation, each left with tv_next.
        Activity photo = click(click(filter, R.id.tv_next), R.id.tv_next);
        assertEquals(PhotoModelingActivity.class, photo.getClass());

        View view = pickAndCrop(photo);
        // The key's drawing is kw px wide from x 20; a picture's x is drawn at 20 + (x - 400) * kw / 800.
        float kw = view.getWidth() * 5 / 6 - 40;
        // Keeps the crop's 800:250 ratio, so y uses the same factor as x.
        float kh = kw * 250 / 800;
        ok(photo);
        // the scale: the lines on the key's tip and shoulder (700 px of the picture: 25 mm)
        drag(view, 50, kh - 30, 20 + 50 * kw / 800);
        drag(view, kw - 30, kh - 30, 20 + 750 * kw / 800);
        // "again" asked and cancelled: its dialog lays the screen out anew, and the traced lines stay
        photo.findViewById(R.id.again).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Two ok taps pass from the scale to the groove's step.
        ok(photo);
        ok(photo);
        // the centre groove's ends (280 px: 10 mm)
        drag(view, 150, kh - 33, 20 + 200 * kw / 800);
        drag(view, kw - 150, kh - 33, 20 + 480 * kw / 800);
        // No idle here, since next reads the intent the tap starts.
        photo.findViewById(R.id.ok).performClick();

        Activity cuts = next(photo);
        tap(cuts, R.string.keymodeling_Next);
        tap(cuts, R.string.model_cuts_start);
        // Waits until the name field shows, at most 15 s.
        assertTrue(pumpUntil(() -> cuts.findViewById(R.id.ed_name_model).isShown(), 15000));
        ((EditText) cuts.findViewById(R.id.ed_name_model)).setText("Photo key");
        Activity cutting = click(click(cuts, R.id.tv_model), R.id.tv_btn);
        // The model reaches the server in the background, so the history is polled until it holds
        // this one entry.
        assertTrue(pumpUntil(() -> server.history(phone).size() == 1, 15000));
        Map<String, Object> saved = server.history(phone).get(0);
        assertEquals("Photo key", saved.get("name"));
        assertTrue(saved.get("keyData").toString().startsWith("0,[9],9,1,0,780,220,1,1000,"));

        tap(cutting, R.string.keymodeling_Next);
        tap(cutting, R.string.model_cutting_Start);
        // Waits up to 15 s for a command whose code is 0x50 and unpacks its key.
        ByteBuffer cut = key(awaitCommand(machine, 0x50, 15000));
        // the user's model (class 11) with its centre groove (thick 1), 10 mm long
        assertEquals(11, cut.getInt(0));
        // Ints 7 and 8 of the key, at bytes 28 and 32 of the slice; lengths are in hundredths of a
        // mm.
        assertEquals(1, cut.getInt(7 * 4));
        assertEquals(1000, cut.getInt(8 * 4));
        assertEquals(CuttingFinishActivity.class, next(cutting).getClass());
    }

    @Test
    public void plainMillingThicknessReachesTheMachine() throws Exception {
        Activity plainMilling = keyShape("13900000019", 2);
        assertEquals(PlainMillingActivity.class, plainMilling.getClass());
        Activity photo = click(click(plainMilling, R.id.tv_next), R.id.tv_next);
        assertEquals(PhotoPMActivity.class, photo.getClass());
        // The drawing is not traced here; the three ok taps pass the steps with the values the
        // screen starts with.
        pickAndCrop(photo);
        ok(photo);
        ok(photo);
        ok(photo);
        ((Spinner) photo.findViewById(R.id.thickness)).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        ok(photo);
        Activity cuts = next(photo);
        tap(cuts, R.string.keymodeling_Next);
        tap(cuts, R.string.model_cuts_start);
        // thickness 3 mm
        assertEquals(300, key(awaitCommand(machine, 0x51, 15000)).getInt(6 * 4));
    }
}
