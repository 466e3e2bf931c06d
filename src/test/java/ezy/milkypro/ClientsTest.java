/*
 * Robolectric tests drive AreaName, ClientList and AddClient as a user would, setting field text,
 * clicking views and choosing dialog items, then check both what the screen shows and the rows
 * read back through Database. AsyncTask work is made to run inline and the main looper is idled
 * after each click, so posted results land before assertions. Seed helpers write clients straight
 * through Database, bypassing the form. The tests assume an empty database at start; for example
 * stored("1") expects the first saved client to get id 1.
 */
package ezy.milkypro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import ezy.milkypro.database.Database;
import ezy.milkypro.models.AreaModel;
import ezy.milkypro.models.UserModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

    /**
     * One Database on the test application; every helper opens it, makes one call and closes it.
     */
    private final Database db = new Database(RuntimeEnvironment.getApplication());

    @Before
    public void runTasksInline() {
        // Runnable::run makes each AsyncTask's background step run synchronously on the caller's
        // thread; results it posts back still wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        // In paused looper mode nothing queued on the main thread runs until this drains it, such
        // as onPostExecute callbacks or posted UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String alert() {
        // Message of the most recently shown AlertDialog; there is no null guard, so a dialog must
        // have been shown first.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click lets any work the click handler queued finish before the caller
        // asserts.
        idle();
    }

    private static AddClient form(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddClient.class);
        // Without an ID extra the form opens empty for a new client; with one it loads that stored
        // client for editing.
        if (id != null) i.putExtra("ID", id);
        return Robolectric.buildActivity(AddClient.class, i).setup().get();
    }

    /** A new purchase client with flat rate, filled as a user would, not yet saved. */
    private static AddClient newClient(String name) {
        AddClient a = form(null);
        set(a, R.id.name, name);
        set(a, R.id.address, "Main Road");
        set(a, R.id.purchasemoning, "2.5");
        set(a, R.id.purchaseevening, "3.5");
        set(a, R.id.purchaserate, "40");
        return a;
    }

    /**
     * Writes a client directly through Database.AddClient and gives its new row id as text; type
     * is "100" for purchase or "101" for sale, and ClientList labels "100" as "(Purchase)".
     */
    private String seed(String name, String type, String areaId) {
        UserModel m = new UserModel();
        m.setName(name);
        m.setAddress("Main Road");
        m.setIsActive("1");
        m.setIsSalePurchase(type);
        m.setAreaId(areaId);
        m.setIsMorning("1");
        m.setIsEvening("2");
        m.setIsFat("0");
        m.setIsSnf("0");
        m.setSellerName("0");
        m.setSellerNumber("0");
        m.setMorning("2");
        m.setEvening("3");
        m.setRate("40");
        db.open();
        long id = db.AddClient(m, true, false, false, false);
        db.close();
        return String.valueOf(id);
    }

    private UserModel stored(String id) {
        db.open();
        UserModel m = db.UserData(id);
        db.close();
        return m;
    }

    private ArrayList<UserModel> clients() {
        db.open();
        // An empty filter gives every client; when none are left the result is null, not an empty
        // list, as deleteAsksFirstThenRemovesTheClient asserts.
        ArrayList<UserModel> list = db.GetClient("");
        db.close();
        return list;
    }

    private static void assertSaved(Activity a) {
        // The save path ends the activity with RESULT_OK; a save refused by an alert leaves it
        // open.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    // ---- AreaName ----

    @Test
    public void areaIsAddedRenamedAndDeleted() {
        AreaName a = Robolectric.buildActivity(AreaName.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        set(a, R.id.areaname, "North Street");
        click(a, R.id.saveData);
        assertEquals("North Street", list.getAdapter().getItem(0));

        // A tap on an area opens a choice dialog: item 0 renames, item 1 deletes.
        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("South Street");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("South Street", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals(0, list.getAdapter().getCount());
        db.open();
        // With no areas left, LoadAreaName gives null rather than an empty list.
        assertNull(db.LoadAreaName());
        db.close();
    }

    @Test
    public void duplicateAreaAndAreaInUseGetAlerts() {
        AreaName a = Robolectric.buildActivity(AreaName.class).setup().get();
        set(a, R.id.areaname, "North Street");
        click(a, R.id.saveData);
        set(a, R.id.areaname, "North Street");
        click(a, R.id.saveData);
        // Saving the same name a second time is refused with this alert.
        assertEquals("Area Name already exists", alert());

        db.open();
        AreaModel area = db.LoadAreaName().get(0);
        db.close();
        // Seeding a client in this area makes the delete below be refused, and the area stays
        // listed.
        seed("Ravi Kumar", "100", area.getAreaId());
        ListView list = a.findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("This area is used by a client", alert());
        assertEquals(1, list.getAdapter().getCount());
    }

    // ---- ClientList ----

    @Test
    public void clientListSearchesOpensTheFormAndReloadsOnSave() {
        seed("Ravi Kumar", "100", "0");
        String sita = seed("Sita Devi", "101", "0");
        ClientList a = Robolectric.buildActivity(ClientList.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        assertEquals("Ravi Kumar (Purchase)", list.getAdapter().getItem(0));
        set(a, R.id.search, "Si");
        // Search filters as the text changes, without any button; "Si" matches only the second
        // seeded client.
        assertEquals(1, list.getAdapter().getCount());

        click(a, R.id.add);
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddClient.class.getName(), add.getComponent().getClassName());
        // The add button opens the form with no ID extra, that is, for a new client.
        assertNull(add.getStringExtra("ID"));

        // With the search still applied, row 0 is the matching client, so its id travels as the ID
        // extra.
        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(sita, edit.getStringExtra("ID"));

        // A client added behind the list's back shows only after RESULT_OK makes the list reload;
        // both names match "Si", giving 2.
        seed("Sita Rani", "101", "0");
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(2, list.getAdapter().getCount());
    }

    // ---- AddClient ----

    @Test
    public void newPurchaseClientIsSavedWithItsSessions() {
        AddClient a = newClient("Ravi Kumar");
        // Unticking the evening session disables the evening quantity field and stores isEvening
        // as "0"; morning stays "1".
        click(a, R.id.isEvening);
        assertTrue(!a.findViewById(R.id.purchaseevening).isEnabled());
        click(a, R.id.saveData);
        assertSaved(a);
        UserModel m = stored("1");
        assertEquals("100", m.getIsSalePurchase());
        assertEquals("2.5", m.getMorning());
        assertEquals("40", m.getRate());
        assertEquals("1", m.getIsMorning());
        assertEquals("0", m.getIsEvening());
    }

    @Test
    public void editedClientBecomesAnInactiveSaleClient() {
        String id = seed("Ravi Kumar", "100", "0");
        AddClient a = form(id);
        assertEquals("Ravi Kumar", ((TextView) a.findViewById(R.id.name)).getText().toString());
        // Choosing sales switches the stored type from "100" to "101", and the sale fields below
        // supply quantity and rate.
        click(a, R.id.sales);
        set(a, R.id.salemorning, "1.5");
        set(a, R.id.saleevening, "0.5");
        set(a, R.id.salerate, "55");
        // Deactivating stores isActive "0"; the edit updates the same row, so the client count
        // stays 1.
        click(a, R.id.deactive);
        click(a, R.id.saveData);
        assertSaved(a);
        UserModel m = stored(id);
        assertEquals("101", m.getIsSalePurchase());
        assertEquals("0", m.getIsActive());
        assertEquals("1.5", m.getMorning());
        assertEquals("55", m.getRate());
        assertEquals(1, clients().size());
    }

    @Test
    public void fatRateIsSaved() {
        AddClient a = newClient("Ravi Kumar");
        set(a, R.id.purchaserate, "");
        // The flat rate is cleared and fat mode ticked, so the fat reading and fat rate are what
        // get saved.
        click(a, R.id.isfat);
        set(a, R.id.purchasefat, "4.5");
        set(a, R.id.purchasefaterate, "7.5");
        click(a, R.id.saveData);
        assertSaved(a);
        UserModel m = stored("1");
        assertEquals("1", m.getIsFat());
        assertEquals("4.5", m.getFat());
        assertEquals("7.5", m.getFatRate());
    }

    @Test
    public void snfRateIsLookedUpInTheChart() {
        db.open();
        // One SNF chart row; picking 8.5 below with 4.5 already in the SNF rate field looks up 32
        // as the rate.
        db.AddSNFDetails("8.5", "4.5", "32");
        db.close();
        AddClient a = newClient("Ravi Kumar");
        set(a, R.id.purchaserate, "");
        click(a, R.id.issnf);
        set(a, R.id.purchasesnfrate, "4.5");
        AutoCompleteTextView snf = a.findViewById(R.id.purchasesnf);
        snf.setText("8.5");
        // No dropdown exists in the test, so the pick is made by calling the item listener
        // directly with position 0.
        snf.getOnItemClickListener().onItemClick(null, snf, 0, 0);
        assertEquals("32", ((TextView) a.findViewById(R.id.purchaserate)).getText().toString());
        click(a, R.id.saveData);
        assertSaved(a);
        assertEquals("1", stored("1").getIsSnf());
        assertEquals("8.5", stored("1").getSnf());
    }

    @Test
    public void workerIsRequiredAndResolvesToASellerOrTheBusiness() {
        // MILKYSTATE holds the business name and number, which offer the business itself as a
        // worker choice.
        RuntimeEnvironment.getApplication().getSharedPreferences("MILKYSTATE", Context.MODE_PRIVATE).edit()
                .putString("businessname", "Green Dairy").putString("number", "5550100001").commit();
        db.open();
        // With one seller stored, the worker field (R.id.koo) is shown and must be filled before
        // saving.
        db.AddSeller("Mohan Lal", "5550100003", "1", "0", null);
        db.close();
        AddClient a = newClient("Ravi Kumar");
        assertEquals(View.VISIBLE, a.findViewById(R.id.koo).getVisibility());
        click(a, R.id.saveData);
        assertEquals("Please Select Worker Name", alert());
        set(a, R.id.seller, "mohan lal");
        click(a, R.id.saveData);
        assertSaved(a);
        assertEquals("5550100003", stored("1").getSellerNumber());

        AddClient b = newClient("Sita Devi");
        set(b, R.id.seller, "Green Dairy");
        click(b, R.id.saveData);
        assertSaved(b);
        assertEquals("5550100001", stored("2").getSellerNumber());
    }

    @Test
    public void pickedContactFillsNameAndPhone() throws Exception {
        // A fake contacts provider under the "com.android.contacts" authority; every query gets
        // one row, whatever its selection, with columns named by the caller's projection, so the
        // four values must follow the order of the projection AddClient asks for.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(projection);
                c.addRow(new Object[]{"Ravi Kumar", "5550100004", 2, null});
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        AddClient a = form(null);
        AddClient.ContactAdapter contacts = (AddClient.ContactAdapter) ((AutoCompleteTextView) a.findViewById(R.id.name)).getAdapter();
        // Filtering runs on a worker thread; the loop polls up to 200 times at 10 ms, about 2
        // seconds, idling so published results reach the adapter.
        contacts.getFilter().filter("Ra");
        for (int i = 0; i < 200 && contacts.getCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        // Clicking the suggestion's row view fills both the name and the phone field.
        contacts.getView(0, null, null).performClick();
        assertEquals("Ravi Kumar", ((TextView) a.findViewById(R.id.name)).getText().toString());
        // Non-digits are stripped because the phone field may hold a formatted number.
        assertEquals("5550100004", ((TextView) a.findViewById(R.id.phone)).getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheClient() {
        String id = seed("Ravi Kumar", "100", "0");
        AddClient a = form(id);
        // The delete menu item only asks first: the client stays stored until the positive button
        // is pressed.
        shadowOf(a).clickMenuItem(R.id.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete this?", alert());
        assertEquals(1, clients().size());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertSaved(a);
        assertNull(clients());
    }

    @Test
    public void shortOrDuplicateNameGetsAnAlert() {
        // A four-character name fails the five-character minimum.
        AddClient a = newClient("Ravi");
        click(a, R.id.saveData);
        assertEquals("Client name should 5 character long", alert());

        seed("Ravi Kumar", "100", "0");
        set(a, R.id.name, "ravi kumar");
        click(a, R.id.saveData);
        assertEquals("Name already exists", alert());
        assertTrue(!a.isFinishing());
    }

    /**
     * Static so EntryTest can reuse it: "both" saves the purchase fields and these sale fields as
     * two separate clients under one name.
     */
    static AddClient newBothClient() {
        AddClient a = newClient("Ravi Kumar");
        click(a, R.id.both);
        set(a, R.id.salemorning, "1.5");
        set(a, R.id.saleevening, "0.5");
        set(a, R.id.salerate, "55");
        click(a, R.id.saveData);
        return a;
    }

    @Test
    public void bothSavesAPurchaseAndASaleAccount() {
        assertSaved(newBothClient());
        ArrayList<UserModel> list = clients();
        // Purchase account first, then sale, each with its own rate: 40 and 55.
        assertEquals(2, list.size());
        assertEquals("100", list.get(0).getIsSalePurchase());
        assertEquals("40", stored(list.get(0).getID()).getRate());
        assertEquals("101", list.get(1).getIsSalePurchase());
        assertEquals("55", stored(list.get(1).getID()).getRate());
    }

    // ---- faults ----

    @Test
    public void bothClientWithoutWorkerOpensAndIsRenamedAsOne() {
        // Opens the sale half of a both-client, picks both again and renames it; no seller exists,
        // so no worker is asked for. The rename reaches both rows and no third row is made.
        newBothClient();
        String saleId = clients().get(1).getID();
        AddClient a = form(saleId);
        click(a, R.id.both);
        set(a, R.id.name, "Ravi Kumar Singh");
        set(a, R.id.purchasemoning, "2.5");
        set(a, R.id.purchaseevening, "3.5");
        set(a, R.id.purchaserate, "40");
        click(a, R.id.saveData);
        assertSaved(a);
        ArrayList<UserModel> list = clients();
        assertEquals(2, list.size());
        assertEquals("Ravi Kumar Singh", list.get(0).getName());
        assertEquals("Ravi Kumar Singh", list.get(1).getName());
    }

    @Test
    public void contactFilterWithoutContactsGivesNoSuggestions() {
        AddClient a = form(null);
        // No contacts provider is registered here, and the lookup gives an empty list.
        assertEquals(0, a.getPhoneNumber("Ra", a).size());
    }
}
