// Bid dashboard of a gali disswar game: left, right and jodi digit, no session
package com.android.saharagamesapp.APPActivity;

import com.google.gson.JsonObject;

import retrofit2.Call;

public class DashboardGaliDisswar extends Dashboard {
    @Override
    protected String[] gameTypes() {
        return new String[]{"Left Digit", "Right Digit", "Jodi Digit"};
    }

    @Override
    protected boolean hasSession() {
        return false;
    }

    @Override
    protected Call<JsonObject> submitBid(JsonObject body) {
        return appApi.apigalidisswarsubmitbid(body);
    }
}
