/*
 * Spins a wheel image to a randomly picked prize and writes that prize's name once the two-second
 * turn ends. The spin button set up in onCreate calls spin, and each press makes a new pick and
 * restarts the turn from zero degrees.
 */
package com.calsalia.kings.ActivitesFragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calsalia.kings.R;

import java.util.Random;

public class SpinWheelActivity extends AppCompatActivity {

    ImageView wheel;
    TextView prizeText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spin_wheel);

        wheel = findViewById(R.id.wheel);
        prizeText = findViewById(R.id.prizeText);

        findViewById(R.id.spinButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin();
            }
        });
    }

    /** Turns the wheel for two seconds so that it lands on a random prize, then shows that prize. */
    public void spin() {
        final String[] prizes = getResources().getStringArray(R.array.spin_prizes);
        // Prizes come from the spin_prizes string array; an empty array would make nextInt throw,
        // since its bound must be positive.
        final int prize = new Random().nextInt(prizes.length);
        // Clears the last prize so it doesn't show while the wheel turns.
        prizeText.setText("");

        // Three full turns plus the prize's share of the circle, turned about the image's centre:
        // with 8 prizes and prize 2 that is 1080 + 2 × 45 = 1170 degrees, ending 90 degrees past
        // the start.
        RotateAnimation rotate = new RotateAnimation(0, 3 * 360 + prize * 360f / prizes.length,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        // Keeps the wheel at its final angle; without this it would jump back to 0 when the
        // animation ends.
        rotate.setFillAfter(true);
        wheel.startAnimation(rotate);

        // Waits as long as the animation runs, so the text appears just as the wheel stops.
        wheel.postDelayed(new Runnable() {
            @Override
            public void run() {
                prizeText.setText(prizes[prize]);
            }
        }, 2000);
    }
}
