/*
 * Shows each NoticeModel as a noticelist row with its title, date and message. The list passed to
 * the constructor is kept and read by position each time a row is bound, one row per entry.
 */
package com.android.saharagamesapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.Model.NoticeModel;
import com.android.saharagamesapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.MyViewHolder> {
    Locale locale;
    /**
     * Starts empty, but the constructor always replaces it, so the count and the rows come from
     * the caller's list. A null list would throw in getItemCount.
     */
    private ArrayList<NoticeModel > result = new ArrayList<>();
    public NoticeAdapter( Context context,ArrayList<NoticeModel> result ) {
        this.result = result;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.noticelist, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


            // All three texts are set on each bind, so a recycled row shows only the new notice.
            holder.tvtitle.setText(result.get(position).getNotice_title());
            holder.tvdate.setText(result.get(position).getNotice_date());
            holder.tvmsg.setText(result.get(position).getNotice_msg());

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvdate,tvtitle,tvmsg;
        RelativeLayout rl;
        public MyViewHolder(View view) {
            super(view);


            tvdate  = view.findViewById(R.id.tvdate);
            tvtitle  = view.findViewById(R.id.tvtitle);
            tvmsg = view.findViewById(R.id.tvmsg);
            rl = view.findViewById(R.id.rl);

        }
    }
}
