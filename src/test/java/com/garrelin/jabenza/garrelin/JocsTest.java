/*
 * Plays each local game screen under Robolectric through the ProvaJoc helpers: the start x is
 * fixed by reflection where needed, the view is drawn once so the ball thread can start, drags go
 * in at field points, and the game's private fields are polled while the main looper runs until
 * the expected bounce, hit, stop or lost ball shows. The steps are ordered in time, since the ball
 * thread keeps moving between waits and each check reads the fields as they are when its wait
 * ends.
 */
package com.garrelin.jabenza.garrelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The four local games, played on their own ball thread. The start column is random in three of
 * them; the tests set it to 100, as Mode2_UnJugador does, so the ball's path is known: from
 * (100, 50) it meets the right wall, the left wall, the bottom, and comes up past y 120 at x 204.
 */
public class JocsTest extends ProvaJoc {

    @Test
    public void mode1UnJugador() throws Exception {
        ActivityController<Mode1_UnJugador> control = Robolectric.buildActivity(Mode1_UnJugador.class).setup();
        Mode1_UnJugador joc = control.get();
        posa(joc, "pelota_x", 100);
        dibuixa(joc);

        // The delta of 1 leaves room for the round trip from field units to pixels and back.
        arrossega(joc, 200, 500);
        assertEquals(200, camp(joc, "pala_x"), 1);

        // One-element slots so the lambda can record the lowest and highest x seen while the ball
        // falls; inc_y turning -1 marks the bounce off the bottom.
        int[] x = {500, 0};
        espera("el rebot al fons", () -> {
            x[0] = Math.min(x[0], camp(joc, "pelota_x"));
            x[1] = Math.max(x[1], camp(joc, "pelota_x"));
            return camp(joc, "inc_y") == -1;
        });
        assertTrue(camp(joc, "pelota_y") > 960);
        assertTrue("parets: " + x[0] + ".." + x[1], x[0] >= 39 && x[0] < 45 && x[1] > 455 && x[1] <= 461);

        espera("el cop de pala", () -> camp(joc, "marcador") == 1);
        assertEquals(1, camp(joc, "inc_y"));
        assertTrue(camp(joc, "pelota_y") < 130);

        // The next pass comes up at x 238: with the paddle at 400 it is missed.
        arrossega(joc, 400, 500);
        espera("la pilota perduda", () -> camp(joc, "marcador") == 0);
        assertTrue(camp(joc, "pelota_y") < 25);
        surt(control);
    }

    @Test
    public void mode1DosJugadors() throws Exception {
        ActivityController<Mode1_DosJugadors> control = Robolectric.buildActivity(Mode1_DosJugadors.class).setup();
        Mode1_DosJugadors joc = control.get();
        posa(joc, "pelota_x", 100);
        dibuixa(joc);

        // A drag at y 100 moves only paddle 1 and one at y 900 only paddle 2; pala2_x still holds
        // 1 until it is dragged.
        arrossega(joc, 300, 100);
        assertEquals(300, camp(joc, "pala1_x"), 1);
        assertEquals(1, camp(joc, "pala2_x"));
        arrossega(joc, 150, 900);
        assertEquals(150, camp(joc, "pala2_x"), 1);
        assertEquals(300, camp(joc, "pala1_x"), 1);

        // Paddle 2 misses the ball at x 86, paddle 1 at x 204.
        espera("el punt del jugador 1", () -> camp(joc, "marcador1") == 1);
        assertEquals(0, camp(joc, "marcador2"));
        espera("el punt del jugador 2", () -> camp(joc, "marcador2") == 1);
        assertEquals(1, camp(joc, "marcador1"));
        surt(control);
    }

    @Test
    public void mode2UnJugador() throws Exception {
        // No posa here: this screen sets its start x to 100 itself.
        Mode2_UnJugador joc = obre(Mode2_UnJugador.class);
        ShadowSoundPool sons = shadowOf(joc.soundPool);
        dibuixa(joc);

        espera("la baixada", () -> camp(joc, "pelota_y") > 600);
        assertFalse(aturada(joc));
        espera("l'aturada", () -> aturada(joc));
        assertEquals(500, camp(joc, "pelota_y"));
        assertEquals(-1, camp(joc, "inc_y"));
        assertTrue(sons.wasResourcePlayed(R.raw.good));
        assertFalse(sons.wasResourcePlayed(R.raw.fail));

        arrossega(joc, 200, 800);
        assertEquals(200, camp(joc, "pala_x"), 1);
        // About fifty steps of the ball thread: the stopped ball must not move while the paddle
        // does.
        Thread.sleep(50);
        assertEquals(500, camp(joc, "pelota_y"));

        // A drag at (100, 20) sets the stopped ball going again.
        arrossega(joc, 100, 20);
        assertFalse(aturada(joc));
        espera("el cop de pala", () -> camp(joc, "marcador") == 1);

        // Stopped again on the next way up; the pass after comes up at x 238.
        espera("la segona aturada", () -> aturada(joc));
        // The paddle goes away before the restart, so the next pass is lost and the fail sound
        // plays.
        arrossega(joc, 400, 800);
        arrossega(joc, 100, 20);
        espera("la pilota perduda", () -> camp(joc, "marcador") == 0);
        assertTrue(sons.wasResourcePlayed(R.raw.fail));
    }

    @Test
    public void mode2DosJugadors() throws Exception {
        Mode2_DosJugadors joc = obre(Mode2_DosJugadors.class);
        posa(joc, "pelota_x", 100);
        dibuixa(joc);

        // While the ball runs the paddles are frozen: pala1_x keeps its start value 1.
        arrossega(joc, 300, 100);
        assertEquals(1, camp(joc, "pala1_x"));
        espera("l'aturada a mig camp", () -> aturada(joc));
        assertEquals(500, camp(joc, "pelota_y"));
        assertEquals(1, camp(joc, "inc_y"));

        arrossega(joc, 300, 300);
        arrossega(joc, 150, 700);
        assertEquals(300, camp(joc, "pala1_x"), 1);
        assertEquals(150, camp(joc, "pala2_x"), 1);
        assertEquals(500, camp(joc, "pelota_y"));

        arrossega(joc, 100, 100);
        assertFalse(aturada(joc));
        // After the restart a drag at y 300 is ignored again.
        arrossega(joc, 400, 300);
        assertEquals(300, camp(joc, "pala1_x"), 1);
        espera("la tornada a mig camp", () -> aturada(joc));
        assertEquals(500, camp(joc, "pelota_y"));
        assertEquals(-1, camp(joc, "inc_y"));
    }
}
