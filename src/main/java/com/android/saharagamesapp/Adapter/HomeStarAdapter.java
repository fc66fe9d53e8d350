/*
 * Turns each HomeModel into a homestarlist row that shows the open time, a market status, the
 * result digits and, in English, a countdown to the open time. As in HomeMainAdapter,
 * onCreateViewHolder stores the locale that every bind reads. Each timer that starts is stored on
 * its holder, so the next bind of that holder can cancel it first. Rows here get no click
 * listeners; btnplimg is only enabled or disabled.
 */
package com.android.saharagamesapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.Model.HomeModel;
import com.android.saharagamesapp.R;
import com.android.saharagamesapp.Utility.LocaleManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeStarAdapter extends RecyclerView.Adapter<HomeStarAdapter.MyViewHolder> {
    private ArrayList<HomeModel > categorylist;
    private Context context;
    String betting_status;
    /**
     * Set when a holder is created, which happens before any bind. onBindViewHolder compares only
     * its language code.
     */
    Locale locale;

    public HomeStarAdapter(Context context, ArrayList<HomeModel> categorylist,String betting_status) {
        this.categorylist = categorylist;
        this.betting_status = betting_status;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homestarlist, parent, false);
        locale = LocaleManager.getLocale(context.getResources());
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A reused holder still runs the countdown of the row it showed before. Stop it, so it
        // writes no more into this row.
        if (holder.timer != null) holder.timer.cancel();

        if (locale.getLanguage().equals("en")){
            // A status of "1" counts down to the open time, not to the close time as the main list
            // does.
            if (categorylist.get(position).getMsg_status().equals("1")){
                holder.txtmktstts.setVisibility(View.VISIBLE);
                holder.txttimemsg.setVisibility(View.VISIBLE);
                holder.txtmktstts.setText("Market Open");
                // The pattern holds hour, minute and AM/PM only, so both values parse onto the
                // same day. Example: at 09:40 AM with open 10:00 AM the gap is 1,200,000 ms, or
                // 1200 seconds, and the timer starts at 00:20:00. An open time already past that
                // day shows 00:00:00.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                String currentDate = sdf.format(Calendar.getInstance().getTime());
                try {
                    Date date1 = sdf.parse(currentDate);
                    Date date2 = sdf.parse(categorylist.get(position).getOpen_time());
                    if(date2.after(date1)){
                        int diff = (int) Math.abs(date1.getTime() - date2.getTime());
                        int diffSeconds = diff / 1000;
                        holder.timer = reverseTimer(diffSeconds, holder.txttimemsg );
                    }else{
                        holder.txttimemsg.setText("00:00:00");
                    }
                } catch (ParseException e) {
                    // An open time that does not match the pattern ends here, with no timer and no
                    // new text in txttimemsg.
                    e.printStackTrace();
                }


            } else {
                // Closed rows show the bettingclose text with a fixed 00:00:00.
                holder.txtmktstts.setVisibility(View.VISIBLE);
                holder.txttimemsg.setVisibility(View.VISIBLE);
                holder.txtmktstts.setText(holder.txttimemsg.getResources().getText(R.string.bettingclose));
                holder.txttimemsg.setText("00:00:00");
            }
            // In both languages the title slot shows the open time, not a game name.
            holder.tvtitle.setText(categorylist.get(position).getOpen_time());
        }else {
            // GONE rather than INVISIBLE, so the hidden countdown takes no room in the row.
            holder.txttimemsg.setVisibility(View.GONE);
            holder.txtmktstts.setVisibility(View.VISIBLE);
            if (categorylist.get(position).getMsg_status().equals("1")){
                holder.txtmktstts.setText(holder.txttimemsg.getResources().getText(R.string.bettingopen));
            } else {
                holder.txtmktstts.setText(holder.txttimemsg.getResources().getText(R.string.bettingclose));
            }
            holder.tvtitle.setText(categorylist.get(position).getOpen_time());
        }

        // Runs after either language branch, so the colours follow msg_status alone. "1" is green
        // with btnplimg enabled; anything else is red with it disabled.
        if (categorylist.get(position).getMsg_status().equals("1")){
            holder.btnplimg.setEnabled(true);
            holder.txtmktstts.setTextColor(holder.btnplimg.getResources().getColor(R.color.greenhome));
            holder.txttimemsg.setTextColor(holder.btnplimg.getResources().getColor(R.color.greenhome));
        } else {
            holder.btnplimg.setEnabled(false);
            holder.txtmktstts.setTextColor(holder.btnplimg.getResources().getColor(R.color.homered));
            holder.txttimemsg.setTextColor(holder.btnplimg.getResources().getColor(R.color.homered));
        }

        // Shorter placeholders than the main list. Empty results give "***-*", a close result
        // alone follows "***-*", and an open result alone is shown bare. Both results together are
        // joined with nothing between them.
        if (categorylist.get(position).getOpen_result().equals("") && categorylist.get(position).getClose_result().equals("")){
            holder.tvstar.setText("***-*");
        }else if (!categorylist.get(position).getOpen_result().equals("") && !categorylist.get(position).getClose_result().equals("")){
            holder.tvstar.setText(categorylist.get(position).getOpen_result()+""+categorylist.get(position).getClose_result());
        } else if (!categorylist.get(position).getOpen_result().equals("")){
            holder.tvstar.setText(categorylist.get(position).getOpen_result());
        } else {
            holder.tvstar.setText("***-*"+categorylist.get(position).getClose_result());
        }

    }

    @Override
    public int getItemCount() {
        return categorylist.size();
    }

    /**
     * Caches the view lookups once per inflated layout. timer keeps the latest countdown started
     * on this holder, or null if none has started.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txttimemsg,tvtitle,txtmktstts,tvstar2,tvstar3,tvstar4,tvstar5,tvstar6,tvstar7,tvstar8,tvstar9, tvstar, tvstar1;
        RelativeLayout rl1;

        ImageView btnplimg;
        CountDownTimer timer;
        public MyViewHolder(View view) {
            super(view);


            tvstar2 = view.findViewById(R.id.tvstar2);
            tvstar3 = view.findViewById(R.id.tvstar3);
            tvstar4 = view.findViewById(R.id.tvstar4);
            tvstar5 = view.findViewById(R.id.tvstar5);
            tvstar6 = view.findViewById(R.id.tvstar6);
            tvstar7 = view.findViewById(R.id.tvstar7);
            tvstar8 = view.findViewById(R.id.tvstar8);
            tvstar9 = view.findViewById(R.id.tvstar9);
            tvtitle  = view.findViewById(R.id.tvtitle);
            txtmktstts  = view.findViewById(R.id.txtmktstts);
            rl1 = view.findViewById(R.id.rl1);



            txttimemsg  = view.findViewById(R.id.txttimemsg);
            btnplimg  = view.findViewById(R.id.btnplimg);

            tvstar = view.findViewById(R.id.tvstar);
            tvstar1 = view.findViewById(R.id.tvstar1);



        }
    }

    /**
     * Same countdown as in HomeMainAdapter. Each call starts and returns its own timer that ends
     * with "Completed".
     */
    public CountDownTimer reverseTimer(int totalSeconds, final TextView tv) {

        // The extra second lets the first tick, which arrives just after start and is cut down to
        // whole seconds, still show the full count. onTick then splits the seconds into HH:MM:SS,
        // so 1200 becomes 00:20:00.
        return new CountDownTimer(totalSeconds * 1000 + 1000, 1000) {

            public void onTick(long millisUntilFinished) {

                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / (60 * 60);
                int tempMint = (seconds - (hours * 60 * 60));
                int minutes = tempMint / 60;
                seconds = tempMint - (minutes * 60);

                tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            public void onFinish() {
                tv.setText("Completed");
            }
        }.start();
    }
}
