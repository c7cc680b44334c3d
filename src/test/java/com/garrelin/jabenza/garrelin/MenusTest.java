/*
 * Opens the entry screen and both mode menus under Robolectric, clicks their buttons and checks
 * which activity each click's intent names, without starting that activity.
 */
package com.garrelin.jabenza.garrelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The entry screen and the two mode menus, used as a player would.
 */
public class MenusTest extends ProvaJoc {

    /**
     * Robolectric records started intents in order and getNextStartedActivity takes off the
     * oldest, so each click is checked right after it is made.
     */
    private static void comprovaBoto(Activity menu, int boto, Class<?> pantalla) {
        menu.findViewById(boto).performClick();
        Intent obert = shadowOf(menu).getNextStartedActivity();
        assertEquals(pantalla.getName(), obert.getComponent().getClassName());
    }

    /** Inici started from the manifest's LAUNCHER entry, as the phone starts it. */
    @Test
    public void iniciDesDelLlancador() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Taking the class from the launch intent checks the manifest's LAUNCHER entry instead of
        // a fixed class; asSubclass fails at once if that class is not an Activity.
        Intent llancador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> classe =
                Class.forName(llancador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity inici = Robolectric.buildActivity(classe, llancador).setup().get();
        assertEquals(Inici.class, inici.getClass());

        comprovaBoto(inici, R.id.b_1, Mode1Menu.class);
        comprovaBoto(inici, R.id.b_2, Mode2Menu.class);

        // RoboMenu lets onCreateOptionsMenu fill a menu with no action bar; true from it means the
        // menu is shown, and true from onOptionsItemSelected that the item was handled.
        Menu menu = new RoboMenu(inici);
        assertTrue(inici.onCreateOptionsMenu(menu));
        assertEquals(app.getString(R.string.action_settings),
                menu.findItem(R.id.action_settings).getTitle());
        assertTrue(inici.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void mode1Menu() {
        Activity menu = Robolectric.setupActivity(Mode1Menu.class);
        comprovaBoto(menu, R.id.b_1jugador, Mode1_UnJugador.class);
        comprovaBoto(menu, R.id.b_2jugadors, Mode1_DosJugadors.class);
    }

    @Test
    public void mode2Menu() {
        Activity menu = Robolectric.setupActivity(Mode2Menu.class);
        comprovaBoto(menu, R.id.b_1jugador, Mode2_UnJugador.class);
        comprovaBoto(menu, R.id.b_2jugadors, Mode2_DosJugadors.class);
        comprovaBoto(menu, R.id.b_online_J1, Mode2_J1_online.class);
        comprovaBoto(menu, R.id.b_online_J2, Mode2_J2_online.class);
    }
}
