/*
 * Shows a menu of four buttons that each open a different activity: local one-player, local
 * two-player, and two online choices. Each listener builds an explicit Intent for its target class
 * and starts it, passing no extras.
 */
package com.garrelin.jabenza.garrelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class Mode2Menu extends Activity {

    /**
     * Local-play buttons, found in activity_mode2_menu.
     */
    private Button b_1jugador, b_2jugadors;
    /**
     * Buttons for the two online activities.
     */
    private Button b_online_J1, b_online_J2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mode2_menu);

        // findViewById returns null if the layout lacks this id, and the following
        // setOnClickListener would then throw; the same holds for the other three buttons.
        b_1jugador = findViewById(R.id.b_1jugador);
        b_1jugador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mode2Menu.this, Mode2_UnJugador.class);
                startActivity(intent);
            }
        });

        b_2jugadors = findViewById(R.id.b_2jugadors);
        b_2jugadors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mode2Menu.this, Mode2_DosJugadors.class);
                startActivity(intent);
            }
        });


        // The two online buttons follow the same pattern as the local ones and differ only in
        // target class.
        b_online_J1 = findViewById(R.id.b_online_J1);
        b_online_J1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mode2Menu.this, Mode2_J1_online.class);
                startActivity(intent);
            }
        });

        b_online_J2 = findViewById(R.id.b_online_J2);
        b_online_J2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mode2Menu.this, Mode2_J2_online.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reuses the menu resource of the start screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inici, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action taken; other items fall through to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
