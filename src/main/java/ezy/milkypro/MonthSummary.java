package ezy.milkypro;

import ezy.milkypro.database.Database;
import ezy.milkypro.extra.ManageDate;
import ezy.milkypro.models.UserModel;

/**
 * Current-month page of SummaryA.
 */
public class MonthSummary extends TodaySummaryA {

    @Override
    UserModel query(Database db, SummaryA host) {
        return db.MonthSummary(host.issp, ManageDate.Month(), ManageDate.Year(), host._sellermobile);
    }
}
