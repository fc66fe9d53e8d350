package com.android.saharagamesapp.Adapter;

import android.content.Context;

import com.android.saharagamesapp.Model.HomeModel;

import java.util.ArrayList;

/**
 * The game list of GaliDisswarGameActivity: HomeStarAdapter's rows. Row taps are handled by the
 * activity, which checks the game's status before opening its dashboard.
 */
public class GaliDisswarAdapter extends HomeStarAdapter {

    public GaliDisswarAdapter(Context context, ArrayList<HomeModel> categorylist, String rvstatus) {
        super(context, categorylist, rvstatus);
    }
}
