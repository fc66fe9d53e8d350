/*
 * Shows a user's withdrawal requests as rows inflated from withdrawtransactionlist. While binding,
 * the status code is turned into a coloured label, and the payment-method code picks both a method
 * name and which account-number field to show. A tap on the row opens ImageDisplay with the
 * payment receipt, but only when a receipt is present. The view holder caches every view of the
 * row, so binding only sets text, colours and the click listener.
 */
package com.android.saharagamesapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.APPActivity.ImageDisplay;
import com.android.saharagamesapp.Model.WithdrawTransactionModel;
import com.android.saharagamesapp.R;
import com.android.saharagamesapp.Utility.AppConstent;

import java.util.ArrayList;
import java.util.Locale;

public class WithdrawTransactionAdapter extends RecyclerView.Adapter<WithdrawTransactionAdapter.MyViewHolder> {
    private final Context context;
    /**
     * The empty list set here is replaced by the constructor argument, which is kept by reference
     * and must not be null.
     */
    private ArrayList<WithdrawTransactionModel> categorylist = new ArrayList<>();
    Locale locale;

    public WithdrawTransactionAdapter(Context activity, ArrayList<WithdrawTransactionModel> categorylist) {

        this.context = activity;
        this.categorylist = categorylist;

    }

    @NonNull
    @Override
    public WithdrawTransactionAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.withdrawtransactionlist, parent, false);
        return new WithdrawTransactionAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WithdrawTransactionAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.tvdate.setText(categorylist.get(position).getInsert_date());
        holder.tvwith.setText(categorylist.get(position).getRemark());
        holder.tvtitle.setText(categorylist.get(position).getRequest_number());
        // Shown as a debit, so a request amount of 500 appears as "- 500".
        holder.tvamount.setText("- "+categorylist.get(position).getRequest_amount());
        // The status must not be null, since equals is called on it. "0" shows blue "Pending" and
        // "1" shows "Rejected". Every other value, including unknown codes, falls through to green
        // "Approved".
        if (categorylist.get(position).getRequest_status().equals("0")) {
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.blue));
            holder.tvstatus.setText("Pending");
        } else if (categorylist.get(position).getRequest_status().equals("1")) {
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.hometext));
            holder.tvstatus.setText("Rejected");
        } else {
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.green));
            holder.tvstatus.setText("Approved ");
        }

        // The method code decides both the label and the number field that is read: "1" uses
        // ac_number, "2" paytm_number and "3" google_pay_number. Any other value, including an
        // empty one, is treated as PhonePe with phone_pay_number. The code must not be null.
        if(categorylist.get(position).getPayment_method().equals("1")){
            holder.tvpayment.setText("Bank Transfer");
            holder.tvnumber.setText(categorylist.get(position).getAc_number());
        }else if(categorylist.get(position).getPayment_method().equals("2")){
            holder.tvpayment.setText("PayTM");
            holder.tvnumber.setText(categorylist.get(position).getPaytm_number());
        }else if(categorylist.get(position).getPayment_method().equals("3")){
            holder.tvpayment.setText("Google Pay");
            holder.tvnumber.setText(categorylist.get(position).getGoogle_pay_number());
        }else  {
            holder.tvpayment.setText("PhonePe");
            holder.tvnumber.setText(categorylist.get(position).getPhone_pay_number());
        }



        // A new listener is set on every bind, so a recycled row always acts on the record it is
        // showing now. The listener uses the position captured at bind time.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A receipt counts as missing when it is empty, or when it equals the base URL
                // plus "uploads/file/", which is the bare upload folder with no file name. In
                // either case the tap does nothing. The receipt must not be null.
                if(!categorylist.get(position).getPayment_receipt().equals("") && !categorylist.get(position).getPayment_receipt().equals(AppConstent.baseUrl+"uploads/file/")){
                    Intent intent = new Intent(context, ImageDisplay.class);
                    // ImageDisplay receives the receipt string under the extra key "image".
                    intent.putExtra("image",categorylist.get(position).getPayment_receipt());
                    context.startActivity(intent);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // One row per withdrawal request; an empty list gives an empty RecyclerView.
        return categorylist.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvstatus,tvamount,tvdate,tvwith,tvnumber,tvtitle,tvpayment;
        RelativeLayout rl;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvstatus = itemView.findViewById(R.id.tvstatus);
            tvpayment = itemView.findViewById(R.id.tvpayment);
            tvamount = itemView.findViewById(R.id.tvamount);
            rl = itemView.findViewById(R.id.rl);
            tvwith = itemView.findViewById(R.id.tvwith);
            tvnumber = itemView.findViewById(R.id.tvnumber);
            tvdate = itemView.findViewById(R.id.tvdate);
            tvtitle = itemView.findViewById(R.id.tvtitle);
        }
    }

}
