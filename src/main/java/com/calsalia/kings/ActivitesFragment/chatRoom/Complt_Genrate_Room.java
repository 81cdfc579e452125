/*
 * Runs a group chat room screen: it reads the group's id, name, image and parent id from the
 * launching Intent, then loads the seat list, the chat messages and, on demand, the gift catalogue
 * from a server through Volley. Each reply is a JSON object whose "status" field decides what
 * happens, and only "success" changes the screen. Click handlers store choices in shared fields
 * (seatno, seat_id, gift_id, gift_Image, giftReciverId), and the request parameter maps read those
 * fields later. Three CountDownTimers drive the background work: one polls for pending seat
 * requests, one waits for a gift image to show, and one shows a sent gift for two seconds before
 * reloading messages.
 */
package com.calsalia.kings.ActivitesFragment.chatRoom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calsalia.kings.ActivitesFragment.LiveStreaming.adapter.GiftAdapter;
import com.calsalia.kings.ActivitesFragment.LiveStreaming.pojo.GiftPojo;
import com.calsalia.kings.ActivitesFragment.SpinWheelActivity;
import com.calsalia.kings.MyPreferences;
import com.calsalia.kings.R;
import com.calsalia.kings.SimpleClasses.Variables;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both adapter callbacks, so GiftAdapter taps arrive in sendGiftInterface and
 * SeatAdapter taps arrive in OnseatClick; both adapters are given this activity as their listener.
 */
public class Complt_Genrate_Room extends AppCompatActivity implements GiftAdapter.OnGiftClick, SeatAdapter.OnClickdata {

    ImageView giftcoin,imageAnimation;
    TextView hostName,clickFormsg;
    CircleImageView profile_image;
    RecyclerView seatRecy,giftRecycler;
    LinearLayout llseat1,llseat2,llseat3,llseat4,llseat5,llseat6,llseat7,llseat8,llspinerwhell;
    /**
     * Used only for seat-request polling. It stays null until getRequestforappliedSeat first runs,
     * which is why onDestroy checks it for null.
     */
    private RequestQueue requsetParentqueue;
    /**
     * Created near the end of onCreate and shared by every request except the seat-request poll.
     * The startup calls that follow its creation depend on it already existing.
     */
    private RequestQueue requestQueue;
    /**
     * Seat rows from the last getSeatList reply; the list is cleared before each reply is parsed.
     */
    ArrayList<SeatDataModel> data = new ArrayList<>();
    ArrayList<GiftPojo> giftPojos = new ArrayList<>();
    RecyclerView.Adapter adapter,adaptergift,adaptermsg;
    BottomSheetDialog dialog,msgboxDialog,seatDialog;
    ImageView cancelDialog;
    /**
     * Values shared between click callbacks and request builders. gift_Image is non-empty from the
     * moment a gift is tapped until the on-screen timer finishes, and giftTimer watches for that.
     * seat_id holds the seat number from the last pending-request reply and is what acceptRequest
     * and rejectRequest send. giftReciverId stays empty unless a seat whose name is not "1" to "8"
     * was tapped.
     */
    String giftReciverId = "",gift_id = "",gift_Image = "",group_id = "",group_name = "",seat_id = "",seatName = "",group_img = "";
    /**
     * Empty means seat taps open the apply sheet and the poll timer makes no requests. Non-empty
     * means seat taps only show a toast and each poll tick queries pending requests under this
     * parent id.
     */
    String parent_group_id = "";
    AppCompatButton seatapplybutton;
    ImageButton send_msg_img;
    EditText message_edit;
    RecyclerView msgRecy;
    ArrayList<RoomMsgModel> msgModels = new ArrayList<>();
    AlertDialog.Builder myAlertDialog;
    /**
     * Seat number sent by sendApplySeat. It is set either by the eight fixed seat views ("1" to
     * "8") or by OnseatClick (the tapped seat's id).
     */
    String seatno = "";
    /**
     * countDownTimer polls seat requests, giftTimer waits for a gift image, and screentimer limits
     * how long a gift is shown. All three are cancelled in onDestroy.
     */
    CountDownTimer countDownTimer,giftTimer,screentimer;
    RelativeLayout backGroundRelative;
    String theame = "";

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.cmplt_genrate_room);

        imageAnimation = findViewById(R.id.imageAnimation);

        profile_image = findViewById(R.id.profile_image);
        clickFormsg = findViewById(R.id.clickFormsg);
        hostName = findViewById(R.id.hostName);
        seatRecy = findViewById(R.id.seatRecy);
        backGroundRelative = findViewById(R.id.backGroundRelative);

        ///seat
        llseat1 = findViewById(R.id.llseat1);
        llseat2 = findViewById(R.id.llseat2);
        llseat3 = findViewById(R.id.llseat3);
        llseat4 = findViewById(R.id.llseat4);
        llseat5 = findViewById(R.id.llseat5);
        llseat6 = findViewById(R.id.llseat6);
        llseat7 = findViewById(R.id.llseat7);
        llseat8 = findViewById(R.id.llseat8);

        giftcoin = findViewById(R.id.giftcoin);

        llspinerwhell = findViewById(R.id.llspinerwhell);

        seatRecy.setHasFixedSize(true);
        seatRecy.setLayoutManager(new GridLayoutManager(this,4));
        seatRecy.setItemAnimator(new DefaultItemAnimator());

        msgRecy = findViewById(R.id.msgRecy);
        msgRecy.setHasFixedSize(true);
        msgRecy.setLayoutManager(new LinearLayoutManager(this));
        msgRecy.setItemAnimator(new DefaultItemAnimator());

        // These extras are read once. parent_group_id must be present, even if empty, because
        // setTimer's ticks and OnseatClick call equalsIgnoreCase on it.
        group_id = getIntent().getStringExtra("group_id");
        group_name = getIntent().getStringExtra("group_name");
        group_img = getIntent().getStringExtra("group_img");
        parent_group_id = getIntent().getStringExtra("parent_group_id");
        theame = getIntent().getStringExtra("theame");

        hostName.setText(group_name);
        Glide.with(this).load(group_img).into(profile_image);


        // Picks the background from a stored image id. Any value other than screen1 to screen4
        // (compared case-insensitively) keeps the layout's own background.
        if(MyPreferences.getActiveInstance(this).getimgid().equalsIgnoreCase("screen1"))
        {
            backGroundRelative.setBackgroundResource(R.drawable.screen1);
        }else  if(MyPreferences.getActiveInstance(this).getimgid().equalsIgnoreCase("screen2"))
        {
            backGroundRelative.setBackgroundResource(R.drawable.screen2);
        }
        else  if(MyPreferences.getActiveInstance(this).getimgid().equalsIgnoreCase("screen3"))
        {
            backGroundRelative.setBackgroundResource(R.drawable.screen3);
        }
        else  if(MyPreferences.getActiveInstance(this).getimgid().equalsIgnoreCase("screen4"))
        {
            backGroundRelative.setBackgroundResource(R.drawable.screen4);
        }

        // Tapping the prompt opens the message sheet, and its send button posts through
        // sendMSGingroup.
        clickFormsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog();
            }
        });

        giftcoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftDialog();
            }
        });

        // The spinner wheel opens SpinWheelActivity on top of this screen. Nothing is passed to it
        // and no result is read back.
        llspinerwhell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Complt_Genrate_Room.this, SpinWheelActivity.class);
                startActivity(intent);
            }
        });




        // Each of the eight fixed seat views writes its own number into seatno before opening the
        // apply sheet. sendApplySeat sends whatever seatno holds when Volley builds the request
        // body.
        llseat1.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                seatno = "1";
                seatApplyDialog();
            }
        } );

        llseat2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seatno = "2";
                seatApplyDialog();
            }
        } );

        llseat3.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seatno = "3";
                seatApplyDialog();
            }
        } );

        llseat4.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seatno = "4";
                seatApplyDialog();
            }
        } );

        llseat5.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seatno = "5";
                seatApplyDialog();
            }
        } );

        llseat6.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seatno = "6";
                seatApplyDialog();
            }
        } );

        llseat7.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seatno = "7";
                seatApplyDialog();
            }
        } );

        llseat8.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seatno = "8";
                seatApplyDialog();
            }
        } );

        // Starts the three background flows: the seat grid, the message list (whose success also
        // starts giftTimer) and the seat-request polling timer.
        requestQueue = Volley.newRequestQueue(this);
        getSeatList();
        getMSGingroup();
        setTimer();
    }

    /**
     * Cancels the timers so that no tick fires a request or touches views after the activity is
     * gone, and stops both queues so that queued requests are not delivered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
        if (giftTimer != null) giftTimer.cancel();
        if (screentimer != null) screentimer.cancel();
        requestQueue.stop();
        if (requsetParentqueue != null) requsetParentqueue.stop();
    }

    /**
     * Posts group_id and, on success, rebuilds the seat list and attaches a fresh SeatAdapter. A
     * reply without "status" or with bad JSON is only printed, and network errors are ignored.
     */
    public void getSeatList()
    {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://app.example/api/group_list_of_seats", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        data.clear();
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("group_list");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                SeatDataModel seatDataModel = new SeatDataModel();

                                seatDataModel.setImage(jsonObject1.getString("image"));
                                seatDataModel.setId(jsonObject1.getString("id"));
                                seatDataModel.setName(jsonObject1.getString("name"));

                                data.add(seatDataModel);
                            }

                            // A new adapter is built on every successful load instead of notifying
                            // the old one. This activity is passed in so that seat taps reach
                            // OnseatClick.
                            adapter = new SeatAdapter(Complt_Genrate_Room.this,data,Complt_Genrate_Room.this);
                            seatRecy.setAdapter(adapter);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("group_id",group_id);

                return map;
            }
        };
        requestQueue.add(stringRequest);
    }



    /**
     * Builds a new bottom sheet on each call and points the giftRecycler field at its five-column
     * grid. ShowGiftSheet then fills that grid asynchronously, so the sheet can appear before the
     * catalogue arrives. sendGiftCard later hides this same recycler and dismisses this dialog.
     */
    public void showGiftDialog() {

        dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.gift_custom_dialog);
        int color = dialog.getContext().getResources().getColor(R.color.colorWhite);



        cancelDialog = dialog.findViewById(R.id.cancelDialog);
        giftRecycler = dialog.findViewById(R.id.giftRecycler);

        giftRecycler.setHasFixedSize(true);
        giftRecycler.setLayoutManager(new GridLayoutManager(this,5));
        giftRecycler.setItemAnimator(new DefaultItemAnimator());

        ShowGiftSheet();

        cancelDialog.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        } );

        dialog.show();

    }

    /**
     * Points the message_edit field at this sheet's EditText. sendMSGingroup reads its text only
     * when the request body is built, so the sheet must still exist at that moment. The sheet is
     * dismissed only after a successful send.
     */
    public void msgDialog() {
        msgboxDialog = new BottomSheetDialog( this );
        msgboxDialog.setContentView( R.layout.custom_room_sender_msg );
        int color = msgboxDialog.getContext().getResources().getColor(R.color.colorWhite);

        send_msg_img = msgboxDialog.findViewById( R.id.send_msg_img );
        message_edit = msgboxDialog.findViewById( R.id.message_edit );



        send_msg_img.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMSGingroup();
            }
        } );

        msgboxDialog.show();

    }

    /**
     * Opens the seat apply sheet. Its button sends the seat currently held in seatno, and the
     * sheet closes only when the server reports success.
     */
    public void seatApplyDialog()
    {
        seatDialog = new BottomSheetDialog( this );
        seatDialog.setContentView( R.layout.seat_apply_custom_dialog );
        int color = seatDialog.getContext().getResources().getColor(R.color.colorWhite);



        seatapplybutton = seatDialog.findViewById(R.id.seatapplybutton);



        seatapplybutton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendApplySeat();
            }
        } );

        seatDialog.show();

    }

    /**
     * Fetches the gift catalogue with a GET request that takes no parameters. On success it makes
     * the grid visible again (sendGiftCard hides it), replaces giftPojos, and attaches a
     * GiftAdapter whose taps call sendGiftInterface.
     */
    public void ShowGiftSheet() {

        StringRequest stringRequest=new StringRequest(Request.Method.GET, "https://app.example/api/get_list_of_gifts", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.e("kyaaaya",">>"+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        giftPojos.clear();

                        if (jsonObject.getString("status").equalsIgnoreCase("success"))
                        {
                            giftRecycler.setVisibility(View.VISIBLE);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                GiftPojo giftPojo = new GiftPojo();
                                giftPojo.setId(jsonObject1.getString("id"));
                                giftPojo.setName(jsonObject1.getString("name"));
                                giftPojo.setImage(jsonObject1.getString("image"));
                                giftPojo.setCoin(jsonObject1.getString("coin"));

                                giftPojos.add(giftPojo);
                            }

                            adaptergift = new GiftAdapter(Complt_Genrate_Room.this,giftPojos,Complt_Genrate_Room.this);
                            giftRecycler.setAdapter(adaptergift);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);
    }


    /**
     * Posts the sender's stored u_id (an empty string if none is saved), the chosen gift, the
     * receiver and the group. On success it closes the gift sheet, loads gift_Image into
     * imageAnimation, spins it, and starts the two-second on-screen timer that later hides it. On
     * "failed" it only hides the grid, leaving the sheet open.
     */
    public void sendGiftCard()
    {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://app.example/api/send_gift", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.e("kyaaaya",">>"+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            giftRecycler.setVisibility(View.GONE);
                            dialog.dismiss();
                            imageAnimation.setVisibility(View.VISIBLE);
                            // The pivot floats are absolute pixels from the view's top-left
                            // corner, so the image turns about the point (15, 15). Each cycle goes
                            // from 0 to 350 degrees in 1000 ms and repeats until giftTimerOnScreen
                            // clears the animation.
                            RotateAnimation rotate = new RotateAnimation(0, 350, 15, 15);
                            rotate.setInterpolator(new LinearInterpolator());
                            rotate.setRepeatCount(Animation.INFINITE);
                            rotate.setDuration(1000);

                            Glide.with(Complt_Genrate_Room.this).load(gift_Image).into(imageAnimation);
                            giftTimerOnScreen();
                             imageAnimation.setAnimation(rotate);

                        }else if (jsonObject.getString("status").equalsIgnoreCase("failed"))
                        {
                            giftRecycler.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("sender_id", Variables.sharedPreferences.getString("u_id",""));
                map.put("gift_id",gift_id);
                map.put("receiver_id",giftReciverId);
                map.put("group_id",group_id);
                Log.e("kyahparms",">>>"+map);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the typed text with receiver_id set to the group id, and sends the video, image and
     * document fields as empty strings. On success it closes the sheet and reloads the whole
     * message list.
     */
    public void sendMSGingroup()
    {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://app.example/api/send_message", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.e("kyaaaya",">>"+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            msgboxDialog.dismiss();
                            getMSGingroup();
                        }else if (jsonObject.getString("status").equalsIgnoreCase("failed"))
                        {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("sender_id",Variables.sharedPreferences.getString("u_id",""));
                map.put("receiver_id",group_id);
                map.put("message",message_edit.getText().toString());
                map.put("video","");
                map.put("image","");
                map.put("document","");
                Log.e("msgParams",">>>"+map);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts group_id and, on success, replaces msgModels, attaches a new MsgAdapter and scrolls to
     * the newest message. It then restarts giftTimer. Because giftTimerOnScreen calls this method
     * when it finishes, each shown gift leads to a reload and a fresh giftTimer.
     */
    public void getMSGingroup()
    {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://app.example/api/get_chat_messages", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.e("kyaaaya",">>"+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                            msgModels.clear();

                            JSONArray jsonArray = jsonObject.getJSONArray("chats");
                            for (int i = 0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                RoomMsgModel roomMsgModel = new RoomMsgModel();

                                roomMsgModel.setRoomId(jsonObject1.getString("id"));
                                roomMsgModel.setName(jsonObject1.getString("sender_name"));
                                roomMsgModel.setRoomImg(jsonObject1.getString("sender_image"));
                                roomMsgModel.setRoomMsg(jsonObject1.getString("message"));
                                roomMsgModel.setNotification(jsonObject1.getString("notification"));

                                msgModels.add(roomMsgModel);
                            }

                            MsgAdapter msgAdapter = new MsgAdapter(Complt_Genrate_Room.this,msgModels);
                            msgRecy.setAdapter(msgAdapter);
                            msgAdapter.notifyDataSetChanged();


                            // The guard matters: with an empty list, size() - 1 would be -1.
                            if (msgModels.size() > 0) {
                                msgRecy.smoothScrollToPosition(msgModels.size()-1);
                            }

                            giftTimer();

                        }else if (jsonObject.getString("status").equalsIgnoreCase("failed"))
                        {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("group_id",group_id);
                Log.e("getmsgParams",">>>"+map);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the user's u_id, group and seatno. On success it closes the apply sheet and polls for
     * pending requests at once instead of waiting for the next timer tick.
     */
    public void sendApplySeat()
    {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://app.example/api/apply_seats", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.e("kyaaaya",">>"+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                            seatDialog.dismiss();
                            getRequestforappliedSeat();

                        }else if (jsonObject.getString("status").equalsIgnoreCase("failed"))
                        {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("user_id", Variables.sharedPreferences.getString("u_id",""));
                map.put("group_id",group_id);
                map.put("seat_no",seatno);
                Log.e("seatnoParams",">>>"+map);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Asks about a pending seat request. Ok calls acceptRequest and Cancel calls rejectRequest,
     * and both send the seat_id saved by the poll that opened this dialog. Polling was stopped
     * before this dialog appeared; only a successful reject restarts it.
     */
    private void startDialog() {
        myAlertDialog = new AlertDialog.Builder(this);

        myAlertDialog.setTitle("Seat apply");
        myAlertDialog.setMessage("You have a one requsest for seat");

        myAlertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptRequest();
                        dialog.dismiss();

                    }
                });

        myAlertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rejectRequest();
                        dialog.dismiss();

                    }
                });
        myAlertDialog.show();
    }


    /**
     * The early return keeps at most one polling timer alive. The total time is 2*60*60*1000 =
     * 7,200,000 ms (two hours), and the interval is 4*60*60 = 14,400 ms (about 14.4 s), so there
     * are roughly 500 ticks per run. Each tick polls only when parent_group_id is non-empty.
     */
    public void setTimer()
    {
        if (countDownTimer != null) return;
        countDownTimer = new CountDownTimer(2 * 60 * 60 * 1000, 4 * 60 * 60) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!parent_group_id.equalsIgnoreCase(""))
                {
                    getRequestforappliedSeat();
                }

            }

            @Override
            public void onFinish() {
                // Restarts this same timer object, so polling continues indefinitely and
                // countDownTimer never becomes null here.
                start();
            }
        }.start();
    }

    /**
     * Cancels any earlier giftTimer and then uses the same two-hour, 14.4 s timing as setTimer. On
     * a tick where gift_Image is non-empty, it cancels itself and starts the on-screen timer.
     * gift_Image is set as soon as a gift is tapped, so a tick can start that timer before
     * sendGiftCard's success reply arrives. The empty onFinish means that after two hours only
     * getMSGingroup restarts it.
     */
    public void giftTimer()
    {
        if (giftTimer != null) giftTimer.cancel();
        giftTimer = new CountDownTimer(2 * 60 * 60 * 1000, 4 * 60 * 60) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!gift_Image.equalsIgnoreCase(""))
                {
                    giftTimer.cancel();
                    giftTimerOnScreen();
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Runs for 2000 ms with 500 ms ticks. Every tick cancels giftTimer so that it cannot start a
     * second display while this one runs. When it finishes, it stops the spin, hides the image and
     * resets gift_Image to empty so later giftTimer ticks ignore it. It then reloads messages,
     * which starts giftTimer again.
     */
    public void giftTimerOnScreen()
    {
        screentimer = new CountDownTimer(2000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (giftTimer != null) giftTimer.cancel();
            }

            @Override
            public void onFinish() {
                imageAnimation.setAnimation(null);
                imageAnimation.setVisibility(View.GONE);
                gift_Image = "";
                getMSGingroup();
            }
        }.start();
    }

    /**
     * Posts parent_id to ask whether any seat request is pending. On success it stores the
     * returned seat_no, then cancels and nulls the poll timer so polling pauses while the dialog
     * is open. Nulling the timer is also what lets a later setTimer call create a new one. On
     * "failed", setTimer returns at once if polling is still running, or restarts it if polling
     * was paused.
     */
    public void getRequestforappliedSeat()
    {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://app.example/api/get_request_list_for_applied_seats", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.e("kyaaaya",">>"+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            seat_id = jsonObject.getString("seat_no");
                            countDownTimer.cancel();
                            countDownTimer = null;
                            startDialog();

                        }else if (jsonObject.getString("status").equalsIgnoreCase("failed"))
                        {
                            setTimer();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("parent_id",parent_group_id);
                Log.e("seatnoParams",">>>"+map);
                return map;
            }
        };
        // The queue is created on first use, so later polls reuse it and onDestroy stops only a
        // queue that exists.
        if (requsetParentqueue == null) {
            requsetParentqueue = Volley.newRequestQueue(Complt_Genrate_Room.this);
            requsetParentqueue.add(stringRequest);
        }else {
            requsetParentqueue.add(stringRequest);
        }
    }

    /**
     * Declines the seat held in seat_id. On success setTimer resumes polling, because
     * getRequestforappliedSeat had nulled countDownTimer.
     */
    public void rejectRequest()
    {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://app.example/api/reject_request_of_seat", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.e("kyaaaya",">>"+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                            setTimer();

                        }else if (jsonObject.getString("status").equalsIgnoreCase("failed"))
                        {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("user_id", Variables.sharedPreferences.getString("u_id",""));
                map.put("group_id",group_id);
                map.put("seat_no",seat_id);
                Log.e("seatnoParams",">>>"+map);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Accepts the seat held in seat_id. On success it reloads the seat grid and shows the server's
     * "message" text. Polling is not restarted here, so no further pending requests are checked
     * after an accept.
     */
    public void acceptRequest()
    {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://app.example/api/accept_request_of_seat", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.e("kyaaaya",">>"+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                            getSeatList();
                            Toast.makeText(Complt_Genrate_Room.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                        }else if (jsonObject.getString("status").equalsIgnoreCase("failed"))
                        {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String,String>();
                map.put("user_id", Variables.sharedPreferences.getString("u_id",""));
                map.put("group_id",group_id);
                map.put("seat_no",seat_id);
                Log.e("seatnoParams",">>>"+map);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * The fields are set before sendGiftCard runs because its parameter map reads gift_id, and its
     * success callback loads gift_Image into the animation view.
     */
    @Override
    public void sendGiftInterface(String giftId,String giftImg) {
        gift_id = giftId;
        gift_Image = giftImg;
        sendGiftCard();
    }

    /**
     * The seat id is always stored in seatno and the seat name in seatName. If parent_group_id is
     * empty, a name exactly "1" to "8" (ignoring case) opens the apply sheet. For example, name
     * "3" with id "17" applies with seat_no "17". Any other name, for example "host" with id "42",
     * instead makes "42" the gift receiver. If parent_group_id is non-empty, only a toast appears,
     * though seatno and seatName are still overwritten.
     */
    @Override
    public void OnseatClick(String id, String name,String adapter) {
        seatno = id;
        seatName = name;
        if (parent_group_id.equalsIgnoreCase(""))
        {
            if (seatName.equalsIgnoreCase("1"))
            {
                seatApplyDialog();
            }
            else if (seatName.equalsIgnoreCase("2"))
            {
                seatApplyDialog();
            }
            else if (seatName.equalsIgnoreCase("3"))
            {
                seatApplyDialog();
            }
            else if (seatName.equalsIgnoreCase("4"))
            {
                seatApplyDialog();
            }
            else if (seatName.equalsIgnoreCase("5"))
            {
                seatApplyDialog();
            }
            else if (seatName.equalsIgnoreCase("6"))
            {
                seatApplyDialog();
            }
            else if (seatName.equalsIgnoreCase("7"))
            {
                seatApplyDialog();
            }
            else if (seatName.equalsIgnoreCase("8"))
            {
                seatApplyDialog();
            }else {
                giftReciverId = id;
            }
        }
        else {
            Toast.makeText(this, "you are admin", Toast.LENGTH_SHORT).show();
        }

    }
}
