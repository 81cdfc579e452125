/*
 * Lists the room's seats as rows of round image and name, and on a tap sends that seat's id, name
 * and row position to the OnClickdata callback. RecyclerView drives it through onCreateViewHolder,
 * onBindViewHolder and getItemCount, over the caller's list held by reference.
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

public class SeatAdapter extends RecyclerView.Adapter<SeatAdapter.ViewHolder> {

    public interface OnClickdata {
        /**
         * Receives the tapped seat's id and name, and in the last argument its position as a
         * decimal string.
         */
        void OnseatClick(String id, String name, String adapter);
    }

    private final Context context;
    private final ArrayList<SeatDataModel> data;
    private final OnClickdata onClickdata;

    public SeatAdapter(Context context, ArrayList<SeatDataModel> data, OnClickdata onClickdata) {
        this.context = context;
        this.data = data;
        this.onClickdata = onClickdata;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_seat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final SeatDataModel seat = data.get(position);
        holder.seatName.setText(seat.getName());
        // The seat drawable shows until the seat's image has loaded.
        Glide.with(context).load(seat.getImage()).placeholder(R.drawable.seat).into(holder.seatImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one bound when the listener was set, turned to text: the
                // second row gives "1".
                onClickdata.OnseatClick(seat.getId(), seat.getName(), String.valueOf(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's image and name views, found once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView seatImage;
        TextView seatName;

        ViewHolder(View itemView) {
            super(itemView);
            seatImage = itemView.findViewById(R.id.seatImage);
            seatName = itemView.findViewById(R.id.seatName);
        }
    }
}
