/*
 * Runs a one-player paddle game with a single paddle at the top of a 500 by 1000 logical field,
 * moved by the finger's x. A background thread started from onCreate steps the ball and bounces it
 * off the walls, the bottom edge and the paddle. It keeps one score that gains a point per paddle
 * return and loses one each time the ball passes the top edge. onDraw records the view size and
 * scale ratios that both the loop and the touch handler depend on.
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

public class Mode1_UnJugador extends Activity {

    Pantalla pantalla;
    private float ratio_x, ratio_y;
    /**
     * Zero until the first onDraw, and the game loop waits on them.
     */
    private volatile int ample, alt;
    private int pala_x = 1, pelota_x = 50, pelota_y = 50;
    private int radi_pilota = 20;
    private int inc_x = 1, inc_y = 1;
    Random aleatori;
    /**
     * Can go negative, since every miss subtracts one.
     */
    private int marcador =0;
    int soundGood;
    int soundFail;
    /**
     * Created with the activity and released in onDestroy; it allows up to five streams at once.
     */
    SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);


    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //carreguem els sorolls
        soundGood = soundPool.load(this, R.raw.good, 1);
        soundFail = soundPool.load(this, R.raw.fail, 1);
        aleatori = new Random();
        pelota_x = aleatori.nextInt(500);
        pantalla = new Pantalla(this);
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


    /**
     * Loop on a background thread, until the activity is destroyed.
     */
    public void mou() {


        // onStop calls finish, so leaving the screen leads to destruction and ends this loop.
        while (!isDestroyed()) {

            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();

            }

            //Utilitzem alt i ample per evitar que dongui una excepció si
            //no s'ha pintat encara la pantalla
            while(ample == 0 || alt == 0){
            }


            pelota_x = pelota_x + inc_x;
            pelota_y = pelota_y + inc_y;


            if(pelota_x > 480-radi_pilota){inc_x=-1;}
            if(pelota_x < radi_pilota+20){inc_x=1;}
            // Only the top edge costs a point; the bottom edge (above 980) just sends the ball
            // back.
            if(pelota_y < radi_pilota){inc_y=1;marcador=marcador-1;}
            if(pelota_y > 1000-radi_pilota){inc_y=-1;}

            // Contact row 120 is the paddle's lower edge 100 plus the radius 20, and a return
            // while moving up scores. With pala_x 250 the ball is caught for x 200 to 300.
            if(pelota_y==120 && pelota_x >= pala_x - 50 && pelota_x <= pala_x + 50 && inc_y==-1){
                marcador=marcador+1;
                inc_y=1;
            }



            pantalla.postInvalidate();
        }
    }

//////////////////////////////////////////////////////////////////////////////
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

    //Al sortir de l'aplicacio
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because of this, the activity does not survive going to the background, and a new launch
        // starts again with score 0.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pool and its loaded sounds.
        soundPool.release();
        finish();
    }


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
            // Pixels per logical unit, for example 2.16 and 1.92 on a 1080 by 1920 view.
            ratio_y = (float)(alt/1000.0);

            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setAntiAlias(true);
            p.setTextSize(30 * ratio_x);

            canvas.drawColor(Color.BLACK);
            canvas.drawRect(0, 0, 20 * ratio_x, alt, p); //lateral esquerre
            canvas.drawRect(480 * ratio_x, 0, ample, alt, p);  //lateral dret



            canvas.drawCircle(pelota_x * ratio_x, pelota_y * ratio_y, radi_pilota*ratio_x, p);
            canvas.drawRect((pala_x - 50)*ratio_x, 80 *ratio_y, (pala_x + 50)*ratio_x, 100*ratio_y, p);

            canvas.drawText(String.valueOf(marcador), 60, (alt/2)-30, p);


        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int accio = event.getAction();
            int x = (int) event.getX();
            // Reads the first pointer only; dividing by ratio_x turns pixels into logical x, which
            // becomes the paddle centre on a move.
            x=(int)(x/ratio_x);

            //para tratar el evento
            if (accio==MotionEvent.ACTION_MOVE) {
                pala_x=x;
            }
            invalidate();
            return true;
        }
    }
}
