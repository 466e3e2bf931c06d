package ezy.milkypro;

import ezy.milkypro.database.Database;
import ezy.milkypro.models.UserModel;

/**
 * Year page of SummaryA: one row per month of the host's Y, which the year picker changes.
 */
public class YearSummary extends TodaySummaryA {

    @Override
    UserModel query(Database db, SummaryA host) {
        return db.YearSummary(host.issp, host.Y, host._sellermobile);
    }
}
