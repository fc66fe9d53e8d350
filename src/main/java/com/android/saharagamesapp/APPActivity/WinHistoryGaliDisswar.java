// Win history of gali disswar games
package com.android.saharagamesapp.APPActivity;

import com.google.gson.JsonObject;

import retrofit2.Call;

public class WinHistoryGaliDisswar extends Winhistorystar {
    @Override
    protected Call<JsonObject> history(JsonObject body) {
        // Keeps the win_data parsing and transaction rows of Winhistorystar; this endpoint does
        // not depend on screen.
        return appApi.apigalidisswarwininghistorydata(body);
    }
}
