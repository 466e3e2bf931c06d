/*
 * Turns each month's UserModel into one row of the reportyearlyadapter layout, reusing a recycled
 * row when one is given. Values are shown as stored strings; the amount column is read from the
 * balance field.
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
 * Month rows of GetYearlyReport: month, morning and evening quantity, amount and paid.
 */
public class ReportYearlyAdapter extends ArrayAdapter<UserModel> {

    public ReportYearlyAdapter(Context context, ArrayList<UserModel> list) {
        super(context, R.layout.reportyearlyadapter, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.reportyearlyadapter, parent, false);
        }
        // Every field is set on each call, so a recycled row shows only this month's values.
        UserModel m = getItem(position);
        ((TextView) convertView.findViewById(R.id.row_month)).setText(m.getMonth());
        ((TextView) convertView.findViewById(R.id.row_mqty)).setText(m.getMorning());
        ((TextView) convertView.findViewById(R.id.row_eqty)).setText(m.getEvening());
        ((TextView) convertView.findViewById(R.id.row_amount)).setText(m.getBalance());
        ((TextView) convertView.findViewById(R.id.row_paid)).setText(m.getPayed());
        return convertView;
    }
}
