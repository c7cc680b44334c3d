package com.garrelin.jabenza.garrelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

/**
 * Entry screen with two buttons, each opening one game mode's menu, either Mode1Menu or Mode2Menu.
 */
public class Inici extends Activity {

    private Button b_1, b_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inici);

        // The lookup assumes activity_inici holds a Button with this id; a missing id makes
        // findViewById return null and the next line throws.
        b_1 = findViewById(R.id.b_1);
        b_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Inici.this, Mode1Menu.class);
                startActivity(intent);
            }
        });

        b_2 = findViewById(R.id.b_2);
        b_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Inici.this, Mode2Menu.class);
                startActivity(intent);
            }
        });

        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inici, menu);
        // Returning true is what makes the inflated menu appear; false would hide it.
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
            // The settings item is consumed here with no action of its own.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
