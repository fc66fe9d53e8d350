/*
 * Shows winning-history records as rows inflated from winningresquesthistorylist. The view holder
 * finds its four text views once, when the row is inflated. onBindViewHolder then only copies the
 * note, request number, amount and date of the record at that position into them. The row count is
 * the size of the list handed to the constructor.
 */
package com.android.saharagamesapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.Model.WinningHistoryModel;
import com.android.saharagamesapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class WinningHistoryAdapter extends RecyclerView.Adapter<WinningHistoryAdapter.MyViewHolder> {
    private Context context;
    /**
     * The caller's list is stored by reference, not copied. getItemCount and onBindViewHolder read
     * it directly, so it must not be null, and changes to it show only after the adapter is
     * notified.
     */
    private ArrayList<WinningHistoryModel> result;
    Locale locale;

    public WinningHistoryAdapter(Context activity, ArrayList<WinningHistoryModel> result) {

        this.context = activity;
        this.result = result;

    }

    @NonNull
    @Override
    public WinningHistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.winningresquesthistorylist, parent, false);
        return new WinningHistoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WinningHistoryAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tvtitle.setText(result.get(position).getTransaction_note());
        holder.tvwith.setText(result.get(position).getTx_request_number());
        // The amount is joined with a unit suffix, so an amount of 250 is shown as "250 Points".
        holder.tvamount.setText(result.get(position).getAmount() +" Points");
        holder.tvdate.setText(result.get(position).getWining_date());



    }



    @Override
    public int getItemCount() {
        // One row per list entry; an empty list gives an empty RecyclerView.
        return result.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvtitle,tvamount,tvdate,tvwith;
        RelativeLayout rl;

        /**
         * Views are looked up once per inflated row, so binding recycled rows does no findViewById
         * work.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvtitle = itemView.findViewById(R.id.tvtitle);
            tvamount = itemView.findViewById(R.id.tvamount);
            tvdate = itemView.findViewById(R.id.tvdate);
            rl = itemView.findViewById(R.id.rl);
            tvwith = itemView.findViewById(R.id.tvwith);
        }
    }



}
