// Bid dashboard of a starline game: starline game types, no session
package com.android.saharagamesapp.APPActivity;

import com.google.gson.JsonObject;

import retrofit2.Call;

public class DashboardStarline extends Dashboard {
    @Override
    protected String[] gameTypes() {
        return new String[]{"Single Digit", "Single Pana", "Double Pana", "Triple Pana"};
    }

    @Override
    protected boolean hasSession() {
        return false;
    }

    @Override
    protected Call<JsonObject> submitBid(JsonObject body) {
        return appApi.apistarlinesubmitbid(body);
    }
}
