/*
 * Shows a splash layout for 1.5 seconds, then opens MainActivity and finishes itself, so Back does
 * not return to the splash.
 */
package top.example.riema.topartists;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

import com.artists.riema.topartists.R;

public class LoadingScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_screen);

        // Only onFinish matters here; the 1000 ms tick does nothing and fires at most once before
        // the 1500 ms total runs out.
        new CountDownTimer(1500, 1000){
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mainActivity);
                finish();
            }
        }.start();
    }
}
