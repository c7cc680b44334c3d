/*
 * Runs a one-player paddle game on a single custom view. A background thread moves a ball in fixed
 * logical coordinates, 500 wide by 1000 high, and the view scales them to its own size when
 * drawing. The thread and the view share the ball position, direction, score and pause fields.
 * Each time the ball climbs through y 500, the thread ends and the game pauses. While paused,
 * touch drags move the paddle, and a drag near the top-left corner starts a new thread to resume
 * play.
 */
package com.garrelin.jabenza.garrelin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

public class Mode2_UnJugador extends Activity {
    Pantalla pantalla;

    private int pala_x = 1;
    private int pelota_x;
    private int pelota_y;
    private int inc_x;
    private int inc_y;
    private int marcador;

    private float ratio_x;
    private float ratio_y;
    /**
     * Written by onDraw on the UI thread and read by the ball thread, which spins until both are
     * non-zero, so the ball cannot move before the first draw.
     */
    private volatile int ample;
    private volatile int alt;

    SoundPool soundPool;
    int soundGood;
    int soundFail;

    private boolean perm_moviment_pala = false;
    private boolean mou_pilota = true;
    private int radi_pilota = 20;

    public Mode2_UnJugador()    {
        pala_x = 1;
        pelota_x = 100;
        pelota_y = 50;
        inc_x = 1;
        inc_y = 1;
        marcador = 0;

        // At most five sounds play at once; the sound ids are loaded later, in onCreate.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        soundGood = soundPool.load(this, R.raw.good, 1);
        soundFail = soundPool.load(this, R.raw.fail, 1);

        pantalla = new Pantalla(this);
        setContentView(pantalla);

        // Starts the first ball thread; later threads are started from onTouchEvent after each
        // pause.
        movimentPilota();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void movimentPilota() {
        Thread t = new Thread() {
            @Override
            public void run() {
                mou();
            }
        };
        t.start();
    }

    public void mou(){
        while(mou_pilota) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Espera fins que la vista tingui mides
            while(ample == 0 || alt == 0);

            pelota_x += inc_x;
            pelota_y += inc_y;

            // Only the exact value 500 pauses the game, which works because every step changes y
            // by exactly 1. Clearing mou_pilota ends this loop and its thread, so resuming needs a
            // fresh thread.
            if(pelota_y == 500 && inc_y == -1) {
                perm_moviment_pala = true;
                mou_pilota = false;

            }

            // The side walls sit at logical x 20 and 480, matching the white bars in onDraw; the
            // radius keeps the ball's edge out of them.
            if (pelota_x > (480 - radi_pilota)) {
                soundPool.play(soundGood, 1, 1, 0, 0, 1);
                inc_x = -1;
            }
            if (pelota_x < (20 + radi_pilota)) {
                soundPool.play(soundGood, 1, 1, 0, 0, 1);
                inc_x = 1;
            }

            // Reaching the top means the ball got past the paddle, so a point is lost.
            if (pelota_y < radi_pilota) {
                soundPool.play(soundFail, 1, 1, 0, 0, 1);
                inc_y = 1;
                marcador--;

            }
            if (pelota_y > 1000 - radi_pilota) {
                soundPool.play(soundGood, 1, 1, 0, 0, 1);
                inc_y = -1;
            }

            // The paddle face is at logical y 100, so a centre at 120 puts the ball's edge on it.
            // A 100-wide window around pala_x counts as a hit: pala_x 250 accepts x 200 to 300.
            if (pelota_y == 120 && pelota_x >= pala_x - 50 && pelota_x <= pala_x + 50 && inc_y == -1) {
                soundPool.play(soundGood, 1, 1, 0, 0, 1);
                inc_y = 1;
                marcador++;

            }
            // postInvalidate is used because this runs off the UI thread.
            pantalla.postInvalidate(); //Refrescar àmbit/UI
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

    private class Pantalla extends View {
        public Pantalla(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            ample = getWidth();
            alt = getHeight();

            // For example, on a 1000-pixel-wide view ratio_x is 2, so the radius 20 draws as 40
            // pixels. The ball radius is scaled by ratio_x only.
            ratio_x = (float) (ample / 500.0);
            ratio_y = (float) (alt / 1000.0);

            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setAntiAlias(true);
            p.setTextSize(30 * ratio_x);

            //Dibuixar fons
            canvas.drawColor(Color.BLACK);
            //Dibuixar barres
            canvas.drawRect(0, 0, 20 * ratio_x, alt, p);
            canvas.drawRect(480 * ratio_x, 0, ample, alt, p);

            //dibuixar pilota
            canvas.drawCircle(pelota_x * ratio_x, pelota_y * ratio_y, radi_pilota * ratio_x, p);

            //Dibuixar pala
            canvas.drawRect((pala_x - 50) * ratio_x, 80 * ratio_y, (pala_x + 50) * ratio_x, 100 * ratio_y, p);


            //Dibuixar marcador
            canvas.drawText(String.valueOf(marcador), 60.0f, alt / 2 - 30, p);

            //Instrucción cuando la pelota ha llegado al fondo.
            if (perm_moviment_pala) {
                canvas.drawText("SEGUEIX", 50F, 50F, p);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (perm_moviment_pala) {
                int accion = event.getAction();
                int x = (int) event.getX();
                // x becomes logical units but y stays in pixels, so the resume corner is x below
                // 200 units and y below 200 pixels.
                x = (int) (x / ratio_x);
                int y = (int) event.getY();
                switch (accion) {
                    case MotionEvent.ACTION_MOVE:
                        if (x < 200 && y < 200) {
                            //Continuar movimiento de pelota
                            mou_pilota = true;
                            perm_moviment_pala = false;
                            // The previous thread has already ended, so a new one continues from
                            // the paused position and direction.
                            movimentPilota();
                        } else {
                            //Move pala
                            pala_x = x;
                        }
                        break;
                }
            }
            invalidate();
            return true;
        }

    }
}
