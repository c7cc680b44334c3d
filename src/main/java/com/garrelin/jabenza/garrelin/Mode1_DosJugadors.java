/*
 * Runs a two-player paddle game on a custom view, with all positions kept in a fixed 500 by 1000
 * logical field. A background thread started from onCreate steps the ball, bounces it, keeps both
 * scores and asks the view to redraw. onDraw records the pixel size and scale ratios, and the
 * touch handler uses those ratios to turn fingers back into logical paddle positions.
 */
package com.garrelin.jabenza.garrelin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class Mode1_DosJugadors extends Activity {

    Pantalla pantalla;
    private float ratio_x, ratio_y;
    /**
     * Pixel size of the view, written by onDraw on the UI thread and read by the game thread; both
     * stay 0 until the first draw.
     */
    private volatile int ample, alt;
    /**
     * Logical coordinates; each paddle x is the paddle's centre, and the ball starts at a random x
     * from 0 to 499.
     */
    private int pala1_x = 1, pala2_x = 1, pelota_x, pelota_y = 50;
    private int radi_pilota = 20;
    /**
     * Per-step ball velocity, only ever +1 or -1, so the ball passes through every integer y.
     */
    private int inc_x = 1, inc_y = 1;
    private Random aleatori;
    private int marcador1, marcador2;


    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        marcador1 = 0;
        marcador2 = 0;

        pantalla = new Pantalla(this);

        aleatori = new Random();
        pelota_x = aleatori.nextInt(500);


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
     * Game loop: moves the ball one unit per axis about every millisecond until the activity is
     * destroyed.
     */
    public void mou() {

        while (!isDestroyed()) {

            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();

            }

            // Waits until onDraw has stored a nonzero size.
            while(ample == 0 || alt == 0){
            }


            pelota_x = pelota_x + inc_x;
            pelota_y = pelota_y + inc_y;


            // The side bars cover x 0 to 20 and 480 to 500, so with radius 20 the ball turns at x
            // above 460 or below 40.
            if(pelota_x > 480-radi_pilota){inc_x=-1;}
            if(pelota_x < radi_pilota+20){inc_x=1;}
            // Passing the top edge scores for the bottom player, and passing the bottom edge
            // (above 980) scores for the top player.
            if(pelota_y < radi_pilota){inc_y=1;marcador2=marcador2+1;}
            if(pelota_y > 1000-radi_pilota){inc_y=-1;marcador1=marcador1+1;}

            // The top paddle spans y 80 to 100, so its contact row is 100 + 20 = 120; exact
            // equality works because y moves one unit per step. With pala1_x 250 the ball is
            // returned for x 200 to 300, and only while moving up.
            if(pelota_y==120 && pelota_x >= pala1_x - 50 && pelota_x <= pala1_x + 50 && inc_y==-1){
                inc_y=1;
            }
            // The bottom paddle's contact row is 900 - 20 = 880, and it returns the ball only
            // while moving down.
            if(pelota_y==880 && pelota_x >= pala2_x - 50 && pelota_x <= pala2_x + 50 && inc_y==1){
                inc_y=-1;
            }



            // postInvalidate is used because this runs off the UI thread.
            pantalla.postInvalidate();
        }

    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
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

            // Pixels per logical unit; a 1080 by 1920 view gives 2.16 and 1.92.
            ratio_x = (float)(ample/500.0);
            ratio_y = (float)(alt/(1000.0));

            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setAntiAlias(true);
            p.setTextSize(30 * ratio_x);

            canvas.drawColor(Color.BLACK);
            canvas.drawRect(0, 0, 20 * ratio_x, alt, p); //lateral esquerre
            canvas.drawRect(480 * ratio_x, 0, ample, alt, p);  //lateral dret



            canvas.drawCircle(pelota_x * ratio_x, pelota_y * ratio_y, radi_pilota*ratio_x, p);
            canvas.drawRect((pala1_x - 50)*ratio_x, 80 *ratio_y, (pala1_x + 50)*ratio_x, 100*ratio_y, p);
            canvas.drawRect((pala2_x - 50)*ratio_x, 900 *ratio_y, (pala2_x + 50)*ratio_x, 920*ratio_y, p);

            canvas.drawText(String.valueOf(marcador1), 60, (alt/2)-30, p);
            canvas.drawText(String.valueOf(marcador2), 60, (alt/2)+30, p);

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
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
                    // Logical y below 500 moves the top paddle, else the bottom one; on a
                    // 1080-pixel-wide view a finger at x 540 becomes 250.
                    if(y<500){
                        pala1_x=x;
                    }else{
                        pala2_x=x;
                    }
                }
            }
            invalidate();
            return true;
        }
    }
}
