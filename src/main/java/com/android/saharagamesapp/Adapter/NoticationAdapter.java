/*
 * Shows each NotificationModel as a notificationlist row with its message and insert date, one row
 * per list entry. The list is kept as given and read by position on each bind.
 */
package com.android.saharagamesapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.Model.NotificationModel;
import com.android.saharagamesapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class NoticationAdapter extends RecyclerView.Adapter<NoticationAdapter.MyViewHolder> {
    Locale locale;
    /**
     * The constructor replaces this empty starting list with the caller's list, so a null argument
     * would make getItemCount throw.
     */
    private ArrayList<NotificationModel > result = new ArrayList<>();
    public NoticationAdapter( Context context,ArrayList<NotificationModel> result ) {
        this.result = result;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notificationlist, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


            // The message goes into tvnumber and the date into tvdate. Both are set on every bind,
            // so a reused row never keeps its old text.
            holder.tvnumber.setText(result.get(position).getMsg());
            holder.tvdate.setText(result.get(position).getInsert_date());

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvdate,tvnumber;
        RelativeLayout rl;
        public MyViewHolder(View view) {
            super(view);


            tvdate  = view.findViewById(R.id.tvdate);
            tvnumber  = view.findViewById(R.id.tvnumber);
            rl = view.findViewById(R.id.rl);

        }
    }
}
