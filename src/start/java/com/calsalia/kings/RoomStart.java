/* The start: opens the room screen in its host, Robolectric, against the API stand-in in stubs/, as the rest
   of the app would, and writes a picture of the screen to target/room.png. Not part of the test run:
   mvn test -Dtest=RoomStart [-Dgroup_id=1 -Dgroup_name=... -Dgroup_img=... -Dparent_group_id= -Dtheame= -Du_id=1] */
package com.calsalia.kings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalia.kings.ActivitesFragment.chatRoom.Complt_Genrate_Room;
import com.calsalia.kings.SimpleClasses.Variables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomStart {

    @Test
    public void start() throws Exception {
        ApiServer api = ApiServer.start();
        // As sign-in would: the signed-in user's id.
        Variables.sharedPreferences.edit().putString("u_id", System.getProperty("u_id", "1")).commit();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Complt_Genrate_Room.class);
        String[][] extras = {{"group_id", "1"}, {"group_name", "Kings Room"}, {"group_img", "https://app.example/img/Kings.png"},
                {"parent_group_id", ""}, {"theame", ""}};
        for (String[] extra : extras) {
            intent.putExtra(extra[0], System.getProperty(extra[0], extra[1]));
        }
        Activity room = Robolectric.buildActivity(Complt_Genrate_Room.class, intent).setup().get();

        RecyclerView seats = room.findViewById(R.id.seatRecy), chat = room.findViewById(R.id.msgRecy);
        long start = System.currentTimeMillis();
        // Runs the main looper until the seats and chat are in, and for two seconds at least, for their pictures.
        while (seats.getAdapter() == null || chat.getAdapter() == null || System.currentTimeMillis() < start + 2000) {
            assertTrue("the room's seats and chat did not come in", System.currentTimeMillis() < start + 10000);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = room.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/room.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The room is in target/room.png");
        api.stop();
    }
}
