package com.garrelin.jabenza.garrelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.parse.Parse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * What the game tests share: a game screen opened and drawn once (Robolectric draws nothing by
 * itself), drags at points of the 500 by 1000 field, the game's state, and waits on its ball thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProvaJoc {

    /**
     * Robolectric makes a new Aplicacio, which sets Parse up, for each test, but Parse keeps its
     * state in statics for the whole run: the SDK's own destroy() clears it after each test.
     */
    @After
    public void tancaParse() throws ReflectiveOperationException {
        // Reached by reflection; if the SDK renames destroy, every test here fails with
        // NoSuchMethodException.
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    static <T extends Activity> T obre(Class<T> classe) {
        // setup runs create through resume, so drags find an attached view.
        return Robolectric.buildActivity(classe).setup().get();
    }

    /** Leaves the screen as a user does; the ball of a closed screen stays where it is. */
    static void surt(ActivityController<?> control) throws InterruptedException {
        control.pause().stop().destroy();
        // 20 ms lets a step under way finish; then 50 more ms, about 50 steps, must leave y
        // unchanged.
        Thread.sleep(20);
        int y = camp(control.get(), "pelota_y");
        Thread.sleep(50);
        assertEquals("la pilota d'una pantalla tancada", y, camp(control.get(), "pelota_y"));
    }

    static View pantalla(Activity joc) {
        return ((ViewGroup) joc.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Draws the game's view once, so that its onDraw stores the view size that mou waits for. As on
     * a phone, that first frame comes a while after the ball thread has started waiting.
     */
    static void dibuixa(Activity joc) throws InterruptedException {
        Thread.sleep(200);
        View v = pantalla(joc);
        // createBitmap throws on a zero width or height, so the view must be laid out by now.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A drag (ACTION_MOVE) at field point x, y, given in pixels as a finger gives it. */
    static void arrossega(Activity joc, float x, float y) {
        View v = pantalla(joc);
        long ara = SystemClock.uptimeMillis();
        // Field to pixels: on a 480 by 800 view, (200, 500) becomes (192, 400).
        v.dispatchTouchEvent(MotionEvent.obtain(ara, ara, MotionEvent.ACTION_MOVE,
                x * v.getWidth() / 500f, y * v.getHeight() / 1000f, 0));
    }

    private static Field declarat(Object joc, String nom) throws NoSuchFieldException {
        Field camp = joc.getClass().getDeclaredField(nom);
        camp.setAccessible(true);
        return camp;
    }

    static Object valor(Object joc, String nom) {
        try {
            return declarat(joc, nom).get(joc);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int camp(Object joc, String nom) {
        // Fails with ClassCastException on a field that is not an int.
        return (Integer) valor(joc, nom);
    }

    static boolean aturada(Object joc) {
        // perm_moviment_pala true is what these tests call stopped.
        return (Boolean) valor(joc, "perm_moviment_pala");
    }

    static void posa(Object joc, String nom, int valor) {
        try {
            declarat(joc, nom).setInt(joc, valor);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; the ball makes about a step a millisecond. */
    static void espera(String que, BooleanSupplier condicio) throws InterruptedException {
        long fi = System.currentTimeMillis() + 30000;
        while (!condicio.getAsBoolean()) {
            assertTrue("no s'ha vist: " + que, System.currentTimeMillis() < fi);
            // Each round runs the main-looper work that is due, then lets the ball thread run; the
            // wait gives up after 30 s.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
    }
}
