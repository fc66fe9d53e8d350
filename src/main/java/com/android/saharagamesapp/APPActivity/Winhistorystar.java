// Win history of main markets (screen "1") or starline (screen "2"); rows from win_data
package com.android.saharagamesapp.APPActivity;

import com.android.saharagamesapp.Model.WinningHistoryModel;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class Winhistorystar extends BithistoryStar {
    @Override
    protected Call<JsonObject> history(JsonObject body) {
        // As in BithistoryStar, "1" picks main markets and any other non-null value picks
        // starline.
        return screen.equals("1") ? appApi.apiwininghistorydata(body) : appApi.apistarlinewininghistorydata(body);
    }

    @Override
    protected String arrayKey() {
        // Because this is not bid_data, onCreate also titles the screen "Win History".
        return "win_data";
    }

    @Override
    protected WinningHistoryModel row(JSONObject js) throws JSONException {
        // Fills the same four-slot model as the bid rows, with the note, request number, amount
        // and date.
        return new WinningHistoryModel(js.getString("transaction_note"), js.getString("tx_request_number"),
                js.getString("amount"), js.getString("wining_date"));
    }
}
