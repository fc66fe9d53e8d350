/*
 * Shows each TransactionModel as a transactionlist row with its note, request number, date and a
 * signed, coloured amount. The sign comes from transaction_type and the colour from amount_status.
 * Each bind reads them from the list entry at that position.
 */
package com.android.saharagamesapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.Model.TransactionModel;
import com.android.saharagamesapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class TransactAdapter extends RecyclerView.Adapter<TransactAdapter.MyViewHolder> {
    /**
     * Replaced by the caller's list in the constructor. The rows and the count come from that
     * list.
     */
    private ArrayList<TransactionModel > result = new ArrayList<>();
    private Context context;
    Locale locale;

    public TransactAdapter( Context context,ArrayList<TransactionModel> result ) {
        this.result = result;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transactionlist, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


            holder.tvtitle.setText(result.get(position).getTransaction_note());
        // The request number is shown in the tvwith slot.
        holder.tvwith.setText(result.get(position).getTx_request_number());
            holder.tvdate.setText(result.get(position).getInsert_date());
            // Type "1" gets a plus prefix and type "2" a minus. Other types set no amount text on
            // this bind. Example: amount "500" with type "2" reads "- 500".
            if (result.get(position).getTransaction_type().equals("1")){
                holder.tvamount.setText("+ "+result.get(position).getAmount());
            } else   if (result.get(position).getTransaction_type().equals("2")){
                holder.tvamount.setText("- "+result.get(position).getAmount());
            }
            // Status "1" is green, "2" is red, and "3" or anything else is blue. A null status
            // would throw, because a switch on a String calls hashCode.
            switch (result.get(position).getAmount_status()) {
                case "1":
                    holder.tvamount.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case "2":
                    holder.tvamount.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                case "3":
                    holder.tvamount.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
                default:
                    holder.tvamount.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
            }

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvdate,tvtitle,tvamount,tvwith;
        RelativeLayout rl;
        public MyViewHolder(View view) {
            super(view);


            tvdate  = view.findViewById(R.id.tvdate);
            tvtitle  = view.findViewById(R.id.tvtitle);
            tvamount = view.findViewById(R.id.tvamount);
            rl = view.findViewById(R.id.rl);
            tvwith = view.findViewById(R.id.tvwith);

        }
    }
}
