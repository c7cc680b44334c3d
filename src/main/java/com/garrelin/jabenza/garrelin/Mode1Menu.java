package com.garrelin.jabenza.garrelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

/**
 * Menu for the first mode: chooses between the one-player and two-player game activities.
 */
public class Mode1Menu extends Activity {

    private Button b_1jugador, b_2jugadors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before findViewById, otherwise the lookups return null.
        setContentView(R.layout.activity_mode1_menu);

        b_1jugador = findViewById(R.id.b_1jugador);
        b_1jugador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mode1Menu.this, Mode1_UnJugador.class);
                startActivity(intent);
            }
        });

        b_2jugadors = findViewById(R.id.b_2jugadors);
        b_2jugadors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mode1Menu.this, Mode1_DosJugadors.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inici, menu);
        // Reuses the entry screen's menu resource rather than one of its own.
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
            // Settings is accepted but does nothing here.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



}
