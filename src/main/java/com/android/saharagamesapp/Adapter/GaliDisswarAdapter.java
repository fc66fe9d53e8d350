package com.android.saharagamesapp.Adapter;

import android.content.Context;

import com.android.saharagamesapp.Model.HomeModel;

import java.util.ArrayList;

/**
 * The game list of GaliDisswarGameActivity: HomeStarAdapter's rows, headed by the game's name.
 * Row taps are handled by the activity, which checks the game's status before opening its
 * dashboard.
 */
public class GaliDisswarAdapter extends HomeStarAdapter {
    private final ArrayList<HomeModel> games;

    public GaliDisswarAdapter(Context context, ArrayList<HomeModel> categorylist, String betting_status) {
        super(context, categorylist, betting_status);
        games = categorylist;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.tvstar1.setText(games.get(position).getGame_name());
    }
}
