/*
 * Shows gifts as rows of image, name and coin count, and sends the tapped row's gift id and image
 * address to the OnGiftClick callback given at construction. RecyclerView inflates item_gift rows
 * in onCreateViewHolder and fills each one with the gift at its position in onBindViewHolder. The
 * list is held by reference, so its contents when a row is bound decide what that row shows.
 */
package com.calsalia.kings.ActivitesFragment.LiveStreaming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calsalia.kings.ActivitesFragment.LiveStreaming.pojo.GiftPojo;
import com.calsalia.kings.R;

import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {

    public interface OnGiftClick {
        void sendGiftInterface(String id, String image);
    }

    private final Context context;
    private final ArrayList<GiftPojo> giftPojos;
    private final OnGiftClick onGiftClick;

    public GiftAdapter(Context context, ArrayList<GiftPojo> giftPojos, OnGiftClick onGiftClick) {
        this.context = context;
        this.giftPojos = giftPojos;
        this.onGiftClick = onGiftClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final GiftPojo gift = giftPojos.get(position);
        holder.giftName.setText(gift.getName());
        // The coin count is a String, so setText shows it as text; an int here would be taken as a
        // string resource id.
        holder.giftCoin.setText(gift.getCoin());
        Glide.with(context).load(gift.getImage()).into(holder.giftImage);
        // The listener captures the gift bound now, and each rebind of a recycled row replaces it,
        // so a tap reports the gift that row currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGiftClick.sendGiftInterface(gift.getId(), gift.getImage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return giftPojos.size();
    }

    /**
     * Finds the row's three views once when the row is inflated, so binding only sets their
     * contents.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView giftImage;
        TextView giftName, giftCoin;

        ViewHolder(View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.giftImage);
            giftName = itemView.findViewById(R.id.giftName);
            giftCoin = itemView.findViewById(R.id.giftCoin);
        }
    }
}
