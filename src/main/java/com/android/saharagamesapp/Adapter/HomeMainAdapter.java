/*
 * Turns each HomeModel in the list into a homelist row and wires the row's two clicks.
 * onCreateViewHolder stores the current locale in a field that every onBindViewHolder reads. With
 * "en" the row gets English texts and, for a running market, a countdown to close through
 * reverseTimer; any other language uses string resources and getGame_name_hindi and starts no
 * timer. Each timer that starts is kept on its holder, so that holder's next bind can cancel it. A
 * row tap opens Dashboard and a chart tap opens WebViewActivity, and neither does anything when
 * betting_status is "0".
 */
package com.android.saharagamesapp.Adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.APPActivity.Dashboard;
import com.android.saharagamesapp.APPActivity.WebViewActivity;
import com.android.saharagamesapp.Model.HomeModel;
import com.android.saharagamesapp.R;
import com.android.saharagamesapp.Utility.LocaleManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Binds each HomeModel to a homelist row: open and close times, market status, result digits and a
 * countdown to close. When betting_status is "0", every row is read-only, with its status hidden
 * and clicks ignored.
 */
public class HomeMainAdapter extends RecyclerView.Adapter<HomeMainAdapter.MyViewHolder> {
    /**
     * Read by index both while binding and later inside the click listeners, so a tap looks up
     * whatever sits at the bound index at the moment of the tap.
     */
    private ArrayList<HomeModel > categorylist;
    private Context context;
    /**
     * Compared with equals on every bind and every click, so it must not be null. "0" hides the
     * status texts and turns both click handlers into no-ops.
     */
    String betting_status;
    ProgressDialog pDialog;
    /**
     * Set in onCreateViewHolder, and at least one holder is created before any bind, so
     * onBindViewHolder never reads it unset. It is read again on each creation, so a language
     * change reaches the list only as new holders are made.
     */
    Locale locale;

    public HomeMainAdapter( Context context,ArrayList<HomeModel> categorylist,String betting_status,ProgressDialog pDialog) {
        this.categorylist = categorylist;
        this.betting_status = betting_status;
        this.context = context;
        this.pDialog = pDialog;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homelist, parent, false);
        locale = LocaleManager.getLocale(context.getResources());
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The index is taken once here and captured by both click listeners below, so they act on
        // the index this row was bound to.
        int pos = holder.getAdapterPosition();
        // A reused holder still runs the countdown of the row it showed before. Stop it, so it
        // writes no more into this row.
        if (holder.timer != null) holder.timer.cancel();
        // Only the language code is checked, so any English locale takes this branch and every
        // other language takes the else branch.
        if (locale.getLanguage().equals("en")){
            String op = "Open: " + categorylist.get(pos).getOpen_time();
            String clo = "Close: " + categorylist.get(pos).getClose_time();

            holder.opentime.setText(op);
            holder.closetime.setText(clo);

            // In English, betting_status "0" also hides the play image. The else branch makes it
            // visible again, which a reused row needs.
            if (betting_status.equals("0")){
                holder.txttimemsg.setVisibility(View.INVISIBLE);
                holder.txtmktstts.setVisibility(View.INVISIBLE);
                holder.btnplimg.setVisibility(View.INVISIBLE);
            } else {
                holder.btnplimg.setVisibility(View.VISIBLE);
                // "1" means a running market. Any other value shows the closed text with an empty
                // countdown.
                if (categorylist.get(pos).getMsg_status().equals("1")){
                    holder.txtmktstts.setVisibility(View.VISIBLE);
                    holder.txttimemsg.setVisibility(View.VISIBLE);
                    holder.txtmktstts.setText("Market is running");
                    // The pattern holds only hour, minute and AM/PM, so the current time and the
                    // close time both parse onto the same calendar day. Their gap is then under 24
                    // hours, small enough for the int cast below, and the seconds of the current
                    // time are dropped.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                    String currentDate = sdf.format(Calendar.getInstance().getTime());
                    try {
                        Date date1 = sdf.parse(currentDate);
                        Date date2 = sdf.parse(categorylist.get(pos).getClose_time());//close time
                        // Example: at 02:15 PM with close 03:30 PM the gap is 4,500,000 ms, so
                        // 4500 seconds go to reverseTimer, whose first tick shows 01:15:00. A
                        // close time earlier in that day, such as 12:30 AM, is not after the
                        // current time, so the row shows 00:00:00 and no timer starts.
                        if(date2.after(date1)){
                            int diff = (int) Math.abs(date1.getTime() - date2.getTime());
                            int diffSeconds = diff / 1000;
                            holder.timer = reverseTimer(diffSeconds, holder.txttimemsg );
                        }else{
                            holder.txttimemsg.setText("00:00:00");
                        }
                    } catch (ParseException e) {
                        // A close time that does not match the pattern lands here. No timer starts
                        // and txttimemsg gets no new text on this bind.
                        e.printStackTrace();
                    }


                } else {
                    holder.txttimemsg.setVisibility(View.VISIBLE);
                    holder.txttimemsg.setText(""); // a closed market has no countdown
                    holder.txtmktstts.setText("Closed for today");
                }
            }
            String game_details = categorylist.get(pos).getGame_name();
            holder.txttitle.setText(game_details);


        }else {
            // Non-English rows take their label prefixes from string resources and show no
            // countdown. txttimemsg is hidden in both cases below, and only the status text tells
            // an open market from a closed one.
            holder.opentime.setText(holder.opentime.getResources().getText(R.string.orpntime) + " " + categorylist.get(pos).getOpen_time());
            holder.closetime.setText(holder.opentime.getResources().getText(R.string.colosetime) + " " + categorylist.get(pos).getClose_time());

            if (betting_status.equals("0")){
                holder.txttimemsg.setVisibility(View.INVISIBLE);
                holder.txtmktstts.setVisibility(View.INVISIBLE);
            } else {
                holder.txttimemsg.setVisibility(View.INVISIBLE);
                holder.txtmktstts.setVisibility(View.VISIBLE);
                if (categorylist.get(pos).getMsg_status().equals("1")){
                    holder.txtmktstts.setText(""+holder.txttimemsg.getResources().getText(R.string.bettingopen));
                } else {
                    holder.txtmktstts.setText(""+holder.txttimemsg.getResources().getText(R.string.bettingclose));
                }
            }
            holder.txttitle.setText(categorylist.get(pos).getGame_name_hindi());
        }

        // This runs after both language branches, so colours and the play state match in either
        // language. Status "1" enables play with its play image in green. Anything else disables
        // it, sets the stop image and turns the text red.
        if (categorylist.get(pos).getMsg_status().equals("1")){
            holder.btnplimg.setEnabled(true);
            holder.btnplimg.setImageResource(android.R.drawable.ic_media_play); // the layout's, for a reused row
            holder.txttimemsg.setTextColor(holder.btnplimg.getResources().getColor(R.color.greenhome));
            holder.txtmktstts.setTextColor(holder.btnplimg.getResources().getColor(R.color.greenhome));
        } else {
            holder.btnplimg.setEnabled(false);
            holder.btnplimg.setImageResource(R.drawable.play_stop);
            holder.txttimemsg.setTextColor(holder.btnplimg.getResources().getColor(R.color.homered));
            holder.txtmktstts.setTextColor(holder.btnplimg.getResources().getColor(R.color.homered));
        }

        // Placeholder stars fill in whatever half is missing. Empty open and close give
        // "***-**-***", an open result alone is followed by "*-***", and a close result alone
        // follows "***-*". When both exist they are joined with nothing between them, so any
        // separator must come from the values themselves.
        if (categorylist.get(pos).getOpen_result().equals("") && categorylist.get(pos).getClose_result().equals("")){
            holder.tvstar.setText("***-**-***");
        }else if (!categorylist.get(pos).getOpen_result().equals("") && !categorylist.get(pos).getClose_result().equals("")){
            holder.tvstar.setText(categorylist.get(pos).getOpen_result()+""+categorylist.get(pos).getClose_result());
        } else if (!categorylist.get(pos).getOpen_result().equals("")){
            holder.tvstar.setText(categorylist.get(pos).getOpen_result()+"*-***");
        } else {
            holder.tvstar.setText("***-*"+categorylist.get(pos).getClose_result());
        }

        // Works only when betting_status is not "0". A running market opens Dashboard with the
        // game id and getGame_name. Any other status vibrates the phone and shakes the row
        // instead.
        holder.linerback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!betting_status.equals("0")){
                    if (categorylist.get(pos).getMsg_status().equals("1")) {
                        Intent intent = new Intent(context , Dashboard.class);
                        intent.putExtra("id", categorylist.get(pos).getGame_id());
                        intent.putExtra("title", categorylist.get(pos).getGame_name());
                        context.startActivity(intent);
                    } else {
                        // A 500 ms buzz. API 26 and up takes a VibrationEffect and older versions
                        // take the duration directly; both calls need the VIBRATE permission.
                        Vibrator vibs = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibs.vibrate(VibrationEffect.createOneShot(500,
                                    VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibs.vibrate(500);
                        }
                        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                        holder.linerback.startAnimation(shake);
                    }
                }

            }

        });

        // Unlike the row tap, this ignores msg_status, so the chart opens for closed markets too.
        // The chart URL travels under the extra key "id".
        holder.imgchart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!betting_status.equals("0")) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("id", categorylist.get(pos).getWeb_chart_url());
                    context.startActivity(intent);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return categorylist.size();
    }

    /**
     * Looks up the row's views once per inflated layout. timer holds the countdown from the latest
     * bind that started one; it is not cleared after a cancel.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView btnplimg;
        TextView opentime , closetime , txttimemsg,txttitle,txtmktstts ,tvstar, tvstar2, tvstar3 , tvstar4 , tvstar5 ,  tvstar6 , tvstar7 , tvstar8 , tvstar9 , tvstar1;
        LinearLayout linerback;
        Button imgchart;
        CountDownTimer timer;
        public MyViewHolder(View view) {
            super(view);

            opentime  = view.findViewById(R.id.opentime);
            closetime  = view.findViewById(R.id.closetime);
            txttimemsg  = view.findViewById(R.id.txttimemsg);
            btnplimg  = view.findViewById(R.id.btnplimg);
            txttitle  = view.findViewById(R.id.txttitle);
            txtmktstts  = view.findViewById(R.id.txtmktstts);

            linerback  = view.findViewById(R.id.linerback);
            imgchart  = view.findViewById(R.id.imgchart);


            tvstar3  = view.findViewById(R.id.tvstar3);
            tvstar4  = view.findViewById(R.id.tvstar4);
            tvstar6  = view.findViewById(R.id.tvstar6);
            tvstar7  = view.findViewById(R.id.tvstar7);
            tvstar8 = view.findViewById(R.id.tvstar8);

            tvstar = view.findViewById(R.id.tvstar);
            tvstar1 = view.findViewById(R.id.tvstar1);
            tvstar2 = view.findViewById(R.id.tvstar2);
            tvstar9 = view.findViewById(R.id.tvstar9);
            tvstar5 = view.findViewById(R.id.tvstar5);

        }
    }

    /**
     * Starts and returns a new timer on tv each call. It shows HH:MM:SS once a second and ends
     * with "Completed".
     */
    public CountDownTimer reverseTimer(int totalSeconds, final TextView tv) {

        // The first tick arrives a few ms after start and truncates down. The extra 1000 ms makes
        // it still show the full totalSeconds value.
        return new CountDownTimer(totalSeconds * 1000 + 1000, 1000) {

            public void onTick(long millisUntilFinished) {

                // Splits the remaining whole seconds into fields. Example: 4500 gives hours 1,
                // tempMint 900, minutes 15 and seconds 0, shown as 01:15:00. Hours are not capped,
                // and the callers here pass less than a day.
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / (60 * 60);
                int tempMint = (seconds - (hours * 60 * 60));
                int minutes = tempMint / 60;
                seconds = tempMint - (minutes * 60);

                tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            public void onFinish() {
                // Replaces the last tick's text, so a countdown that has run out reads "Completed"
                // rather than 00:00:00.
                tv.setText("Completed");
            }
        }.start();
    }
}
