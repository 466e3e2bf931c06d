package ezy.milkypro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ezy.milkypro.database.Database;
import ezy.milkypro.models.UserModel;

import java.util.ArrayList;

/**
 * "Today" page of SummaryA: one row per client (name, morning and evening quantity, amount, paid,
 * balance, advance) and a totals row. TodaySummary, MonthSummary and YearSummary are the same page
 * with another query. Mode, seller and period are read from the SummaryA host.
 */
public class TodaySummaryA extends Fragment {

    private static final int[] IDS = {R.id.name, R.id.mqty, R.id.eqty, R.id.amount, R.id.paid, R.id.balance, R.id.advance};
    private UserModel model = new UserModel();
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.todaysummarya, container, false);
        reload();
        return view;
    }

    /**
     * SummaryA reloads only the selected page after a mode change, so each page reloads itself
     * when it comes into view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            reload();
        }
    }

    /**
     * The last loaded summary; its list is null when no client has entries.
     */
    public UserModel getModel() {
        return model;
    }

    public void reload() {
        Database db = new Database(getActivity());
        db.open();
        model = query(db, (SummaryA) getActivity());
        db.close();
        show(getActivity(), view, model);
    }

    UserModel query(Database db, SummaryA host) {
        return db.TodaySummary(host.issp, host._sellermobile);
    }

    /**
     * Fills a todaysummarya layout (also used by SummaryCustom) with the rows and totals of model.
     */
    static void show(Context context, View view, UserModel model) {
        fill(view.findViewById(R.id.header), "Name", "M Qty", "E Qty", "Amount", "Paid", "Balance", "Advance");
        fill(view.findViewById(R.id.total), "Total", model.getMorning(), model.getEvening(), model.getAmount(),
                model.getPayed(), model.getBalance(), model.getAdvance());
        ArrayList<UserModel> rows = model.getModel() == null ? new ArrayList<UserModel>() : model.getModel();
        ((ListView) view.findViewById(R.id.list)).setAdapter(new ArrayAdapter<UserModel>(context, R.layout.summary_row, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.summary_row, parent, false);
                UserModel m = getItem(position);
                fill(row, m.getName(), m.getMorning(), m.getEvening(), m.getAmount(), m.getPayed(), m.getBalance(), m.getAdvance());
                return row;
            }
        });
    }

    private static void fill(View row, String... values) {
        for (int i = 0; i < IDS.length; i++) {
            ((TextView) row.findViewById(IDS[i])).setText(values[i]);
        }
    }
}
