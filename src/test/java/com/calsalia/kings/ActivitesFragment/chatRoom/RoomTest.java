/*
 * Drives the room screen, Complt_Genrate_Room, under Robolectric against an in-memory ApiServer,
 * checking seats, chat, messages, gifts, seat requests and the spin wheel. Each test starts a
 * fresh server and signs in as user 1 in setUp, then opens the room through open. It then
 * alternates clicks on the room's fields with waitFor or settle, which run the main looper while
 * answers arrive over sockets on other threads. item and text lay a list out before reading a row,
 * and chatLength asks the server directly rather than the screen.
 */
package com.calsalia.kings.ActivitesFragment.chatRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalia.kings.ActivitesFragment.SpinWheelActivity;
import com.calsalia.kings.R;
import com.calsalia.kings.SimpleClasses.Variables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    /**
     * A new server per test, so chats, seats and requests left by one test never reach the next.
     */
    ApiServer api;
    /**
     * The controller of the room opened last, kept so a test can destroy that room.
     */
    ActivityController<Complt_Genrate_Room> controller;

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start();
        // The room reads the signed-in user from this key; the assertions below expect user 1's
        // name, Asha.
        Variables.sharedPreferences.edit().putString("u_id", "1").commit();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    /**
     * The tests open with "" as a member and with "1" as the room's owner, who gets seat-request
     * dialogs and admin rights on seats.
     */
    Complt_Genrate_Room open(String parentGroupId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Complt_Genrate_Room.class)
                .putExtra("group_id", "1").putExtra("group_name", "Kings").putExtra("group_img", "")
                .putExtra("parent_group_id", parentGroupId).putExtra("theame", "");
        controller = Robolectric.buildActivity(Complt_Genrate_Room.class, intent).setup();
        final Complt_Genrate_Room room = controller.get();
        // The seat and chat adapters are set only after the API answers come back, so the room is
        // not ready when setup returns.
        waitFor(() -> room.seatRecy.getAdapter() != null && room.msgRecy.getAdapter() != null);
        return room;
    }

    /** Runs the main looper until the condition holds; returns the clock from before the run that met it. */
    static long waitFor(Callable<Boolean> condition) throws Exception {
        // The five-second limit is wall time, because the answers come over real sockets; before
        // tracks the looper's clock instead.
        long end = System.currentTimeMillis() + 5000, before = SystemClock.uptimeMillis();
        for (; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Taken just before each idle, so the value returned is the clock from when the run
            // that met the condition began.
            before = SystemClock.uptimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return before;
    }

    /** Runs the main looper for half a second, for an answer that changes nothing. */
    static void settle() throws Exception {
        for (int i = 0; i < 50; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Measures and lays the list out at 480 by 2000 pixels first, because findViewByPosition finds
     * only laid-out rows; a row below that height gives null.
     */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) item(list, position).findViewById(id)).getText().toString();
    }

    int chatLength() throws Exception {
        // Reads the server's own chat list for group 1, to count messages whether or not the
        // screen shows them.
        return api.answer("get_chat_messages", params("group_id", "1")).getJSONArray("chats").length();
    }

    /**
     * Pairs are key then value; an odd count throws when reading the value after the last key.
     */
    static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void openRoomShowsNameSeatsChatAndChosenBackground() throws Exception {
        // Chooses the third background before the room opens, since the room reads the choice when
        // it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0).edit().putString("imgid", "screen3").commit();
        Complt_Genrate_Room room = open("");

        assertEquals("Kings", room.hostName.getText().toString());
        assertEquals(8, room.seatRecy.getAdapter().getItemCount());
        // A free seat is named by its number, so row 0 reads "1"; the server seats user 2, Ravi,
        // in seat 2.
        assertEquals("1", text(room.seatRecy, 0, R.id.seatName));
        assertEquals("Ravi", text(room.seatRecy, 1, R.id.seatName));
        assertEquals(chatLength(), room.msgRecy.getAdapter().getItemCount());
        assertEquals("Welcome to the room!", text(room.msgRecy, 0, R.id.msgText));
        assertEquals(R.drawable.screen3, shadowOf(room.backGroundRelative.getBackground()).getCreatedFromResId());
    }

    @Test
    public void sentMessageClosesSheetAndEndsChat_emptyOneIsRefused() throws Exception {
        final Complt_Genrate_Room room = open("");
        room.clickFormsg.performClick();
        // Sends with the message field empty: the sheet must stay open and the server must still
        // hold only its welcome message.
        room.send_msg_img.performClick();
        settle();
        assertTrue(room.msgboxDialog.isShowing());
        assertEquals(1, chatLength());

        room.message_edit.setText("Hello all");
        room.send_msg_img.performClick();
        waitFor(() -> !room.msgboxDialog.isShowing() && room.msgRecy.getAdapter().getItemCount() == 2);
        // The new message comes back as the second chat row, under user 1's name.
        assertEquals("Asha", text(room.msgRecy, 1, R.id.msgName));
        assertEquals("Hello all", text(room.msgRecy, 1, R.id.msgText));
    }

    @Test
    public void giftToSeatedUserTurnsThenJoinsChat_noReceiverIsRefused() throws Exception {
        final Complt_Genrate_Room room = open("");
        // No seat has been tapped yet, so the gift has no receiver: the gift list hides, but no
        // chat line is added.
        room.giftcoin.performClick();
        waitFor(() -> room.giftRecycler.getAdapter() != null);
        item(room.giftRecycler, 0).performClick();
        waitFor(() -> room.giftRecycler.getVisibility() == View.GONE);
        assertEquals(1, chatLength());
        room.cancelDialog.performClick();
        assertFalse(room.dialog.isShowing());

        // Tapping Ravi's seat makes him the gift's receiver.
        item(room.seatRecy, 1).performClick();
        room.giftcoin.performClick();
        waitFor(() -> room.giftRecycler.getAdapter() != null);
        assertEquals("Rose", text(room.giftRecycler, 0, R.id.giftName));
        item(room.giftRecycler, 0).performClick();
        // sent is the looper clock from the run that closed the dialog, which starts the gift
        // animation.
        long sent = waitFor(() -> !room.dialog.isShowing());
        // Advances to 1900 ms after that start: with sent at 1000 and the clock at 1050, it idles
        // 1850 ms. The animation must still show there and be gone 200 ms later.
        ShadowLooper.idleMainLooper(sent + 1900 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, room.imageAnimation.getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, room.imageAnimation.getVisibility());
        waitFor(() -> room.msgRecy.getAdapter().getItemCount() == 2);
        assertEquals("Asha sent Rose to Ravi", text(room.msgRecy, 1, R.id.msgText));
        // Thirty seconds of looper time with no new messages must leave the same chat adapter in
        // place.
        RecyclerView.Adapter reloaded = room.msgRecy.getAdapter();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        settle();
        assertSame(reloaded, room.msgRecy.getAdapter());

        // A gift sent before any chat came in.
        api.stop();
        // Opened while the server is down, so its seats and chat never load; the server is
        // restarted only afterwards.
        final Complt_Genrate_Room offline = Robolectric.buildActivity(Complt_Genrate_Room.class, room.getIntent()).setup().get();
        settle();
        api = ApiServer.start();
        // Picks the receiver by calling the seat callback directly, since the seat list never
        // loaded.
        offline.OnseatClick("2", "Ravi", "");
        offline.giftcoin.performClick();
        waitFor(() -> offline.giftRecycler.getAdapter() != null);
        item(offline.giftRecycler, 0).performClick();
        waitFor(() -> !offline.dialog.isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // With no chat loaded, the sent gift must show no animation.
        assertEquals(View.GONE, offline.imageAnimation.getVisibility());
    }

    @Test
    public void memberAsksForTappedSeat_takenSeatIsRefused() throws Exception {
        final Complt_Genrate_Room room = open("");
        // Seat 2 is taken, so the request is refused: the dialog stays open and no request is
        // stored.
        room.llseat2.performClick();
        room.seatapplybutton.performClick();
        settle();
        assertTrue(room.seatDialog.isShowing());
        assertTrue(api.requests("1").isEmpty());

        room.llseat3.performClick();
        room.seatapplybutton.performClick();
        // Asking for free seat 3 stores a request holding user 1's id and the seat number.
        waitFor(() -> !room.seatDialog.isShowing());
        assertEquals(Arrays.asList("1", "3"), Arrays.asList(api.requests("1").get(0)));

        // Row 4 of the seat list is seat 5, so choosing from the list asks for that number.
        item(room.seatRecy, 4).performClick();
        room.seatapplybutton.performClick();
        waitFor(() -> !room.seatDialog.isShowing());
        assertEquals(Arrays.asList("1", "5"), Arrays.asList(api.requests("1").get(1)));
    }

    @Test
    public void ownerRejectsOrAcceptsSeatRequest_andIsAdminOnSeats() throws Exception {
        // A pending request from user 3 for seat 4, placed before the owner opens the room, so the
        // room's polling finds it.
        api.answer("apply_seats", params("user_id", "3", "group_id", "1", "seat_no", "4"));
        final Complt_Genrate_Room room = open("1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final AlertDialog rejected = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Seat apply", shadowOf(rejected).getTitle());
        // Rejecting must remove the request on the server.
        rejected.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> api.requests("1").isEmpty());
        settle();

        api.answer("apply_seats", params("user_id", "3", "group_id", "1", "seat_no", "4"));
        // Fifteen seconds of looper time lets the polling ask again and find the new request.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != rejected);
        settle();
        // The rejected dialog plus the new one: no request raised a second dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // Accepting seats Mira, user 3; the room toasts the server's message and its seat list
        // then shows her in row 3.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Mira took seat 4".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "Mira".equals(text(room.seatRecy, 3, R.id.seatName)));

        item(room.seatRecy, 0).performClick();
        assertEquals("you are admin", ShadowToast.getTextOfLatestToast());

        // Leaving the room stops its polling.
        open("1");
        // Destroys the room just opened; a request made afterwards must raise no further dialog.
        controller.destroy();
        api.answer("apply_seats", params("user_id", "4", "group_id", "1", "seat_no", "5"));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        settle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void spinWheelOpensFromRoomAndLandsOnPrize() throws Exception {
        Complt_Genrate_Room room = open("");
        room.llspinerwhell.performClick();
        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(SpinWheelActivity.class.getName(), started.getComponent().getClassName());

        SpinWheelActivity wheel = Robolectric.buildActivity(SpinWheelActivity.class, started).setup().get();
        wheel.findViewById(R.id.spinButton).performClick();
        // Two seconds of looper time covers the turn and the delayed prize text.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String prize = ((TextView) wheel.findViewById(R.id.prizeText)).getText().toString();
        // The prize must be one of the array's entries, whichever the random pick was.
        assertTrue(prize, Arrays.asList(wheel.getResources().getStringArray(R.array.spin_prizes)).contains(prize));
    }
}
