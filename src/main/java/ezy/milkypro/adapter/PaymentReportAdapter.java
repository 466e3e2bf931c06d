/*
 * Turns each UserModel in the list into one row of the paymentreportadapter layout, reusing a
 * recycled row when the ListView passes one in. The values are shown as the model's strings
 * without formatting, and the month text comes from the name field.
 */
package ezy.milkypro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ezy.milkypro.R;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

/**
 * Month rows of GetpaymentReport: month, opening balance, credit, debit and closing balance.
 */
public class PaymentReportAdapter extends ArrayAdapter<UserModel> {

    public PaymentReportAdapter(Context context, ArrayList<UserModel> list) {
        super(context, R.layout.paymentreportadapter, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; every field is set again below, so a reused
        // row keeps no stale text.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.paymentreportadapter, parent, false);
        }
        // The model's name field holds the month label shown in the first column.
        UserModel m = getItem(position);
        ((TextView) convertView.findViewById(R.id.row_month)).setText(m.getName());
        ((TextView) convertView.findViewById(R.id.row_opening)).setText(m.getOpeningbalance());
        ((TextView) convertView.findViewById(R.id.row_credit)).setText(m.getCredit());
        ((TextView) convertView.findViewById(R.id.row_debit)).setText(m.getDebit());
        ((TextView) convertView.findViewById(R.id.row_closing)).setText(m.getClosingbalance());
        return convertView;
    }
}
