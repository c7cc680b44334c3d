/*
 * Runs the Parse server in stubs/ as a second Java process for each online test, waits until its
 * port takes connections, then opens the online screens, whose Parse SDK calls go to it, and plays
 * the other device by sending the same REST calls to the shared object. Results are read both from
 * the screens' fields and from the server; the @After method ends the process so the next test
 * starts a fresh one. senseServidor alone starts no process.
 */
package com.garrelin.jabenza.garrelin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The two online screens against the Parse stand-in in stubs/, started for each test at the
 * servidor_parse setting with the README's command. The test itself reads and writes the shared
 * object over HTTP, as the other player's device would.
 */
public class OnlineTest extends ProvaJoc {

    /**
     * The object the PUT calls change; its objectId must match the one in alServidor's query and
     * exist on the server, or a PUT gets 404 and crida throws.
     */
    private static final String OBJECTE = "classes/Garrelin/vv7wCg5rJ9";
    private final String adreca = RuntimeEnvironment.getApplication().getString(R.string.servidor_parse);
    private Process servidor;

    private void arrencaServidor() throws Exception {
        // Output and errors go to a log under target/ so the child process never blocks on a pipe
        // nobody reads; the relative paths need the project root as working directory.
        servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/ServidorParse.java", adreca).redirectErrorStream(true)
                .redirectOutput(new File("target/servidor-parse.log")).start();
        URL url = new URL(adreca);
        // Done once a TCP connection succeeds, which means the HTTP server has bound its port.
        espera("el servidor", () -> {
            try (Socket s = new Socket(url.getHost(), url.getPort())) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @After
    public void aturaServidor() throws InterruptedException {
        if (servidor != null) {
            // waitFor lets the old process end and free the port before segueixSenseServidor
            // starts a new one on it.
            servidor.destroy();
            servidor.waitFor();
        }
    }

    private String crida(String metode, String cami, String cos) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(adreca + cami).openConnection();
            c.setRequestMethod(metode);
            c.setDoOutput(true);
            // getInputStream throws for a 4xx or 5xx answer, so any call the server refuses fails
            // the test as an UncheckedIOException.
            c.getOutputStream().write(cos.getBytes(UTF_8));
            return new String(c.getInputStream().readAllBytes(), UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A field of the shared object, as the server holds it now. */
    private int alServidor(String camp) {
        // A query sent as POST with _method GET; the where clause is a JSON string inside the JSON
        // body, hence the double escaping.
        String objecte = crida("POST", "classes/Garrelin",
                "{\"where\":\"{\\\"objectId\\\":\\\"vv7wCg5rJ9\\\"}\",\"_method\":\"GET\"}");
        // Takes the first number after the field's name in the raw answer, with -? for values such
        // as -1000; the answer is the assert message when the field is absent.
        Matcher m = Pattern.compile("\"" + camp + "\":(-?\\d+)").matcher(objecte);
        assertTrue(objecte, m.find());
        return Integer.parseInt(m.group(1));
    }

    // The two buttons of a stopped screen, in field units.
    private static void segueix(Activity joc) {
        arrossega(joc, 100, 50);
    }

    private static void comprova(Activity joc) {
        arrossega(joc, 400, 50);
    }

    /** Opens Online J1 and waits until its random start x and turn 2 are on the server. */
    private Mode2_J1_online obreJ1() throws InterruptedException {
        Mode2_J1_online j1 = obre(Mode2_J1_online.class);
        int inici = camp(j1, "pelota_x");
        espera("l'inici desat", () -> alServidor("torn_jugador") == 2 && alServidor("pelota_x") == inici);
        return j1;
    }

    /**
     * Parse retries a failed call after a second, then two, four...: made short, so that a failure
     * is over within the test.
     */
    private static void reintentsCurts() throws ReflectiveOperationException {
        Method retard = Class.forName("com.parse.ParseRequest").getMethod("setDefaultInitialRetryDelay", long.class);
        retard.setAccessible(true);
        // The delay is in milliseconds: 1 instead of 1000, so retries come after 1, 2, 4 ms.
        retard.invoke(null, 1L);
    }

    /** SEGUEIX with the server gone: the screen stays stopped, with the turn still its own. */
    private void segueixSenseServidor(Activity joc, int torn) throws Exception {
        // Retries are made short before the server goes, so the failed save gives up quickly; the
        // server is back before returning, for the steps that follow.
        reintentsCurts();
        aturaServidor();
        segueix(joc);
        espera("el SEGUEIX fallat", () -> aturada(joc));
        assertEquals(torn, camp(joc, "torn_jugador"));
        arrencaServidor();
    }

    @Test
    public void j1Online() throws Exception {
        arrencaServidor();
        Mode2_J1_online j1 = obreJ1();
        dibuixa(j1);
        espera("l'aturada a mig camp", () -> aturada(j1));
        assertEquals(500, camp(j1, "pelota_y"));

        // Not its turn: SEGUEIX hands nothing, COMPROVA finds turn 2 and only takes pala2_x.
        segueix(j1);
        comprova(j1);
        espera("la comprovació", () -> camp(j1, "pala2_x") == 250);
        Thread.sleep(50);
        assertEquals(500, camp(j1, "pelota_y"));
        assertEquals(2, alServidor("torn_jugador"));

        // Player 2 hands the turn with its paddle nowhere near the ball: the point goes to J1.
        crida("PUT", OBJECTE, "{\"torn_jugador\":1,\"pala2_x\":-1000}");
        comprova(j1);
        espera("la represa", () -> camp(j1, "pelota_y") != 500);
        assertEquals(-1000, camp(j1, "pala2_x"));
        segueix(j1);
        assertEquals(1, camp(j1, "torn_jugador"));
        espera("el punt a mig camp", () -> camp(j1, "marcador1") == 1);
        assertEquals(500, camp(j1, "pelota_y"));
        assertEquals(0, camp(j1, "marcador2"));

        // Paddle 1 moved while stopped, to be sent with the turn once SEGUEIX gets through.
        arrossega(j1, 300, 800);
        segueixSenseServidor(j1, 1);
        segueix(j1);
        assertFalse(aturada(j1));
        espera("el torn passat", () -> alServidor("torn_jugador") == 2);
        assertEquals(camp(j1, "pala1_x"), alServidor("pala1_x"));
        assertEquals(300, alServidor("pala1_x"), 1);
    }

    @Test
    public void j2Online() throws Exception {
        arrencaServidor();
        // Seeded before J2 opens, so its first read must bring x 123 and turn 2.
        crida("PUT", OBJECTE, "{\"pelota_x\":123,\"torn_jugador\":2}");
        Mode2_J2_online j2 = obre(Mode2_J2_online.class);
        espera("l'inici llegit", () -> camp(j2, "torn_jugador") == 2);
        assertEquals(123, camp(j2, "pelota_x"));
        dibuixa(j2);
        espera("l'aturada a mig camp", () -> aturada(j2));
        assertEquals(500, camp(j2, "pelota_y"));

        arrossega(j2, 300, 800);
        segueixSenseServidor(j2, 2);
        // Sets turn 2 on the server again before the press, so the wait below sees the change to 1
        // that this SEGUEIX makes.
        crida("PUT", OBJECTE, "{\"torn_jugador\":2}");
        segueix(j2);
        espera("el torn passat", () -> alServidor("torn_jugador") == 1);
        assertEquals(camp(j2, "pala2_x"), alServidor("pala2_x"));
        espera("la tornada a mig camp", () -> aturada(j2));

        // Turn 1 on the server: COMPROVA takes only pala1_x and the ball stays at 500.
        comprova(j2);
        espera("la comprovació", () -> camp(j2, "pala1_x") == 250);
        Thread.sleep(50);
        assertEquals(500, camp(j2, "pelota_y"));

        crida("PUT", OBJECTE, "{\"torn_jugador\":2,\"pala1_x\":77}");
        comprova(j2);
        espera("la represa", () -> camp(j2, "pelota_y") != 500);
        assertEquals(77, camp(j2, "pala1_x"));
        segueix(j2);
        assertEquals(2, camp(j2, "torn_jugador"));
    }

    @Test
    public void j1IJ2Junts() throws Exception {
        arrencaServidor();
        Mode2_J1_online j1 = obreJ1();
        int inici = camp(j1, "pelota_x");
        Mode2_J2_online j2 = obre(Mode2_J2_online.class);
        espera("l'inici de J2", () -> camp(j2, "torn_jugador") == 2);
        assertEquals(inici, camp(j2, "pelota_x"));

        dibuixa(j1);
        dibuixa(j2);
        espera("les dues aturades", () -> aturada(j1) && aturada(j2));
        assertEquals(camp(j1, "pelota_x"), camp(j2, "pelota_x"));

        // J2's paddle is sent with its turn; J1 must show the same pala2_x once its COMPROVA
        // resumes play.
        arrossega(j2, 321, 800);
        segueix(j2);
        espera("el torn passat", () -> alServidor("torn_jugador") == 1);
        comprova(j1);
        espera("la represa de J1", () -> camp(j1, "pelota_y") != 500);
        assertEquals(camp(j2, "pala2_x"), camp(j1, "pala2_x"));
    }

    @Test
    public void senseServidor() throws Exception {
        reintentsCurts();
        Mode2_J1_online j1 = obre(Mode2_J1_online.class);
        Mode2_J2_online j2 = obre(Mode2_J2_online.class);
        dibuixa(j1);
        dibuixa(j2);
        // espera keeps the main looper running through the second, as Thread.sleep would not.
        long fi = System.currentTimeMillis() + 1000;
        espera("un segon", () -> System.currentTimeMillis() > fi);
        // Without a server the ball never leaves its start y of 50.
        assertEquals(50, camp(j1, "pelota_y"));
        assertEquals(50, camp(j2, "pelota_y"));
    }
}
