/*
 * Runs a two-player paddle game that pauses each time the ball reaches the middle line. A
 * background thread steps the ball through a 500 by 1000 logical field, plays sounds on wall,
 * paddle and goal contacts, and updates both scores. At y 500 it sets flags that end the loop and
 * let the paddles move, and the view shows SEGUEIX and accepts drags. A drag in the top-left
 * corner clears the pause, restarts the loop on a new thread and freezes the paddles again.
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

import java.util.Random;

public class Mode2_DosJugadors extends Activity {

    Pantalla pantalla;
    private float ratio_x, ratio_y;
    /**
     * Pixel size written by onDraw; zero until the first draw, which the game loop waits for.
     */
    private volatile int ample, alt;
    private int pala1_x = 1, pala2_x = 1, pelota_x, pelota_y = 50;
    private int radi_pilota = 20;
    private int inc_x = 1, inc_y = 1;
    private Random aleatori;
    private int marcador1, marcador2;
    /**
     * perm_moviment_pala is true only during a pause, and mou_pilota keeps the loop running; every
     * assignment sets the two as opposites.
     */
    private boolean perm_moviment_pala = false, mou_pilota = true;
    int soundGood;
    int soundFail;
    /**
     * Five-stream pool created with the activity and released in onDestroy.
     */
    SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        marcador1 = 0;
        marcador2 = 0;

        pantalla = new Pantalla(this);

        aleatori = new Random();
        pelota_x = aleatori.nextInt(500);
        //carreguem els sorolls
        soundGood = soundPool.load(this, R.raw.good, 1);
        soundFail = soundPool.load(this, R.raw.fail, 1);


        setContentView(pantalla);

        movimentPilota();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void movimentPilota() {
        Thread t=new Thread() {

            public void run() {
                mou();
            }
        };
        t.start();

    }


    public void mou() {

        // Ends once mou_pilota turns false; the pass that clears it still finishes its checks and
        // its redraw.
        while (mou_pilota) {

            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();

            }

            while(ample == 0 || alt == 0){
            }


            pelota_x = pelota_x + inc_x;
            pelota_y = pelota_y + inc_y;

            // The ball pauses at the midline on every crossing, since y moves one unit per step.
            // After a resume the first step moves it to 499 or 501, so the same crossing does not
            // pause it twice.
            if(pelota_y==500){perm_moviment_pala=true;mou_pilota=false;}
            // The right wall turns the ball above x 470 and the left wall below 40, both with the
            // good sound.
            if(pelota_x > 470){
                soundPool.play(soundGood, 1.0f, 1.0f, 0, 0, 1.0f); // reproduïm el soroll
                inc_x=-1;
            }
            if(pelota_x < radi_pilota+20){
                soundPool.play(soundGood, 1.0f, 1.0f, 0, 0, 1.0f); // reproduïm el soroll
                inc_x=1;
            }
            // The top edge scores for player 2 and the bottom edge (above 980) for player 1, each
            // with the fail sound.
            if(pelota_y < radi_pilota){
                soundPool.play(soundFail, 1.0f, 1.0f, 0, 0, 1.0f); // reproduïm el soroll
                inc_y=1;marcador2=marcador2+1;
            }
            if(pelota_y > 1000-radi_pilota){
                soundPool.play(soundFail, 1.0f, 1.0f, 0, 0, 1.0f); // reproduïm el soroll
                inc_y=-1;marcador1=marcador1+1;
            }

            // Paddle contact rows are 120 and 880 (paddle edge plus radius 20), matched exactly
            // because y changes by one per step; with pala1_x 250 the ball is returned for x 200
            // to 300.
            if(pelota_y==120 && pelota_x >= pala1_x - 50 && pelota_x <= pala1_x + 50 && inc_y==-1){
                soundPool.play(soundGood, 1.0f, 1.0f, 0, 0, 1.0f); // reproduïm el soroll
                inc_y=1;
            }
            if(pelota_y==880 && pelota_x >= pala2_x - 50 && pelota_x <= pala2_x + 50 && inc_y==1){
                soundPool.play(soundGood, 1.0f, 1.0f, 0, 0, 1.0f); // reproduïm el soroll
                inc_y=-1;
            }


            //para que se muestre en tiempo real la posición de la pelota
            pantalla.postInvalidate();
        }

    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pool and its loaded sounds.
        soundPool.release();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private class Pantalla extends View {
        public Pantalla(Context context){
            super(context);

        }

        @Override
        public void onDraw(Canvas canvas){
            // dimensions del canvas
            ample = getWidth();
            alt = getHeight();

            ratio_x = (float)(ample/500.0);
            ratio_y = (float)(alt/(1000.0));

            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setAntiAlias(true);
            p.setTextSize(30 * ratio_x);

            //se crea el terreno
            canvas.drawColor(Color.BLACK);
            canvas.drawRect(0, 0, 20 * ratio_x, alt, p); //lateral izq
            canvas.drawRect(480 * ratio_x, 0, ample, alt, p);  //lateral derecho

            //dibujamos la pelota y las barras
            canvas.drawCircle(pelota_x * ratio_x, pelota_y * ratio_y, radi_pilota*ratio_x, p);
            canvas.drawRect((pala1_x - 50)*ratio_x, 80 *ratio_y, (pala1_x + 50)*ratio_x, 100*ratio_y, p);
            canvas.drawRect((pala2_x - 50)*ratio_x, 900 *ratio_y, (pala2_x + 50)*ratio_x, 920*ratio_y, p);

            canvas.drawText(String.valueOf(marcador1), 60, (alt/2)-30, p);
            canvas.drawText(String.valueOf(marcador2), 60, (alt/2)+30, p);
            // The prompt is drawn only during a pause, at a fixed pixel position.
            if(perm_moviment_pala){
                canvas.drawText("SEGUEIX", 50, 50, p);
            }


        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Outside a pause every touch is ignored, so the paddles stay still while the ball
            // moves.
            if(perm_moviment_pala){
                int pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    int x = (int) event.getX(i);
                    x=(int)(x/ratio_x);
                    int y = (int) event.getY(i);
                    y=(int)(y/ratio_y);
                    //para obtener la acción que ha generado el evento
                    int action = event.getAction();
                    //para tratar el evento
                    if (action==MotionEvent.ACTION_MOVE) {
                        // A drag in the logical top-left 200 by 200 square resumes play; this test
                        // comes first, so it wins over moving the top paddle there.
                        if(x<200 && y<200){
                            mou_pilota=true;
                            perm_moviment_pala=false;
                            // Starts a fresh thread, once: the other fingers of this event are
                            // not read.
                            movimentPilota();
                            break;
                        }else if(y<500){
                            pala1_x=x;
                        }else{
                            pala2_x=x;
                        }
                    }
                }
            }
            // Redraws at once so a paddle moved during a pause shows up.
            invalidate();
            return true;
        }
    }
}
