/*
 * Runs player two's side of the same two-device pong game, with the bottom paddle and the turn
 * values mirrored. onCreate reads the start column and turn from the shared record, then starts
 * the ball so both devices replay the same opening drop. At each midline stop the player drags the
 * bottom paddle, presses SEGUEIX to publish pala2_x and hand over turn 1, or presses COMPROVA to
 * fetch the record and resume once the turn is 2 again. The ball thread and the UI thread share
 * the fields, and onDraw must run once before the ball moves.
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

public class Mode2_J2_online extends Activity {


    /**
     * View size in pixels; the ball thread spins until onDraw has set both.
     */
    private volatile int ample;
    private volatile int alt;
    /**
     * Whose move it is, 1 or 2. It is read from the record, so it is unset until the first fetch
     * returns.
     */
    private int torn_jugador;
    private float ratio_x;
    private float ratio_y;
    private int pala1_x = 1;
    private int pala2_x = 1;
    /**
     * Stays 0 until the fetch supplies player one's random start column.
     */
    private int pelota_x;
    /**
     * Starts at y 50, as on the other device, so the opening run also stops after 450 steps.
     */
    private int pelota_y = 50;
    private int radi_pilota = 20;
    private int inc_x = 1;
    private int inc_y = 1;
    private int marcador1 = 0;
    private int marcador2 = 0;
    int soundGood;
    int soundFail;
    SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    private boolean perm_moviment_pala=false;
    private boolean mou_pilota = true;
    /**
     * Starts true because the fetched turn is already 2, so COMPROVA is blocked at the first stop
     * and only SEGUEIX applies.
     */
    private boolean comprovat = true;
    /**
     * Edge-crossing flags, credited at the next midline stop and cleared by movimentPilota.
     */
    private boolean puntJ1 =false;
    private boolean puntJ2 =false;


    ParseObject parseObject;
    ParseQuery<ParseObject> query = ParseQuery.getQuery("Garrelin");
    Pantalla pantalla;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pantalla= new Pantalla(this);
        soundGood = soundPool.load(this, R.raw.good, 1);
        soundFail = soundPool.load(this, R.raw.fail, 1);
            // Cancels any pending request on the shared query before the new fetch.
            query.cancel();
            query.getInBackground("vv7wCg5rJ9",new GetCallback<ParseObject>() {
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        // Copies the published start column and turn so this replay matches player
                        // one's. If the fetch fails, the ball never starts.
                        pelota_x = parseObject.getInt("pelota_x");
                        torn_jugador = parseObject.getInt("torn_jugador");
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
     * Starts mou on a new thread; mou_pilota must already be true or the loop ends immediately.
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

            // Moving before the checks means a restart from 500 does not stop at once.
            pelota_x = pelota_x + inc_x;
            pelota_y = pelota_y + inc_y;

            // Parks at the midline and credits points scored on this run: a ball that passed the
            // bottom edge scores for player one.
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
            // Side bounces at x above 470 or below 40, the wall width plus the radius.
            if (pelota_x > 470) {
                soundPool.play(soundGood, 1, 1, 0, 0, 1);
                inc_x = -1;
            }
            if (pelota_x < radi_pilota + 20) {
                soundPool.play(soundGood, 1, 1, 0, 0, 1);
                inc_x = 1;
            }
            if (pelota_y < radi_pilota && inc_y == -1) {
                soundPool.play(soundFail, 1, 1, 0, 0, 1);

                inc_y = 1;
                puntJ2=true;
            }
            // Passing y 980 while moving down means the bottom paddle missed, so player one
            // scores.
            if (pelota_y > 1000-radi_pilota && inc_y == 1) {
                soundPool.play(soundFail, 1, 1, 0, 0, 1);
                inc_y = -1;
                puntJ1=true;
            }

            if (pelota_y == 120 && (pelota_x >= pala1_x - 50) && (pelota_x <= pala1_x + 50) && inc_y == -1) {
                soundPool.play(soundGood, 1, 1, 0, 0, 1);
                inc_y = 1;

            }

            // The bottom paddle is tested only at exactly y 880 while the ball moves down; with
            // pala2_x 100, it returns x 50 to 150.
            if (pelota_y == 880 && (pelota_x >= pala2_x - 50) && (pelota_x <= pala2_x + 50) && inc_y == 1) {
                soundPool.play(soundGood, 1, 1, 0, 0, 1);
                inc_y = -1;

            }


            // Redraw request from the worker thread.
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
         * Recomputes scale each frame; a 1920-pixel-tall view gives ratio_y 1.92, so the bottom
         * paddle is drawn from pixel 1728 to 1766.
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
            canvas.drawText(String.valueOf(marcador1), 60, alt/2-30, myPaint);
            canvas.drawText(String.valueOf(marcador2), 60, alt/2+30, myPaint);
            // Buttons are shown only while the ball is parked.
            if(perm_moviment_pala) {
                canvas.drawText("SEGUEIX", 50, 50, myPaint);
                canvas.drawText("COMPROVA",300*ratio_x, 50, myPaint);
            }




        }

        /**
         * Touches count only while parked; positions are converted to virtual units before the
         * zone tests.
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

                    // Only move events are acted on, for each pointer in turn.
                    if (accion == MotionEvent.ACTION_MOVE) {
                        // COMPROVA fetches the turn and pala1_x, and resumes only when player one
                        // has handed back turn 2, so both devices run the same bounce.
                        if (groundX > 250 && groundY < 100 && comprovat == false) {  //comprova
                            query.cancel();
                            query.getInBackground("vv7wCg5rJ9",new GetCallback<ParseObject>() {
                                public void done(ParseObject parseObject, ParseException e) {
                                    if (e == null) {
                                        torn_jugador = parseObject.getInt("torn_jugador");
                                        pala1_x = parseObject.getInt("pala1_x");
                                        if (torn_jugador == 2) {
                                            comprovat = true;
                                            mou_pilota=true;
                                            perm_moviment_pala=false;
                                            movimentPilota();
                                        }
                                    }

                                }
                            });
                        }else if (groundX < 250 && groundY < 100 && torn_jugador == 2) {        //segueix

                            // Flags change before the request so repeated drags cannot send
                            // SEGUEIX twice; comprovat is reset so COMPROVA works at the next
                            // stop.
                            mou_pilota = true;
                            perm_moviment_pala=false;
                            torn_jugador = 1;
                            comprovat = false;
                            query.cancel();
                            query.getInBackground("vv7wCg5rJ9",new GetCallback<ParseObject>() {
                                public void done(ParseObject parseObject, ParseException e) {
                                    if (e == null) {
                                        parseObject.put("torn_jugador", torn_jugador);
                                        // Publishes the bottom paddle for player one's replay.
                                        parseObject.put("pala2_x", pala2_x);
                                        parseObject.saveInBackground();
                                        movimentPilota();

                                    }else {
                                        // The turn was not handed: stopped again, so SEGUEIX can
                                        // be pressed once more.
                                        perm_moviment_pala=true;
                                        torn_jugador = 2;
                                        comprovat = true;
                                        invalidate();
                                    }


                                }
                            });
                        }else {
                            // Other drags move the bottom paddle to the finger's x.
                            pala2_x = groundX;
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
