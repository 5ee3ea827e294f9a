package net.galsavio.toralarmlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.league.LayoutIds;
import app.league.ViewIds;

/**
 * Started by ServerClient when the server can't be reached; retrying goes back to the splash
 * screen, which loads everything anew.
 */
public class ConnectionErrorActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_connection_error);

        findViewById(ViewIds.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConnectionErrorActivity.this, Splashscreen.class);
                // Clearing the task drops this screen and everything under it, so back from the
                // new splash screen can't return to stale screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
