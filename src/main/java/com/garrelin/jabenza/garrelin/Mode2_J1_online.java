/*
 * Runs player one's side of a two-device pong game on a virtual field 500 units wide and 1000
 * tall. onCreate picks the ball's start column, publishes it with turn 2 to the shared record and
 * starts the ball. A background thread then moves the ball one unit per millisecond until it parks
 * at the midline, y 500. While the ball is parked, touches drag the top paddle, press SEGUEIX to
 * publish pala1_x and pass the turn, or press COMPROVA to fetch the record and resume once the
 * turn is 1 again. Both devices replay the same path from the same inputs.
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

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Random;

/**
 * Player 1 screen of the online mode. Both players share one Garrelin object; each side simulates
 * the ball locally and swaps turns through the fields torn_jugador, pelota_x, pala1_x and pala2_x.
 */
public class Mode2_J1_online extends Activity {


    /**
     * View size in pixels, written by onDraw on the UI thread and read by the ball thread, which
     * spins until both are nonzero.
     */
    private volatile int ample;
    private volatile int alt;
    /**
     * Whose move it is: 1 for this player, 2 for the other. It starts at 2 because player one
     * waits after the opening drop.
     */
    private int torn_jugador;
    /**
     * Pixels per virtual unit; for a 1080-pixel-wide view ratio_x is 2.16, so a paddle centred at
     * 250 spans pixels 432 to 648.
     */
    private float ratio_x;
    private float ratio_y;
    /**
     * Paddle centres in virtual x; each paddle covers 50 units either side of its centre.
     */
    private int pala1_x = 1;
    private int pala2_x = 1;
    /**
     * Ball position in virtual units; y starts at 50, so the first run travels 450 steps down to
     * the midline.
     */
    private int pelota_x;
    private int pelota_y = 50;
    private int radi_pilota = 20;
    /**
     * Per-step direction on each axis, only ever set to 1 or -1.
     */
    private int inc_x = 1;
    private int inc_y = 1;
    private int marcador1 = 0;
    private int marcador2 = 0;
    int soundGood;
    int soundFail;
    SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    /**
     * True only while the ball is parked at the midline; it gates all touch handling and the
     * button labels.
     */
    private boolean perm_moviment_pala=false;
    /**
     * Loop condition of mou; clearing it ends the ball thread after its current step.
     */
    private boolean mou_pilota = true;
    /**
     * Blocks COMPROVA once a fetched turn has been accepted, until SEGUEIX clears it for the next
     * stop.
     */
    private boolean comprovat = false;
    /**
     * Set when the ball passes an edge; the score is credited at the next midline stop, and
     * movimentPilota clears both flags.
     */
    private boolean puntJ1 =false;
    private boolean puntJ2 =false;

    private Random aleatori;
    ParseObject parseObject;
    /**
     * One query object is reused for every fetch of the shared record.
     */
    ParseQuery<ParseObject> query = ParseQuery.getQuery("Garrelin");
    Pantalla pantalla;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        soundGood = soundPool.load(this, R.raw.good, 1);
        soundFail = soundPool.load(this, R.raw.fail, 1);
        pantalla= new Pantalla(this);
        aleatori= new Random();
        // Start column from 0 to 499, published so the other device starts from the same point.
        pelota_x = aleatori.nextInt(500);
        torn_jugador = 2;

        // Cancels any request still pending on the shared query before issuing a new one.
        query.cancel();
            query.getInBackground("vv7wCg5rJ9",new GetCallback<ParseObject>() {
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        parseObject.put("pelota_x", pelota_x);
                        parseObject.put("torn_jugador",torn_jugador);
                        parseObject.saveInBackground();
                        // The ball starts only after a successful fetch; if the fetch fails, it
                        // stays at its start position.
                        movimentPilota();

                    }

                }
            });

        setContentView(pantalla);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



    /**
     * Clears the point flags and runs mou on a new thread; callers must set mou_pilota to true
     * first, or the loop exits at once.
     */
    public void movimentPilota(){
        puntJ1=false;
        puntJ2=false;
        Thread pilota= new Thread(){
            public void run(){
                mou();
            }
        };
        pilota.start();



    }

    public void mou() {
        while (mou_pilota) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Waits for the first onDraw to measure the view.
            while (ample == 0|| alt == 0) {

            }

            // Position moves before the checks, so a restart from y 500 steps to 501 or 499 and
            // does not stop at once.
            pelota_x = pelota_x + inc_x;
            pelota_y = pelota_y + inc_y;

            // Midline stop: starting at y 50 and moving down, the ball parks after 450 steps, and
            // any point scored during this run is credited.
            if (pelota_y == 500) {
                perm_moviment_pala=true;
                mou_pilota=false;
                if(puntJ1==true){
                    marcador1++;
                }
                if(puntJ2==true){
                    marcador2++;
                }
            }
            // Walls are drawn over x 0 to 20 and 480 to 500; the ball turns above 470 or below 40,
            // the wall width plus the ball radius.
            if (pelota_x > 470) {
                soundPool.play(soundGood, 1, 1, 0, 0, 1);
                inc_x = -1;
            }
            if (pelota_x < radi_pilota + 20) {
                soundPool.play(soundGood, 1, 1, 0, 0, 1);
                inc_x = 1;
            }
            // The ball passed the top edge while moving up, so the top paddle missed: the point
            // goes to player two and the ball is reflected back toward the midline.
            if (pelota_y < radi_pilota && inc_y == -1) {
                soundPool.play(soundFail, 1, 1, 0, 0, 1);

                inc_y = 1;
                puntJ2=true;
            }
            if (pelota_y > 1000-radi_pilota && inc_y == 1) {
                soundPool.play(soundFail, 1, 1, 0, 0, 1);
                inc_y = -1;
                puntJ1=true;
            }

            // The top paddle is tested only at exactly y 120, which the ball always reaches
            // because y changes by one per step. With pala1_x 250, the paddle returns any ball
            // from x 200 to 300.
            if (pelota_y == 120 && (pelota_x >= pala1_x - 50) && (pelota_x <= pala1_x + 50) && inc_y == -1) {
                soundPool.play(soundGood, 1, 1, 0, 0, 1);
                inc_y = 1;

            }

            if (pelota_y == 880 && (pelota_x >= pala2_x - 50) && (pelota_x <= pala2_x + 50) && inc_y == 1) {
                soundPool.play(soundGood, 1, 1, 0, 0, 1);
                inc_y = -1;

            }

            // Asks for a redraw from the worker thread.
            pantalla.postInvalidate();


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        soundPool.release();
    }

    private class Pantalla extends View{
        public Pantalla(Context context){
            super(context);


        }

        /**
         * Rescales every frame from the current size, and stores the size that releases the ball
         * thread's wait.
         */
        public void onDraw (Canvas canvas){
            ample = this.getWidth();
            alt = this.getHeight();
            ratio_x = (float)(ample/500.0);
            ratio_y = (float)(alt/1000.0);
            Paint myPaint = new Paint();
            myPaint.setColor(Color.WHITE);
            myPaint.setAntiAlias(true);
            myPaint.setTextSize(30*ratio_x);
            canvas.drawColor(Color.BLACK);
            canvas.drawRect(0,0,ratio_x*20,alt,myPaint);
            canvas.drawRect(ratio_x*480,0,ample,alt,myPaint);
            canvas.drawCircle(pelota_x*ratio_x,pelota_y*ratio_y,radi_pilota*ratio_x,myPaint);
            canvas.drawRect(ratio_x*(pala1_x-50),ratio_y*80,ratio_x*(pala1_x+50),ratio_y*100,myPaint);
            canvas.drawRect(ratio_x*(pala2_x-50),ratio_y*900,ratio_x*(pala2_x+50),ratio_y*920,myPaint);
            // Scores sit at pixel x 60, 30 pixels above and below the vertical centre.
            canvas.drawText(String.valueOf(marcador1), 60, alt/2-30, myPaint);
            canvas.drawText(String.valueOf(marcador2), 60, alt/2+30, myPaint);
            if(perm_moviment_pala) {
                canvas.drawText("SEGUEIX", 50, 50, myPaint);
                canvas.drawText("COMPROVA",300*ratio_x, 50, myPaint);
            }




        }

        /**
         * Ignores touches while the ball moves; converts pixel positions to virtual units, so
         * pixel x 540 at ratio 2.16 gives 250.
         */
        public boolean onTouchEvent(MotionEvent event){
            if(perm_moviment_pala==true) {

                int pointerCount = event.getPointerCount();
                int groundX;
                int groundY;
                int accion;
                for (int i = 0; i < pointerCount; i++) {

                    groundX = (int) event.getX(i);
                    groundX = (int) (groundX / ratio_x); //obtenim les coordenades de la pantalla
                    groundY = (int) event.getY(i);
                    groundY = (int) (groundY / ratio_y);
                    accion = event.getAction();

                    // Only move events are handled, so a button registers when the finger drags
                    // over it; each pointer is tested separately.
                    if (accion == MotionEvent.ACTION_MOVE) {
                        // COMPROVA zone is x above 250 and y below 100. It fetches the turn and
                        // pala2_x, and resumes only once the other device has handed back turn 1,
                        // so both simulate with the same paddle. x exactly 250 moves the paddle
                        // instead.
                        if (groundX > 250 && groundY < 100 && comprovat == false) {  //comprova
                            query.cancel();
                            query.getInBackground("vv7wCg5rJ9",new GetCallback<ParseObject>() {
                                public void done(ParseObject parseObject, ParseException e) {
                                    if (e == null) {
                                        torn_jugador = parseObject.getInt("torn_jugador");
                                        pala2_x = parseObject.getInt("pala2_x");
                                        if (torn_jugador == 1) {
                                            comprovat = true;
                                            mou_pilota=true;
                                            perm_moviment_pala=false;
                                            movimentPilota();

                                        }


                                    }
                                }
                            });
                        }else if (groundX < 250 && groundY < 100  && torn_jugador == 1) {        //segueix
                            // The flags change before the request, so further touches are ignored
                            // and SEGUEIX cannot repeat. Resetting comprovat re-enables COMPROVA
                            // at the next stop.
                            mou_pilota = true;
                            perm_moviment_pala=false;
                            torn_jugador = 2;
                            comprovat = false;
                            query.cancel();
                            query.getInBackground("vv7wCg5rJ9",new GetCallback<ParseObject>() {
                                public void done(ParseObject parseObject, ParseException e) {
                                    if (e == null) {
                                        parseObject.put("torn_jugador", torn_jugador);
                                        // Publishes the paddle so the other device's replay
                                        // bounces off the same position.
                                        parseObject.put("pala1_x", pala1_x);
                                        parseObject.saveInBackground();
                                        movimentPilota();
                                    }else {
                                        // The turn was not handed: stopped again, so SEGUEIX can
                                        // be pressed once more.
                                        perm_moviment_pala=true;
                                        torn_jugador = 1;
                                        comprovat = true;
                                        invalidate();
                                    }

                                }
                            });
                        }else {
                            // Any other drag moves the top paddle to the finger's x; y is ignored.
                            pala1_x = groundX;
                        }
                    }
                }
            }




            // Redraws after every touch so the paddle follows the finger.
            invalidate();

            return true;
        }
    }

}
