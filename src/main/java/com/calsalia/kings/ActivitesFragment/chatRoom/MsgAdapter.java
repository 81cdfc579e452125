/*
 * Fills item_msg rows of the room chat from RoomMsgModel records, one row per message. Each row
 * shows the sender's name, the message text and the sender's image, which Glide loads into a round
 * view. The adapter holds the caller's list by reference and sets no click handling, so it only
 * displays.
 */
package com.calsalia.kings.ActivitesFragment.chatRoom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calsalia.kings.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<RoomMsgModel> msgModels;

    public MsgAdapter(Context context, ArrayList<RoomMsgModel> msgModels) {
        this.context = context;
        this.msgModels = msgModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RoomMsgModel msg = msgModels.get(position);
        holder.msgName.setText(msg.getName());
        holder.msgText.setText(msg.getRoomMsg());
        // The seat drawable shows until the sender image has loaded.
        Glide.with(context).load(msg.getRoomImg()).placeholder(R.drawable.seat).into(holder.msgImage);
    }

    @Override
    public int getItemCount() {
        return msgModels.size();
    }

    /**
     * Finds the round image view and the two text views once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView msgImage;
        TextView msgName, msgText;

        ViewHolder(View itemView) {
            super(itemView);
            msgImage = itemView.findViewById(R.id.msgImage);
            msgName = itemView.findViewById(R.id.msgName);
            msgText = itemView.findViewById(R.id.msgText);
        }
    }
}
