package ezy.milkypro;

import ezy.milkypro.database.Database;
import ezy.milkypro.models.UserModel;

/**
 * Previous-month page of SummaryA; the host's lastmonth and YY give December of last year in
 * January.
 */
public class TodaySummary extends TodaySummaryA {

    @Override
    UserModel query(Database db, SummaryA host) {
        return db.MonthSummary(host.issp, host.lastmonth, host.YY, host._sellermobile);
    }
}
