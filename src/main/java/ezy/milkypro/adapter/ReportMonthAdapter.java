/*
 * For each day row, converts the stored timestamp to day, month and year through ManageDate and
 * builds a short date label from them. The rate is derived rather than stored: the amount, which
 * is read from the balance field, divided by the morning plus evening quantity.
 */
package ezy.milkypro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ezy.milkypro.R;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

/**
 * Day rows of GetMonthReport: date, morning and evening quantity, rate, amount and paid. The
 * hidden unix view keeps the row's timestamp. With isRange the date shows the month instead of
 * the weekday, as a range may span months.
 */
public class ReportMonthAdapter extends ArrayAdapter<UserModel> {

    /**
     * Set at construction; the two-argument constructor leaves it false.
     */
    private boolean isRange;

    public ReportMonthAdapter(Context context, ArrayList<UserModel> list) {
        this(context, list, false);
    }

    public ReportMonthAdapter(Context context, ArrayList<UserModel> list, boolean isRange) {
        super(context, R.layout.reportmonthadapter, list);
        this.isRange = isRange;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.reportmonthadapter, parent, false);
        }
        UserModel m = getItem(position);
        // getDate holds epoch seconds as text; a value that is not a number throws here.
        long unix = Long.parseLong(m.getDate());
        int d = Integer.parseInt(ManageDate.UNIXDate(unix));
        int mo = Integer.parseInt(ManageDate.UNIXMonth(unix));
        int y = Integer.parseInt(ManageDate.UNIXYear(unix));
        String date;
        if (isRange) {
            // Day and then the first three letters of the month, so day 5 of month 3 gives "5
            // Mar".
            date = d + " " + ManageDate.GetMonthName(mo).substring(0, 3);
        } else {
            // First three letters of the weekday and then the day, as in "Mon 5".
            date = ManageDate.getDayName(d, mo, y).substring(0, 3) + " " + d;
        }
        // Parsed as doubles, so fractional quantities add up correctly.
        double qty = Double.parseDouble(m.getMorning()) + Double.parseDouble(m.getEvening());
        double amount = Double.parseDouble(m.getBalance());
        ((TextView) convertView.findViewById(R.id.row_date)).setText(date);
        ((TextView) convertView.findViewById(R.id.row_mqty)).setText(m.getMorning());
        ((TextView) convertView.findViewById(R.id.row_eqty)).setText(m.getEvening());
        ((TextView) convertView.findViewById(R.id.row_rate)).setText(String.format("%.2f", qty == 0 ? 0 : amount / qty));
        ((TextView) convertView.findViewById(R.id.row_amount)).setText(String.format("%.2f", amount));
        ((TextView) convertView.findViewById(R.id.row_paid)).setText(m.getPayed());
        ((TextView) convertView.findViewById(R.id.unix)).setText(m.getDate());
        return convertView;
    }
}
