/*
 * Builds report exports of quantities, rates, amounts and payments under a "Milky" folder on
 * external storage: CSV sheets in excel, plain-text slips returned as strings, QR-code JPEGs in
 * qr, and PDF reports in pdf, each paired with a JPEG copy in image. Each file writer first checks
 * isCard and then calls checkDir, which creates the folders and also resets the shared Document
 * and the canvas row position counter. The Create* methods attach a PdfWriter to that Document,
 * create the shared bitmap, canvas and paint, and then call an addTitlePage variant. That
 * variant's table builder fills a PdfPTable and draws the same values onto the canvas row by row,
 * advancing counter. The canvas must therefore exist before any table builder runs, and one
 * instance should build only one report at a time.
 */
package ezy.milkypro.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.lowagie.text.Anchor;
import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.List;
import com.lowagie.text.ListItem;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Section;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import ezy.milkypro.models.UserModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Holds drawing and document state between calls. Most public methods return a file path instead
 * of throwing; some return an error message in place of the path.
 */
public class PDF {
    private File dir;
    /**
     * Opaque ARGB colours: BLACK for all canvas text and WHITE for the background fill of every
     * bitmap.
     */
    public static final int BLACK = 0xFF000000;
    public static final int WHITE = 0xFFFFFFFF;
    /**
     * Side length in pixels of the QR matrix. GenerateQrCode makes its images this wide and 200
     * pixels taller, leaving room for three text lines under the code.
     */
    public static final int WIDTH = 500;
    public static final int HEIGHT = 500;
    /**
     * Baseline y coordinate of the next row drawn on the canvas. checkDir sets it to 300, just
     * below the header lines drawn at 200 or 250. The table builders and B add 60 per row, 10
     * before the totals row and 50 before each footer line.
     */
    private int counter;
    /**
     * Shared with the table builders. The Create* methods create bitmap, canvas and paint before
     * calling an addTitlePage variant, because every table builder draws onto canvas with paint.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    /**
     * Root folder for all output, read once when the object is built. It ends with a separator, so
     * subfolder names can be appended directly.
     */
    public String totalP = Environment.getExternalStorageDirectory()+File.separator+"Milky"
            + File.separator;
    /**
     * Replaced by a fresh Document in checkDir and bound to a PdfWriter by each Create* method.
     */
    private Document document;
    /**
     * catFont is used for the business name and chapter anchors, acatFont for the client name, and
     * smallBold for the date line and B's lines. subFont is used for the section headings in
     * addContent.
     */
    private Font catFont = new Font(Font.TIMES_ROMAN, 24,
            Font.BOLD);
    private Font acatFont = new Font(Font.TIMES_ROMAN, 20,
            Font.NORMAL);
    private Font subFont = new Font(Font.TIMES_ROMAN, 16,
            Font.BOLD);
    private Font smallBold = new Font(Font.TIMES_ROMAN, 17,
            Font.NORMAL);
    /**
     * Leaves counter at zero and document null. checkDir sets both, and each Create* method calls
     * checkDir before it touches the document.
     */
    public PDF() {
    }

    /**
     * The context is not read. This constructor only prepares counter and document, which checkDir
     * resets again anyway.
     */
    public PDF(Context context) {
        counter=300;
        document=new Document();
    }

    /**
     * Creates the root folder and its pdf, image, database, qr and excel subfolders when they are
     * missing. mkdirs also builds any missing parents; its false result is ignored, so a failure
     * only shows up when a later write fails. It also resets counter to 300 and replaces document.
     * This lets one instance produce several reports in turn, each starting from an unopened
     * Document and the first row position.
     */
    public void checkDir() {
        counter=300;
        document=new Document();
        dir = new File(totalP);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(totalP + "pdf" + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(totalP + "image" +
                File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(totalP + "database" +
                File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(totalP + "qr" +
                File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(totalP + "excel" +
                File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Writes a fixed three-row rate chart with a FAT,SNF,RATE header to excel/snfchart.csv and
     * returns the file path. On failure it returns the exception message in place of the path.
     * When storage is not mounted, nothing is written and the path is still returned.
     */
    public String WriteSNFChart() {
        String filePath = totalP + "excel" +
                File.separator + "snfchart.csv";
        try {
            if (isCard()) {
                checkDir();
                File file = new File(filePath);
                // createNewFile returns false for an existing file. The FileOutputStream below
                // truncates and rewrites it, so any earlier chart is replaced.
                file.createNewFile();
                String csv =
                        "FAT,SNF,RATE" + "\n"
                ;
                csv = csv + "3.0,8.00,26.50" + "\n";
                csv = csv + "3.0,8.10,26.71" + "\n";
                csv = csv + "3.0,8.20,26.92" + "\n";
                FileOutputStream out = new FileOutputStream(new File(filePath)); out.write(csv.getBytes());
                out.close();
            }


        } catch (Exception e) {
            filePath = e.getMessage();
        }
        return filePath;
    }

    /**
     * Writes one CSV row per entry to excel/<month>.csv. When single is true, the header and every
     * row gain a Last Bal/Adv column, filled from getIsActive, between Paid and Balance. The whole
     * text is built before anything is written, so a parse failure part-way writes nothing and
     * returns the exception message instead of the path.
     */
    public String GenerateMonthSummary(ArrayList<UserModel> list, String month,
                                       Context activity, boolean single) {
        String filePath = totalP + "excel" +
                File.separator + month + ".csv";
        try {
            if (isCard()) {
                checkDir();
                File file = new File(filePath);
                file.createNewFile();
                String csv =
                        "Name,M.Qty,E.Qty,Amount, Paid" +
                                (single?",Last Bal/Adv":"") + ",Balance,Advance" + "\n";

                for (UserModel m : list) {
                    csv = csv + m.getName();
                    csv = csv + ",";
                    csv = csv + m.getMorning();
                    csv = csv + ",";
                    csv = csv + m.getEvening();
                    csv = csv + ",";
                    // Amount and Paid must parse as numbers; an empty or non-numeric value throws
                    // and ends the whole export. String.format uses the default locale, so the
                    // decimal separator follows the device setting.
                    csv = csv + String.format("%.2f",
                            Double.parseDouble(m.getAmount()));
                    csv = csv + ",";
                    csv = csv + String.format("%.2f",
                            Double.parseDouble(m.getPayed()));
                    if(single) {
                        csv = csv + ",";
                        csv = csv + m.getIsActive();
                    }
                    csv= csv+ ",";
                    // An empty balance or advance leaves its cell blank instead of failing; any
                    // other text must parse as a number. For example, a balance of 150 gives
                    // 150.00 and an empty advance gives an empty last cell.
                    csv= csv + (m.getBalance().equals("")?"":
                            String.format("%.2f",
                                    Double.parseDouble(m.getBalance())));
                    csv= csv+ ",";
                    csv= csv + (m.getAdvance().equals("")?"":
                            String.format("%.2f",
                                    Double.parseDouble(m.getAdvance())));
                    csv = csv + "\n";
                }
                // The whole text goes out in one write using getBytes with the platform default
                // charset.
                FileOutputStream out = new FileOutputStream(new File(filePath));
                out.write(csv.getBytes());
                out.close();
            }

        } catch (Exception e) {
            filePath = e.getMessage();
        }
        return filePath;
    }

    /**
     * Same layout as GenerateMonthSummary without the optional column, written to
     * excel/<date>.csv. Exceptions are swallowed, so the path is returned even when nothing was
     * written.
     */
    public String GenerateTodaySummary(ArrayList<UserModel> list, String date,
                                       Context activity) {
        String filePath = totalP + "excel" +
                File.separator + date + ".csv";
        try {
            if (isCard()) {
                checkDir();
                File file = new File(filePath);
                file.createNewFile();
                String csv =
                        "Name,M.Qty,E.Qty,Amount, Paid,Balance,Advance" + "\n";

                for (UserModel m : list) {
                    csv = csv + m.getName();
                    csv = csv + ",";
                    csv = csv + m.getMorning();
                    csv = csv + ",";
                    csv = csv + m.getEvening();
                    csv = csv + ",";
                    csv = csv + String.format("%.2f",
                            Double.parseDouble(m.getAmount()));
                    csv = csv + ",";
                    csv = csv + String.format("%.2f",
                            Double.parseDouble(m.getPayed()));
                    csv= csv+ ",";
                    csv= csv + (m.getBalance().equals("")?"":
                            String.format("%.2f",
                                    Double.parseDouble(m.getBalance())));
                    csv= csv+ ",";
                    csv= csv + (m.getAdvance().equals("")?"":
                            String.format("%.2f",
                                    Double.parseDouble(m.getAdvance())));
                    csv = csv + "\n";
                }
                FileOutputStream out = new FileOutputStream(new File(filePath)); out.write(csv.getBytes());
                out.close();
            }

        } catch (Exception e) {
        }
        return filePath;
    }

    /**
     * Writes a CSV yearly statement to excel/<name>.csv. It holds one row per month from
     * model.getModel(), a blank row, a totals row, and then two balance lines. lastBal is text
     * placed before the first of those lines. Exceptions are printed and the path is still
     * returned.
     */
    public String GenerateReportYearPDF(UserModel model, String name,
                                        Context activity, String lastBal) {
        String filePath = totalP + "excel" +
                File.separator + name + ".csv";
        try {
            if (isCard()) {
                checkDir();
                File file = new File(filePath);
                file.createNewFile();
                String csv =
                        "Month,M.Qty,E.Qty,Amount, Paid,Balance,Advance" + "\n";

                for (UserModel m : model.getModel()) {
                    csv = csv + m.getMonth();
                    csv = csv + ",";
                    csv = csv + m.getMorning();
                    csv = csv + ",";
                    csv = csv + m.getEvening();
                    csv = csv + ",";
                    // Each month's getBalance fills the Amount cell and getPayed the Paid cell.
                    // The last two columns split their difference by sign: 1200 billed and 1000
                    // paid writes 200.00,0, while 1500 paid writes 0,300.00.
                    csv = csv + String.format("%.2f",
                            Double.parseDouble(m.getBalance()));
                    csv = csv + ",";
                    csv = csv + String.format("%.2f",
                            Double.parseDouble(m.getPayed()));
                    csv = csv + ",";
                    double bal = Double.parseDouble(m.getBalance()) -
                            Double.parseDouble(m.getPayed());
                    if (bal >= 0)
                        csv = csv + String.format("%.2f",
                                bal) + "," + 0;
                    else
                        csv = csv + 0 + "," + String.format("%.2f",
                                -bal);
                    csv = csv + "\n";
                }
                // Blank separator row with the same seven columns. The totals row that follows has
                // an empty first cell, so its figures sit under their column headings.
                csv = csv + " , , , , , , \n";
                csv = csv + ",";
                csv = csv + String.format("%.2f",
                        Float.parseFloat(model.getMorning()));
                csv = csv + ",";
                csv = csv + String.format("%.2f",
                        Float.parseFloat(model.getEvening()));
                csv = csv + ",";
                csv = csv + String.format("%.2f",
                        Float.parseFloat(model.getBalance()));
                csv = csv + ",";
                csv = csv + String.format("%.2f",
                        Float.parseFloat(model.getPayed()));
                csv = csv + " , ,\n";
                // The value from getL is printed with the lastBal label, as Bal when zero or more
                // and Adv otherwise. It is then added to this year's unpaid difference for the
                // final line. With getL at -50 and a difference of 200, the lines read '<lastBal>
                // Adv : 50.00' and 'Bal : 150.00'.
                double bal = Double.parseDouble(model.getBalance()) -
                        Double.parseDouble(model.getPayed());
                double l = Double.parseDouble(model.getL());
                double a = (l + bal);

                if (l>= 0)
                    csv = csv + (lastBal + " Bal : " + String.format("%.2f",
                            l));
                else
                    csv = csv + (lastBal + " Adv" +
                            " : " + String.format("%.2f", -l));
                csv = csv + "\n";
                if (a >= 0)
                    csv = csv + ("Bal : " + String.format("%.2f",
                            a));
                else
                    csv = csv + ("Adv : " + String.format("%.2f", -a));
                FileOutputStream out = new FileOutputStream(new File(filePath));
                out.write(csv.getBytes());
                out.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Writes a monthly CSV statement for one client to excel/<name>.csv. It holds one row per
     * daily entry in model.getModel(), a totals row, and then the last and closing balance lines.
     * bal is the carried-in balance as text and must parse as a number. Exceptions are swallowed
     * and the path is returned either way.
     */
    public String GenerateReportMonthExcel(UserModel model, String name,
                                              Context activity, String bal) {
        String filePath = totalP + "excel" +
                File.separator + name + ".csv";
        try {
            if (isCard()) {
                checkDir();
                File file = new File(filePath);
                file.createNewFile();
                String csv =
                        "Date,M.Qty,E.Qty,Total Qty,Rate,Amount,Paid" + "\n";

                for (UserModel m : model.getModel()) {
                    // getDate holds a Unix timestamp as text. ManageDate splits it into year,
                    // month and day, so the row label can be the first three letters of the
                    // weekday name plus the day number.
                    long l = Long.parseLong(m.getDate());
                    int y = Integer.parseInt(ManageDate.UNIXYear(l));
                    int sm = Integer.parseInt(ManageDate.UNIXMonth(l));
                    int d = Integer.parseInt(ManageDate.UNIXDate(l));
                    csv = csv + ManageDate.getDayName(d, sm, y)
                            .substring(0, 3) + " " + d;
                    csv = csv + ",";
                    csv = csv + m.getMorning();
                    csv = csv + ",";
                    csv = csv + m.getEvening();
                    csv = csv + ",";

                    double te=Double.parseDouble(m.getMorning())+Double.parseDouble(m.getEvening());

                    csv = csv + String.format("%.2f",
                            te);
                    csv = csv + ",";
                    // The rate is derived as amount over total quantity instead of being read from
                    // the entry. An amount of 246 over 4.5 plus 4.5 shows 27.33. A day with zero
                    // quantity and zero amount gives 0/0, which formats as NaN and is written as
                    // 0.
                    String rate =
                            String.format("%.2f",Double.parseDouble(m.getBalance())/te);

                    csv= csv+ (rate.equals("NaN")?"0":rate);
                    csv = csv + ",";
                    csv = csv + String.format("%.2f",
                            Float.parseFloat(m.getBalance()));
                    csv = csv + ",";
                    csv = csv + m.getPayed();
                    csv = csv + "\n";
                }
                // Totals row. The first cell counts the entries as days, followed by the morning
                // and evening totals, their sum, the average rate of amount over quantity, the
                // total amount and the total paid.
                csv = csv + model.getModel().size() + " Days,";
                csv = csv + model.getMorning() + ",";
                csv = csv + model.getEvening() + ",";
                double tq=Double.parseDouble(model.getMorning())+Double.parseDouble(model.getEvening());
                csv = csv + String.format("%.2f",
                        tq) + ",";
                csv= csv+String.format("%.2f",
                        Float.parseFloat(String.valueOf(Double.parseDouble(model.getBalance())/tq)))
                + ",";
                csv = csv + String.format("%.2f",
                        Double.parseDouble(model.getBalance())) + ",";
                csv = csv + model.getPayed();
                csv = csv + "\n";
                // Closing figure: this month's amount minus paid, plus the carried-in balance. For
                // example, 3000 billed, 2500 paid and bal of -200 print 'Last Advance : 200.00'
                // and 'Balance : 300.00'.
                double lb=Double.parseDouble(model.getBalance()) -
                        Double.parseDouble(model.getPayed());
                double bal1 = lb + Double.parseDouble(bal);
                if (Double.parseDouble(bal)>= 0)
                    csv = csv + ("Last Balance :" + " " + String.format("%.2f",
                            Double.parseDouble(bal)));
                else
                    csv = csv + ("Last Advance :" + " " + String.format("%.2f",
                            -Double.parseDouble(bal)));
                csv = csv + ("\n");
                if (bal1 >= 0)
                    csv = csv + ("Balance : " + String.format("%.2f",
                            bal1));
                else
                    csv = csv + ("Advance : " + String.format("%.2f",
                            -bal1));
                FileOutputStream out = new FileOutputStream(new File(filePath)); out.write(csv.getBytes());
                out.close();
            }

        } catch (Exception e) {
        }
        return filePath;
    }


    /**
     * Same daily rows and totals row as GenerateReportMonthExcel, but with no carried-in balance.
     * The closing line is amount minus paid alone, printed as Java's default double text instead
     * of two decimals, for example 'Balance : 500.0'.
     */
    public String GenerateReportCustomExcel(UserModel model, String name,
                                            Context activity) {
        String filePath = totalP + "excel" +
                File.separator + name + ".csv";
        try {
            if (isCard()) {
                checkDir();
                File file = new File(filePath);
                file.createNewFile();
                String csv =
                        "Date,M.Qty,E.Qty,Total Qty,Rate,Amount,Paid" + "\n";

                for (UserModel m : model.getModel()) {
                    long l = Long.parseLong(m.getDate());
                    int y = Integer.parseInt(ManageDate.UNIXYear(l));
                    int sm = Integer.parseInt(ManageDate.UNIXMonth(l));
                    int d = Integer.parseInt(ManageDate.UNIXDate(l));
                    csv = csv + ManageDate.getDayName(d, sm, y)
                            .substring(0, 3) + " " + d;
                    csv = csv + ",";
                    csv = csv + m.getMorning();
                    csv = csv + ",";
                    csv = csv + m.getEvening();
                    csv = csv + ",";

                    double te=Double.parseDouble(m.getMorning())+Double.parseDouble(m.getEvening());

                    csv = csv + String.format("%.2f",
                            te);
                    csv = csv + ",";
                    String rate =
                            String.format("%.2f",Double.parseDouble(m.getBalance())/te);

                    csv= csv+ (rate.equals("NaN")?"0":rate);
                    csv = csv + ",";
                    csv = csv + String.format("%.2f",
                            Float.parseFloat(m.getBalance()));
                    csv = csv + ",";
                    csv = csv + m.getPayed();
                    csv = csv + "\n";
                }
                csv = csv + model.getModel().size() + " Days,";
                csv = csv + model.getMorning() + ",";
                csv = csv + model.getEvening() + ",";
                double tq=Double.parseDouble(model.getMorning())+Double.parseDouble(model.getEvening());
                csv = csv + String.format("%.2f",
                        tq) + ",";
                csv= csv+String.format("%.2f",
                        Float.parseFloat(String.valueOf(Double.parseDouble(model.getBalance())/tq)))
                        + ",";
                csv = csv + String.format("%.2f",
                        Double.parseDouble(model.getBalance())) + ",";
                csv = csv + model.getPayed();
                csv = csv + "\n";
                double bal1 = Double.parseDouble(model.getBalance()) -
                        Double.parseDouble(model.getPayed());
                if (bal1 >= 0)
                    csv = csv + ("Balance : " + bal1);
                else
                    csv = csv + ("Advance : " + (-bal1));
                FileOutputStream out = new FileOutputStream(new File(filePath));
                out.write(csv.getBytes());
                out.close();
            }

        } catch (Exception e) {
        }
        return filePath;
    }


    /**
     * Writes a day entry sheet to excel/<name>.csv. It holds one row per client entry, with the
     * quantity taken from getBalance, then the rate, the bill and the payment, followed by a blank
     * row and a footer. Exceptions are swallowed and the path is returned either way.
     */
    public String GenerateEntryExcel(UserModel users, String name,
                                     Context activity) {
        String filePath = totalP + "excel" +
                File.separator + name + ".csv";
        try {
            if (isCard()) {
                checkDir();
                File file = new File(filePath);
                file.createNewFile();
                String csv =
                        "Name,QTY,Rate,Amount,Paid" + "\n";

                for (UserModel m : users.getModel()) {
                    csv = csv + m.getName() + "," + m.getBalance();
                    // A fat-based rate (getIsFat equal to "1") is fat times fat rate, so a fat of
                    // 4 at 7 per unit gives 28; any other value uses getRate directly. getIsFat
                    // must not be null here, because equals is called on it.
                    double r=m.getIsFat().equals("1")?
                            (Double.parseDouble(m.getFat())*
                                    Double.parseDouble(m.getFatRate())):
                            Double.parseDouble(m.getRate());
                    csv= csv+",";
                    // For a whole-number rate, or one whose fractional part prints with more than
                    // five characters, the rate is written to two decimals. Any other fractional
                    // rate, such as 26.5, is written as it is.
                    long t=(long) r; if((r-t)!=0) {
                        if (String.valueOf((r - t)).length() > 5)
                            csv =
                                    csv +
                                    String.format("%.2f",
                                            Float.parseFloat(String.valueOf(r)));
                        else csv = csv + r;
                    }
                    else csv = csv + String.format("%.2f",
                            r);
                    csv= csv+",";
                    csv = csv + String.format("%.2f",
                            Double.parseDouble(m.getBill()));
                    csv = csv + ",";
                    csv = csv + String.format("%.2f",
                            Double.parseDouble(m.getPayed()));
                    csv = csv + "\n";
                }
                // In the footer, the aggregate's getTotal is the client count, getBalance the
                // total quantity and getAreaId the total amount, so the third cell is the average
                // rate. 5400 over 200 shows 27.00, and a zero quantity gives NaN or Infinity text.
                csv = csv + " , , , , \n";
                csv = csv + "Clients: " + users.getTotal() + ",";
                csv = csv + users.getBalance() + ",";
                csv = csv + String.format("%.2f",
                        Double.parseDouble(users.getAreaId())/
                        Double.parseDouble(users.getBalance())
                        ) + ",";
                csv = csv + String.format("%.2f",
                        Float.parseFloat(users.getAreaId())) + ",";
                csv = csv + users.getPayed();
                FileOutputStream out = new FileOutputStream(new File(filePath));
                out.write(csv.getBytes());
                out.close();
            }


        } catch (Exception e) {
        }
        return filePath;
    }

    /**
     * Encodes the text as a WIDTH by HEIGHT QR matrix with ZXing and turns it into a
     * black-and-white Bitmap. A WriterException reaches the caller.
     */
    private Bitmap encodeAsBitmap(String str) throws WriterException {
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        return barcodeEncoder.createBitmap(new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, WIDTH, HEIGHT));
    }

    /**
     * Renames database/<name>.db to database/<n>.db and returns the new path. The result of
     * renameTo is not checked, so the returned path is the same whether or not the rename
     * happened, for example when the source file is missing.
     */
    public String GetPath(String name, String n) {
        String path =
                totalP + "database" +
                        File.separator + name + ".db";
        String path2 = totalP + "database" +
                File.separator + n + ".db";
        try {
            File f = new File(path);
            File f2 = new File(path2);
            f.renameTo(f2);
        } catch (Exception e) {
        }
        return path2;
    }

    /**
     * Renames database/<name>.db to a name made of ManageDate.Date(), the month name for
     * ManageDate.Month() and ManageDate.Year(), joined by underscores. That name is built before
     * the try block, so a Month() value that is not digits throws NumberFormatException to the
     * caller. A failed rename is ignored.
     */
    public void renmFile(String name) {
        String path =
                totalP + "database" +
                        File.separator + name + ".db";
        String month =
                totalP + "database" +
                        File.separator +
                        ManageDate.Date() + "_" + ManageDate.GetMonthName(Integer.parseInt(ManageDate.Month()))
                        + "_" + ManageDate.Year() + ".db";
        try {
            File f = new File(path);
            File f2 = new File(month);
            f.renameTo(f2);
        } catch (Exception e) {
        }
    }

    /// QR Image Generation
    public String GenerateQrCode(ArrayList<UserModel> models, String message) {

        // Makes one QR image per model that has a non-empty phone, named <name>_<phone>.jpg with
        // slashes and spaces turned into underscores so a name cannot create a subfolder. Returns
        // the qr folder path, or the exception message if an image fails; that failure also stops
        // the remaining images.
        String path =
                totalP + "qr" + File.separator;
        counter = 0;
        // The paint is set up once and reused. The loop re-applies the bold typeface for each
        // image because the message line switches it to normal.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTextSize(50);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        try {
            if (isCard()) {
                checkDir();
                for (UserModel model : models) {
                    // Models with an empty phone are skipped, so only those with a phone yield an
                    // image. getPhone must not be null.
                    if (!model.getPhone().equals("")) {
                        String filePath = path + File.separator +
                                (model.getName() + "_" + model.getPhone())
                                        .replaceAll("/",
                                                "_")
                                        .replaceAll(" ", "_") +
                                ".jpg";
                        // Each image is 500 wide and 700 high: the 500x500 code at the top, then
                        // the name, phone and message baselines at 520, 560 and 590. The text is
                        // centred horizontally because the paint aligns text at its centre.
                        bitmap = Bitmap.createBitmap(WIDTH,
                                HEIGHT + 200,
                                Bitmap.Config.RGB_565);

                        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                        canvas = new Canvas(bitmap);
                        canvas.drawColor(WHITE);

                        // Drawing the code at 0,0 with no paint places it flush with the top-left
                        // corner, filling the full width of the image.
                        canvas.drawBitmap(encodeAsBitmap
                                        (model.getPhone()), 0,
                                0,
                                null);
                        paint.setTextSize(40);
                        canvas.drawText(model.getName(),
                                canvas.getWidth() / 2,
                                520, paint);
                        paint.setTextSize(30);
                        canvas.drawText(model.getPhone(),
                                canvas.getWidth() / 2,
                                560, paint);
                        paint.setTextSize(23);
                        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

                        canvas.drawText(message,
                                canvas.getWidth() / 2,
                                590, paint);
                        FileOutputStream out =
                                new FileOutputStream(filePath);
                        // JPEG at quality 85. compress has finished writing when it returns, so
                        // recycling the bitmap before closing the stream does not affect the file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG,
                                85, out);
                        bitmap.recycle();
                        bitmap = null;
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = e.getMessage();
        }
        return path;
    }

    /**
     * Acts only when storage is mounted: it prepares the folders and hands the model to foo. Any
     * exception is swallowed.
     */
    public void CreateImage(UserModel models) {

        try {
            if (isCard()) {
                checkDir();
                foo(models);
            }
        } catch (Exception e) {
        }
    }

    public void foo(UserModel model) {
    }

    /**
     * Returns the absolute path of image/profile.jpg when the file exists, otherwise null. Unlike
     * the writers, it calls checkDir without checking isCard, and any exception also yields null.
     */
    public String GetProfile() {
        File file;
        String path = null;
        try {
            checkDir();
            file = new File(totalP + File.separator + "image" +
                    File.separator + "profile.jpg");
            if (file.exists()) {
                path = file.getAbsolutePath();
            }
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Replaces image/profile.jpg with the given bitmap as a JPEG at quality 90. The old file is
     * deleted first, and every failure is swallowed, so the caller gets no signal.
     */
    public void SaveProfile(Bitmap b) {
        File file;
        String dir = totalP +
                "image";
        try {
            if (isCard()) {
                checkDir();
                file = new File(dir, "profile.jpg");
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fOut = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
                fOut.close();
            }


        } catch (Exception e) {
        }
    }

    /**
     * Builds the database path for an area without touching the file system, turning spaces into
     * underscores. An area of 'North Zone' maps to database/North_Zone.db under the root.
     */
    public String getDatabaseFile(String area) {
        String s = totalP + "database" + File.separator
                + area.replace(" ", "_")
                + ".db";
        return s;
    }

    /**
     * Returns i pairs of spaces, so spacePairs(3) is six spaces.
     */
    public String spacePairs(int i){
        String s=""; for(int q=0; q<i;q++)
            s=s+"  ";
        return s;
    }

    /**
     * Returns i single spaces; zero or a negative count gives an empty string.
     */
    public String spaces(int i){
        String s=""; for(int q=0; q<i;q++)
            s=s+" ";
        return s;
    }

    /**
     * Builds a plain-text slip for one day's entries: d as the first line, a rule, a column
     * header, one line per entry, then totals. The name column is padded to 14 characters, so a
     * 4-letter name gets 10 spaces. A name of 15 or more characters gets one space, and a name of
     * exactly 14 gets none.
     */
    public String createEnry(UserModel userModel, String d) {
        String csv=d+"\n";
        csv=csv+"=================================\n";
        csv=csv+"Name"+spaces(10)+"Qty"+spaces(5)+"Rate"+spaces(5)+
                "Amount"+spaces(5)+"Paid\n";
        double qty=0,amount=0;
        for (UserModel u: userModel.getModel()){
            int i=14-u.getName().length(); if(i<0) i=1;
            // getBalance holds the quantity here. The amount total is rebuilt as quantity times
            // rate for each line instead of summing the printed bills; for example, 10.5 at a
            // fat-based rate of 28 adds 294.0.
            double q=Double.parseDouble(u.getBalance());
            qty=qty+q;
            csv=csv+u.getName()+spaces(i)+
                    String.format("%.1f",q);
            csv=csv+spaces(5);
            double r=u.getIsFat().equals("1")?
                    (Double.parseDouble(u.getFat())*
                            Double.parseDouble(u.getFatRate())):
                    Double.parseDouble(u.getRate());
            csv=csv+ String.format("%.1f",r);
            csv=csv+spaces(8);
            csv=csv+u.getBill()+spaces(6)+u.getPayed();
            csv=csv+"\n";
            amount=amount+(q*r);
        }
        csv=csv+"=================================\n";
        // The footer's Rate comes from the aggregate's getAdvance field, while Qty and Amount are
        // the sums built in the loop. Qty is printed as raw double text.
        csv=csv+"Clients : "+userModel.getTotal()+spaces(5);
        csv=csv+"Qty : "+qty+spaces(5);
        csv=csv+"Rate : "+userModel.getAdvance()+spaces(5);
        csv=csv+"\nAmount : "+ String.format("%.1f", amount)
                +spaces(5);
        csv=csv+"Paid"+" : "+userModel.getPayed();
        csv=csv+"\n=================================\n";
        return csv+"\n";
    }

    /**
     * Builds a plain-text statement for one client: the name with d in brackets, a header, and one
     * line per entry with weekday label, total quantity, rate, amount and paid. A footer follows
     * with days, totals and the closing line.
     */
    public String CreateTXT(UserModel userModel, String d) {
        String csv=userModel.getName()+" ("+d+")"+"\n";
        csv=csv+"=================================\n";
        double qty=0,pay=0;
        String d1= spacePairs(1),d2= spacePairs
                (2),d4= spacePairs
                (4),d3= spacePairs
                (3),d6=spacePairs(6);
        csv=csv+"Date"+d3+"Qty"+d3+"Rate"+d3+"Amount"+d3+"Paid\n";
        for(UserModel m: userModel.getModel()) {
            long l = Long.parseLong(m.getDate());
            int y = Integer.parseInt(ManageDate.UNIXYear(l));
            int sm = Integer.parseInt(ManageDate.UNIXMonth(l));
            int day = Integer.parseInt(ManageDate.UNIXDate(l));
            String dy = ManageDate.getDayName(day, sm, y)
                    .substring(0, 3);
            csv = csv + dy+" "+day;
            csv=csv+d2;
            if(dy.length()==5) csv=csv+"     ";
            double q=Double.parseDouble(m.getMorning())+Double
                    .parseDouble(m.getEvening());
            // Trims floating-point noise from morning plus evening. 1.1 + 2.2 gives
            // 3.3000000000000003, whose fraction text is longer than five characters, so it is
            // reformatted to three decimals and parsed back as 3.3. Locale.US keeps a dot
            // separator so Double.parseDouble accepts the text. Short fractions such as 0.5 pass
            // unchanged.
            long t=(long) q; if((q-t)!=0) {
                if (String.valueOf((q - t)).length() > 5)
                    q =
                            Double.parseDouble
                                    (String.format(Locale.US, "%.3f",
                                            Float.parseFloat(String.valueOf(q))));
            }
            qty=qty+q;
            csv=csv+String.valueOf(q);
            csv=csv+d3;
            csv=csv+String.format("%.1f",
                    Double.parseDouble(m.getRate()));
            csv=csv+d3;
            double b=Double.parseDouble(m.getBalance());
            // The amount is printed as stored, unless its fraction text exceeds five characters;
            // then it gets three decimals in the default locale.
            long tb=(long) b; if((b-tb)!=0) {
                if (String.valueOf((b - tb)).length() > 5)
                    csv =
                            csv +
                                    String.format("%.3f",
                                            Float.parseFloat(m.getBalance()));
                else csv=csv+m.getBalance();
            }
            else csv=csv+m.getBalance();
            csv=csv+d6;

            csv=csv+m.getPayed();
            csv=csv+"\n"; pay=pay+Double.parseDouble(m.getPayed());
        }
        csv=csv+"=================================\n";
        // The footer shows the entry count as days, the summed quantity and the summed payments,
        // then their difference. That difference is labelled Balance when positive and Advance
        // otherwise, so exactly zero shows as an Advance.
        csv=csv+"Days : "+userModel.getModel().size()+d2;
        csv=csv+"Total : "+String.valueOf(qty)+d2;
        csv=csv+"Paid : "+String.valueOf(pay)+"\n";

        double b=qty-pay;
        if(qty-pay>0)
            csv=csv +
                    "Balance : " +
                    String.valueOf(b);
        else
            csv=csv +
                    "Advance : " +
                    String.valueOf(-b);
        csv=csv+"\n=================================\n";
        return csv+"\n";
    }

    /**
     * Builds a compact statement under a name given by the caller. Entries are printed in the
     * order 0, 10, 20, 1, 11, 21 and so on, each on its own line. Only indexes 0 to 29 are
     * visited, so any entries beyond index 29 are left out.
     */
    public String CreateTXT(UserModel userModel, String d,
                            String name) {
        String csv=name+" ("+d+")"+"\n";
        csv=csv+"=================================\n";
        double qty=0,pay=0;
        String d1= spacePairs(1),d2= spacePairs
                (2),d3=spacePairs(3);
        csv=csv+"Date"+d2+"Qty"+d2+"Date"+d2+"Qty"+d2+"Date"+d2+"Qty\n";

        ArrayList<UserModel>
                userModels=userModel.getModel();
        int sz=userModels.size();
        int count=0;
        int a=10,b=20;
        // count, a and b walk the three blocks of ten in step, and each block prints only while
        // the list is long enough. A list of 12 prints entries 0, 10, 1, 11 and then 2 to 9.
        while (count<=9) {
            if (sz>count) {
                UserModel m = userModels.get(count);
                String dy = String.valueOf(ManageDate.UNIXDate
                        (Long.parseLong(m.getDate())));
                // A one-digit day gets five spaces after it and a two-digit day four, so '7' and
                // '17' both take six characters and the quantities in this first block start at
                // the same column. The later blocks use six spaces with no such adjustment.
                csv = (dy.length()==1)?csv + d1 + dy + "     " + String.format("%.1f",
                        (Double.parseDouble(m.getMorning()) +
                                Double.parseDouble(m.getEvening()))) + d2:
                        csv + d1 + dy + d2 + String.format("%.1f",
                                (Double.parseDouble(m.getMorning()) +
                                        Double.parseDouble(m.getEvening()))) + d2;
                // The value summed into qty and printed as Total Qty is quantity times rate for
                // each printed entry. "1".equals tolerates a null getIsFat, which then falls back
                // to getRate.
                qty = qty + ((Double.parseDouble(m.getMorning()) +
                        Double.parseDouble(m.getEvening())) *
                        ("1".equals(m.getIsFat()) ? (Double.parseDouble(m.getFat()) *
                                Double.parseDouble(m.getFatRate())) :
                                Double.parseDouble(m.getRate())));
                pay = pay + Double.parseDouble(m.getPayed());

                csv = csv + "\n";
            }
            if (sz>a) {
                UserModel m = userModels.get(a);
                String day =
                        ManageDate.UNIXDate(Long
                                .parseLong(m.getDate()));
                csv = csv +  day + d3 + String.format("%.1f",
                        (Double.parseDouble(m.getMorning()) +
                                Double.parseDouble(m.getEvening()))) + d2;

                qty = qty + ((Double.parseDouble(m.getMorning()) +
                        Double.parseDouble(m.getEvening())) *
                        ("1".equals(m.getIsFat()) ? (Double.parseDouble(m.getFat()) *
                                Double.parseDouble(m.getFatRate())) :
                                Double.parseDouble(m.getRate())));
                pay = pay + Double.parseDouble(m.getPayed());
                csv = csv + "\n";
            }
            if (sz>b) {
                UserModel m = userModels.get(b);
                String day =
                        ManageDate.UNIXDate(Long
                                .parseLong(m.getDate()));
                csv = csv + day + d3 + String.format("%.1f",
                        (Double.parseDouble(m.getMorning()) +
                                Double.parseDouble(m.getEvening()))) + d2;
                qty = qty + ((Double.parseDouble(m.getMorning()) +
                        Double.parseDouble(m.getEvening())) *
                        ("1".equals(m.getIsFat()) ? (Double.parseDouble(m.getFat()) *
                                Double.parseDouble(m.getFatRate())) :
                                Double.parseDouble(m.getRate())));
                pay = pay + Double.parseDouble(m.getPayed());
                csv = csv + "\n";
            }
            a++;b++;
            count++;
        }
        csv=csv+"=================================\n";

        csv=csv+"Total Qty : "+String.valueOf(qty)+d2;
        csv=csv+"Paid : "+String.valueOf(pay)+"\n";

        // The closing line is that summed amount minus summed payments; a difference of exactly
        // zero again falls to Advance.
        double c=qty-pay;
        if(qty-pay>0)
            csv=csv +
                    "Balance : " +
                    String.valueOf(c);
        else
            csv=csv +
                    "Advance : " +
                    String.valueOf(-c);
        csv=csv+"\n=================================\n";
        return csv+"\n";
    }

    /**
     * Writes a yearly PDF and a matching JPEG for one client. Both are named from the client name
     * and the date text, or the year when the date is empty, with spaces turned into underscores.
     * The RGB_565 bitmap is 900 wide and 1500 high, or 2300 high with 20 or more entries. Returns
     * the JPEG path when share is true, else the PDF path. On failure the JPEG path is replaced by
     * the exception text, so only share mode reports it.
     */
    public String CreateYearlyPDF(UserModel userModel, boolean share) {
        String path =
                totalP +
                        "pdf" + File.separator +
                        userModel.getName().replace(" ", "_")
                        + "_" + (userModel.getDate().equals("") ?
                        userModel.getYear().replace(" ", "_") :
                        userModel.getDate())
                        + ".pdf";
        String path2 = totalP + "image" +
                File.separator + userModel.getName().replace(" ", "_")
                + "_" + (userModel.getDate().equals("") ?
                userModel.getYear().replace(" ", "_") : userModel.getDate()) + ".jpg";
        try {
            if (isCard()) {
                checkDir();
                // The writer must be attached before document.open. The bitmap, canvas and paint
                // must exist before addTitlePage, since the table builder draws each row onto the
                // canvas.
                PdfWriter.getInstance(document, new FileOutputStream
                        (path));
                bitmap =
                        Bitmap.createBitmap
                                (900, userModel.getModel().size()>=20?2300:1500
                                        , Bitmap.Config.RGB_565);

                canvas = new Canvas(bitmap);
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawColor(WHITE);
                paint.setAntiAlias(true);
                paint.setTextSize(50);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT,
                        Typeface.BOLD));
                canvas.drawText(userModel.getBusinessName(),
                        canvas.getWidth() / 2,
                        70, paint);

                paint.setTextSize(45);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT,
                        Typeface.NORMAL));
                canvas.drawText(userModel.getName(), canvas.getWidth() / 2,
                        130,
                        paint);
                // The canvas shows the date with spaces turned into underscores, while the PDF
                // preface turns underscores back into spaces.
                canvas.drawText(userModel.getDate().equals("") ?
                                userModel.getYear() :
                                userModel.getDate().replace(" ", "_"),
                        canvas.getWidth() / 2,
                        185, paint);
                paint.setTextSize(34);
                // The header line sits at y 250 with twelve spaces between column names. The rows
                // start at 300 because checkDir reset counter.
                String s=spacesOf(12);
                canvas.drawText("Month"+s+"M.Qty" + s +"E.Qty"
                        + s + "Amount" + s + "Paid",
                        canvas.getWidth() / 2,
                        250, paint);
                document.open();
                addMetaData(userModel.getName());
                // false selects createSecondTable, the five-column monthly layout.
                addTitlePage(userModel, false);
                // Closing the document writes out the PDF. The JPEG is written afterwards from the
                // bitmap the table builder filled.
                document.close();
                FileOutputStream out = new FileOutputStream(path2);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                bitmap.recycle();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ERROR", e.toString());
            path2 = e.toString();
        }
        if (share) {
            return path2;
        } else return path;
    }

    /**
     * Daily PDF and JPEG like CreatePdf but without the business name. The client name sits at y
     * 70, the period at 130 and the header at 200, on a 900 by 2300 ARGB_8888 bitmap. Exceptions
     * are logged and the chosen path is still returned.
     */
    public String CreatePdf1
            (UserModel userModel, boolean share) {
        String path =
                totalP +
                        "pdf" + File.separator +
                        userModel.getName().replace(" ", "_") + "_"
                        + (userModel.getDate().equals("") ?
                        userModel.getYear().replace(" ", "_") :
                        userModel.getDate())
                        + ".pdf";
        String path2 = totalP + "image" +
                File.separator + userModel.getName().replace(" ", "_") + "_"
                + (userModel.getDate().equals("") ?
                userModel.getYear().replace(" ", "_") :
                userModel.getDate()) + ".jpg";
        try {
            if (isCard()) {
                checkDir();
                PdfWriter.getInstance(document, new FileOutputStream
                        (path));
                bitmap =
                        Bitmap.createBitmap
                                (900, 2300, Bitmap
                                        .Config.ARGB_8888);

                canvas = new Canvas(bitmap);
                canvas.drawColor(WHITE);
                paint = new Paint();
                paint.setColor(BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(50);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setTextSize(50);
                canvas.drawText(userModel.getName(), canvas.getWidth() / 2,
                        70,
                        paint);
                canvas.drawText(userModel.getDate().equals("") ?
                                userModel.getYear() :
                                userModel.getDate(),
                        canvas.getWidth() / 2,
                        130, paint);
                paint.setTextSize(34);
                String s=spacesOf(8);
                canvas.drawText("Date"+s+"M.Qty" + s +"E.Qty"
                        + s + "Rate"+ s+"Amount" + s + "Paid",
                        canvas.getWidth() / 2,
                        200, paint);
                document.open();
                addMetaData(userModel.getName());
                // true selects createFirstTable, the six-column daily layout with a derived rate.
                addTitlePage(userModel, true);
                document.close();
                FileOutputStream out = new FileOutputStream(path2);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                bitmap.recycle();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ERROR", e.toString());
        }
        if (share) {
            return path2;
        } else return path;
    }


    /**
     * Writes a summary PDF and JPEG, always to todaysummary.pdf and todaysummary.jpg, so each call
     * overwrites the previous pair. The title is 'Today ' plus date, and the table comes from
     * createFirstTable. The entries therefore need the same timestamp, quantity, amount and paid
     * fields as a daily report. Exceptions are swallowed and the chosen path is still returned.
     */
    public String createTodaySymmaryPDF
            (UserModel userModel, boolean share, String date) {
        String path =
                totalP +
                        "pdf" + File.separator +
                        "todaysummary.pdf";
        String path2 = totalP + "image" + File.separator +
                "todaysummary.jpg";
        try {
            if (isCard()) {
                checkDir();
                PdfWriter.getInstance(document, new FileOutputStream
                        (path));
                bitmap =
                        Bitmap.createBitmap
                                (900, 2300, Bitmap
                                        .Config.ARGB_8888);

                canvas = new Canvas(bitmap);
                canvas.drawColor(WHITE);
                paint = new Paint();
                paint.setColor(BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(50);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setTextSize(50);
                canvas.drawText("Today "+date, canvas
                                .getWidth() / 2,
                        70,
                        paint);
                paint.setTextSize(34);
                String s=spacesOf(8);
                canvas.drawText("Name"+s+"M.Qty" + s +"E.Qty"
                        + s + "Amount"+ s+"Paid" + s + "Balance"
                                + s + "Advance",
                        canvas.getWidth() / 2,
                        200, paint);
                document.open();
                // The metadata author is the fixed text Summary, not a client name.
                addMetaData("Summary");
                addTitlePage(userModel, true);
                document.close();
                FileOutputStream out = new FileOutputStream(path2);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                bitmap.recycle();
                out.close();
            }
        } catch (Exception e) {
        }
        if (share) {
            return path2;
        } else return path;
    }

    /**
     * Standard daily PDF and JPEG. The business name is bold at y 70, the client name and period
     * at 130 and 185, and the header at 250. The six-column table from createFirstTable follows on
     * a 900 by 2300 bitmap. On failure the exception text is returned in place of either path.
     */
    public String CreatePdf
            (UserModel userModel, boolean share) {
        String path =
                totalP +
                        "pdf" + File.separator +
                        userModel.getName().replace(" ", "_") + "_"
                        + (userModel.getDate().equals("") ?
                        userModel.getYear().replace(" ", "_") :
                        userModel.getDate())
                        + ".pdf";
        String path2 = totalP + "image" +
                File.separator + userModel.getName().replace(" ", "_") + "_"
                + (userModel.getDate().equals("") ?
                userModel.getYear().replace(" ", "_") :
                userModel.getDate()) + ".jpg";
        try {
            if (isCard()) {
                checkDir();
                PdfWriter.getInstance(document, new FileOutputStream
                        (path));
                bitmap =
                        Bitmap.createBitmap
                                (900, 2300, Bitmap
                                        .Config.ARGB_8888);

                canvas = new Canvas(bitmap);
                canvas.drawColor(WHITE);
                paint = new Paint();
                paint.setColor(BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setTextSize(50);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT,
                        Typeface.BOLD));
                canvas.drawText(userModel.getBusinessName(),
                        canvas.getWidth() / 2,
                        70, paint);

                paint.setTextSize(45);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT,
                        Typeface.NORMAL));
                canvas.drawText(userModel.getName(), canvas
                                .getWidth() / 2,
                        130, paint);
                canvas.drawText(userModel.getDate().equals("") ?
                                userModel.getYear() :
                                userModel.getDate(), canvas.getWidth() / 2,
                        185,
                        paint);
                paint.setTextSize(34);
                String s=spacesOf(8);
                canvas.drawText("Date"+s+"M.Qty" + s +"E.Qty"
                        + s+"Rate" +s+ "Amount" + s + "Paid", canvas.getWidth() / 2,
                        250, paint);
                document.open();
                addMetaData(userModel.getName());
                addTitlePage(userModel, true);
                document.close();
                FileOutputStream out = new FileOutputStream(path2);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                bitmap.recycle();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ERROR", e.toString());
            return e.toString();
        }
        if (share) {
            return path2;
        } else return path;
    }

    /**
     * Fat-based variant on a 1600-wide bitmap with a ten-column header, built through
     * addTitlePagea and createFirstTablea. Those add morning and evening fat and fat rate columns.
     * Returns the exception text on failure.
     */
    public String CreatePdfa
            (UserModel userModel, boolean share) {
        String path =
                totalP +
                        "pdf" + File.separator +
                        userModel.getName().replace(" ", "_") + "_"
                        + (userModel.getDate().equals("") ?
                        userModel.getYear().replace(" ", "_") :
                        userModel.getDate())
                        + ".pdf";
        String path2 = totalP + "image" +
                File.separator + userModel.getName().replace(" ", "_") + "_"
                + (userModel.
                getDate().equals("") ?
                userModel.getYear().replace(" ", "_") :
                userModel.getDate())
                + ".jpg";

        try {
            if (isCard()) {
                checkDir();
                PdfWriter.getInstance(document, new FileOutputStream
                        (path));
                bitmap =
                        Bitmap.createBitmap
                                (1600, 2300, Bitmap
                                        .Config.ARGB_8888);

                canvas = new Canvas(bitmap);
                canvas.drawColor(WHITE);
                paint = new Paint();
                paint.setColor(BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setTextSize(50);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT,
                        Typeface.BOLD));
                canvas.drawText(userModel.getBusinessName(),
                        canvas.getWidth() / 2,
                        70, paint);

                paint.setTextSize(45);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT,
                        Typeface.NORMAL));
                canvas.drawText(userModel.getName(), canvas.getWidth() / 2,
                        130,
                        paint);
                canvas.drawText(userModel.getDate().equals("") ?
                                userModel.getYear() :
                                userModel.getDate(), canvas.getWidth() / 2,
                        185,
                        paint);
                paint.setTextSize(34);
                String s=spacesOf(6);
                canvas.drawText("Date"+s+"M.Qty" + s +"M.Fat" +
                                s+"M.Fat Rate" +s + "E.Qty" + s+ "E.Fat" +
                                s + "E.Fat Rate" + s + "Total Qty"
                        + s + "Amount" + s + "Paid", canvas.getWidth() / 2,
                        250, paint);
                document.open();
                addMetaData(userModel.getName());
                addTitlePagea(userModel, true);
                document.close();
                FileOutputStream out = new FileOutputStream(path2);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                bitmap.recycle();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ERROR", e.toString());
            return e.toString();
        }
        if (share) {
            return path2;
        } else return path;
    }

    /**
     * Variant on a 1400-wide bitmap with an eight-column header, built through addTitlePageb and
     * createFirstTableb. Returns the exception text on failure.
     */
    public String CreatePdfb
            (UserModel userModel, boolean share) {
        String path =
                totalP +
                        "pdf" + File.separator +
                        userModel.getName().replace(" ", "_") + "_"
                        + (userModel.getDate().equals("") ?
                        userModel.getYear().replace(" ", "_") :
                        userModel.getDate())
                        + ".pdf";
        String path2 = totalP + "image" +
                File.separator + userModel.getName().replace(" ", "_") + "_"
                + (userModel.getDate().equals("") ?
                userModel.getYear().replace(" ", "_") :
                userModel.getDate())
                + ".jpg";
        try {


            if (isCard()) {
                checkDir();
                PdfWriter.getInstance(document, new FileOutputStream
                        (path));
                bitmap =
                        Bitmap.createBitmap
                                (1400, 2300, Bitmap
                                        .Config.ARGB_8888);

                canvas = new Canvas(bitmap);
                canvas.drawColor(WHITE);
                paint = new Paint();
                paint.setColor(BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setTextSize(50);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT,
                        Typeface.BOLD));
                canvas.drawText(userModel.getBusinessName(),
                        canvas.getWidth() / 2,
                        70, paint);

                paint.setTextSize(45);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT,
                        Typeface.NORMAL));
                canvas.drawText(userModel.getName(),
                        canvas.getWidth() / 2,
                        130, paint);
                canvas.drawText(userModel.getDate().equals("") ?
                                userModel.getYear() :
                                userModel.getDate(),
                        canvas.getWidth() / 2,
                        185, paint);
                paint.setTextSize(34);
                String s=spacesOf(6);
                canvas.drawText("Date"+s+"M.Qty" + s +"M.Rate" +
                                s+"E.Qty" +
                                s + "E.Rate" + s + "Total Qty"
                                + s
                                + "Amount" + s + "Paid",
                        canvas.getWidth() / 2,
                        250, paint);
                document.open();
                addMetaData(userModel.getName());
                addTitlePageb(userModel, true);
                document.close();
                FileOutputStream out = new FileOutputStream(path2);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                bitmap.recycle();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ERROR", e.toString());
            return e.toString();
        }
        if (share) {
            return path2;
        } else return path;
    }

    /**
     * Same as spaces: n single spaces, empty for zero or less. Used for the gaps in the canvas
     * header lines.
     */
    private String spacesOf(int n){
        String str="";
        for(int i=0; i<n;i++) {
            str=str+" ";
        }
        return str;
    }

    /**
     * Writes the centred preface: blank line, business name, blank line, client name, blank line,
     * period with underscores shown as spaces, three blank lines. Then adds the ten-column fat
     * table when w is true, or the monthly table otherwise, and starts a new page. It must be
     * called between document.open and close.
     */
    private void addTitlePagea
            (UserModel m, boolean w) throws
            DocumentException {
        Paragraph preface = new Paragraph();
        addEmptyLine(preface, 1);
        preface.setAlignment(Element.ALIGN_CENTER);
        preface.add(new Paragraph(m.getBusinessName(), catFont));
        addEmptyLine(preface, 1);
        preface.add(new Paragraph(m.getName(), acatFont));
        addEmptyLine(preface, 1);
        preface.add(new Paragraph((m
                        .getDate().equals("") ?
                        m.getYear() :
                        m.getDate()).replace("_", " "),
                smallBold));
        addEmptyLine(preface, 3);
        document.add(preface);

        if (w) {
            document.add(createFirstTablea(m));
        }else
            document.add(createSecondTable(m));
        document.newPage();

    }

    /**
     * Same preface as addTitlePagea, followed by the eight-column table from createFirstTableb
     * when w is true.
     */
    private void addTitlePageb(UserModel m, boolean w) throws
            DocumentException {
        Paragraph preface = new Paragraph();
        addEmptyLine(preface, 1);
        preface.setAlignment(Element.ALIGN_CENTER);
        preface.add(new Paragraph(m.getBusinessName(), catFont));
        addEmptyLine(preface, 1);
        preface.add(new Paragraph(m.getName(), acatFont));
        addEmptyLine(preface, 1);
        preface.add(new Paragraph((m
                        .getDate().equals("") ?
                        m.getYear() :
                        m.getDate()).replace("_", " "),
                smallBold));
        addEmptyLine(preface, 3);
        document.add(preface);

        if (w) {
            document.add(createFirstTableb(m));
        }else
            document.add(createSecondTable(m));

        document.newPage();

    }


    /**
     * Same preface, followed by createFirstTable when w is true or createSecondTable otherwise.
     * The choice also decides what is drawn onto the canvas.
     */
    private void addTitlePage
            (UserModel m, boolean w) throws
            DocumentException {
        Paragraph preface = new Paragraph();
        addEmptyLine(preface, 1);
        preface.setAlignment(Element.ALIGN_CENTER);
        preface.add(new Paragraph(m.getBusinessName(), catFont));
        addEmptyLine(preface, 1);
        preface.add(new Paragraph(m.getName(), acatFont));
        addEmptyLine(preface, 1);
        preface.add(new Paragraph((m
                        .getDate().equals("") ?
                        m.getYear() :
                        m.getDate()).replace("_", " "),
                smallBold));
        addEmptyLine(preface, 3);
        document.add(preface);

        if (w) {
            document.add(createFirstTable(m));
        }else
        document.add(createSecondTable(m));

        document.newPage();

    }

    /**
     * Draws two lines below the current canvas row. The first is getAddress, labelled Last Balance
     * when zero or more and Last Advance otherwise. The second is the closing figure, which is
     * also returned as a centred paragraph. With balance 1500, paid 1200 and an address of -100 it
     * draws 'Last Advance : 100.0' and 'Balance : 200.0'. It needs the canvas and paint set up by
     * a Create* method.
     */
    public Paragraph B(UserModel m) {

        counter=counter+60;
        double bal = Double.parseDouble(m.getBalance()) -
                Double.parseDouble(m.getPayed());

        long b = (long) bal;

        // Same noise trim as elsewhere: only a fraction whose text is longer than five characters
        // is reformatted to three decimals.
        if (bal - b != 0)
        {
            if (String.valueOf(bal - b).length() > 5)
                bal = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(bal))));
        }
        // getAddress must parse as a number here; a non-numeric value throws to the caller.
        if (Double.parseDouble(m.getAddress()) >= 0) {
            new Paragraph("Last Balance : " + m.getAddress(), smallBold)
                    .setAlignment(Element.ALIGN_CENTER);
            canvas.drawText("Last Balance : " + m.getAddress(),
                    canvas.getWidth() / 2, counter, paint);
        } else {
            new Paragraph("Last Advance : " + -
                    Double.parseDouble(m.getAddress()), smallBold).
                    setAlignment(Element.ALIGN_CENTER);
            canvas.drawText("Last Advance : " + -
                            Double.parseDouble(m.getAddress()),
                    canvas.getWidth() / 2, counter, paint);
        }
counter=counter+60;
        Paragraph p;

        double a = bal + Double.parseDouble(m.getAddress());
        if (a >= 0) {
            p=new Paragraph("Balance : " + a, smallBold);
            p.setAlignment(Element.ALIGN_CENTER);
            canvas.drawText("Balance : " + a,
                    canvas.getWidth() / 2, counter, paint);
        } else {
            p=new Paragraph("Advance : " + -a, smallBold);
            p.setAlignment(Element.ALIGN_CENTER);
            canvas.drawText("Advance : " + -a,
                    canvas.getWidth() / 2, counter, paint);

        }
        return p;
    }


    /**
     * Builds the six-column daily table and draws the same row onto the canvas at the current
     * counter. Canvas columns are centred at xcod plus 0, 145, 292, 442, 597 and 757, and xcod is
     * 70 on the 900-wide canvas. Cells fill left to right and wrap every six, so each row adds
     * exactly six cells in header order.
     */
    public PdfPTable createFirstTable
            (UserModel m) {
        int xcod=canvas.getWidth() / 2 -380;

        PdfPTable table = new PdfPTable(6);
        PdfPCell h1 = new PdfPCell(new Paragraph("Date"));
        PdfPCell h2 = new PdfPCell(new Paragraph("MQty"));
        PdfPCell h3 = new PdfPCell(new Paragraph("EQty"));
        PdfPCell h4 = new PdfPCell(new Paragraph("Rate"));
        PdfPCell h5 = new PdfPCell(new Paragraph("Amount"));
        PdfPCell h6 = new PdfPCell(new Paragraph("Paid"));
        table.addCell(h1);
        table.addCell(h2);
        table.addCell(h3);
        table.addCell(h4);
        table.addCell(h5);
        table.addCell(h6);
        for (UserModel e : m.getModel()) {
            long l = Long.parseLong(e.getDate());
            int y = Integer.parseInt(ManageDate.UNIXYear(l));
            int sm = Integer.parseInt(ManageDate.UNIXMonth(l));
            int day = Integer.parseInt(ManageDate.UNIXDate(l));
            String d = ManageDate.getDayName
                    (day, sm, y).substring(0, 3) +" "+day;
                    ;
            // The amount is rounded to a whole number before display, so 245.6 becomes 246 and is
            // shown as 246.0.
            String bal=String.valueOf(Math.round(Double.parseDouble(e.getBalance())));
            table.addCell(d);
            canvas.drawText(d, xcod, counter, paint);
            double morning=Double.parseDouble(e.getMorning());
            long llm=(long) morning;
            if(morning-llm!=0){
                if (String.valueOf(morning - llm).length() > 5)
                    morning = Double.parseDouble(String.format(
                            Locale.US, "%.3f", Float.parseFloat(String.valueOf(morning))));
            }
            // total is the row's morning plus evening and restarts at zero for every entry.
            double total=0;
            Log.d("Morning",String.valueOf(morning));
            total=total+morning;
            table.addCell(String.valueOf(morning));
            canvas.drawText(String.valueOf(morning),
                    xcod + 145,
                    counter, paint);
            double evening=Double.parseDouble(e.getEvening());
            long lev=(long)evening; if(evening-lev!=0){
                if (String.valueOf(evening - lev).length() > 5)
                    evening = Double.parseDouble(String.format(
                            Locale.US, "%.3f", Float.parseFloat(String.valueOf(evening))));
            }
            total=total+evening;
            Log.d("Evening",String.valueOf(evening));
            table.addCell(String.valueOf(evening));
            canvas.drawText(String.valueOf(evening),
                    xcod + 292,
                    counter, paint);
            // The entry's rate is parsed and logged, but the Rate column shows the amount divided
            // by the row's quantity. 246 over 9 gives 27.33, and 0 over 0 gives NaN, shown as 0.
            double rate=Double.parseDouble(e.getRate());
            long lr=(long) rate; if(rate-lr!=0) {
                if (String.valueOf(rate - lr).length() > 5)
                    rate = Double.parseDouble(String.format(
                            Locale.US, "%.3f", Float.parseFloat(String.valueOf(rate))));
            }
            Log.d("Rate",String.valueOf(rate));
            double balance=Double.parseDouble(bal);
            long lbal=(long) balance;
            if(balance-lbal!=0){
                if (String.valueOf(balance - lbal).length() > 5)
                    balance = Double.parseDouble(String.format(
                            Locale.US, "%.3f", Float.parseFloat(String.valueOf(balance))));
            }

            String ttl=String.format("%.2f",balance/total);
            if(ttl.equals("NaN"))
                ttl="0";
            canvas.drawText(ttl,
                    xcod + 442,
                    counter, paint);
            table.addCell(ttl);
            String amount=String.valueOf(balance);
            table.addCell(amount);
                    Log.d("Bal",String.valueOf(balance));
            canvas.drawText(amount,
                    xcod + 597,
                    counter, paint);
            table.addCell(e.getPayed());
            canvas.drawText(e.getPayed(),
                    xcod + 757,
                    counter, paint);
            // Each row moves 60 pixels down. Rows start at 300, so with n entries the totals row
            // lands at 310 + 60n and the two footer lines at 360 + 60n and 410 + 60n. For 31
            // entries the last line is at 2270, inside the 2300-high bitmap; anything drawn past
            // the bottom edge does not appear.
            counter=counter+60;

        }

        // The += 10 inside the argument leaves a 10-pixel gap before the totals row and keeps
        // counter at that row for the cells that follow.
        canvas.drawText("Total",
                xcod,
                counter
                        += 10, paint);

        table.addCell("Total");
        // In the totals row, the canvas shows the trimmed morning total while the table cell gets
        // the raw text. The Rate column here shows the aggregate's getRate, not a derived value.
        double morning=Double.parseDouble(m.getMorning());
        long llm=(long) morning;
        if(morning-llm!=0){
            if (String.valueOf(morning - llm).length() > 5)
                morning = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(morning))));
        }
        canvas.drawText
                (String.valueOf(morning),
                        xcod + 145,
                        counter
                                , paint);
        table.addCell
                (m.getMorning());
        double evening=Double.parseDouble(m.getEvening());
        long lev=(long)evening; if(evening-lev!=0){
            if (String.valueOf(evening - lev).length() > 5)
                evening = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(evening))));
        }
        canvas.drawText
                (String.valueOf(evening),
                        xcod + 292,
                        counter
                                , paint);
        table.addCell
                (String.valueOf(evening));
        double rate=Double.parseDouble(m.getRate());
        long lr=(long) rate; if(rate-lr!=0) {
            if (String.valueOf(rate - lr).length() > 5)
                rate = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(rate))));
        }
        table.addCell
                (String.valueOf(rate));
        canvas.drawText
                (String.valueOf(rate),
                        xcod + 442,
                        counter
                                , paint);
        double balance=Double.parseDouble(m.getBalance());
        long lbal=(long) balance;
        if(balance-lbal!=0){
            if (String.valueOf(balance - lbal).length() > 5)
                balance = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(balance))));
        }
        canvas.drawText
                (String.valueOf(balance),
                        xcod + 597,
                        counter
                                , paint);
        table.addCell
                (String
                        .valueOf(balance));
        canvas.drawText
                (m.getPayed(),
                        xcod + 757,
                        counter
                                , paint);
        table.addCell(m.getPayed());
        double pay=Double.parseDouble(m.getPayed());

        // Footer lines for getAreaId and getIsActive, each spanning all six columns and drawn 50
        // pixels below the line before. counter advances while the arguments are evaluated, before
        // drawText runs, so it moves even when drawing throws. Any exception is swallowed and that
        // line is left out of the table.
        try{
            canvas.drawText
                    (m.getAreaId(),
                            canvas
                                    .getWidth() / 2,
                            counter
                                    += 50, paint);
            PdfPCell c = new PdfPCell(new Paragraph(m.getAreaId()));
            c.setColspan(6);

            table.addCell(c);
        }catch (
                Exception e) {
        }

        try {
            PdfPCell c = new PdfPCell(new Paragraph(m.getIsActive()));
            canvas.drawText
                    (m.getIsActive(),
                            canvas
                                    .getWidth() / 2,
                            counter
                                    += 50, paint);
            c.setColspan(6);
            table.addCell(c);
        }
        catch (Exception e){}
        return table;
    }
    /**
     * Eight-column variant: Date, MQty, MRate, EQty, ERate, Total Qty, Amount and Paid. The MRate
     * cells take getMFat and the ERate cells take getMFatRate. Canvas columns sit at xcod plus 0,
     * 130, 275, 422, 569, 719, 889 and 1039, and xcod is 180 on the 1400-wide canvas.
     */
    public PdfPTable createFirstTableb
            (UserModel m) {
        int xcod=canvas.getWidth() / 2 -520;

        PdfPTable table = new PdfPTable(8);
        PdfPCell h1 = new PdfPCell(new Paragraph("Date"));
        PdfPCell h2 = new PdfPCell(new Paragraph("MQty"));
        PdfPCell h7 = new PdfPCell(new Paragraph("MRate"));

        PdfPCell h3 = new PdfPCell(new Paragraph("EQty"));
        PdfPCell h8 = new PdfPCell(new Paragraph("ERate"));

        PdfPCell h4 = new PdfPCell(new Paragraph("Total Qty"));
        PdfPCell h5 = new PdfPCell(new Paragraph("Amount"));
        PdfPCell h6 = new PdfPCell(new Paragraph("Paid"));
        table.addCell(h1);
        table.addCell(h2);
        table.addCell(h7);
        table.addCell(h3);
        table.addCell(h8);
        table.addCell(h4);
        table.addCell(h5);
        table.addCell(h6);
        // total accumulates every row's quantity for the totals row's Total Qty cell, unlike
        // createFirstTable, where the per-row total restarts.
        double total=0;
        for (UserModel e : m.getModel()) {

            long l = Long.parseLong(e.getDate());
            int y = Integer.parseInt(ManageDate.UNIXYear(l));
            int sm = Integer.parseInt(ManageDate.UNIXMonth(l));
            int day = Integer.parseInt(ManageDate.UNIXDate(l));
            String d = ManageDate.getDayName
                    (day, sm, y).substring(0, 3) +" "+day;
            ;
            String bal=String.valueOf(Math.round(Double.parseDouble(e.getBalance())));
            table.addCell(d);

            canvas.drawText(d, xcod, counter, paint);
            double morning=Double.parseDouble(e.getMorning());
            long llm=(long) morning;
            if(morning-llm!=0){
                if (String.valueOf(morning - llm).length() > 5)
                    morning = Double.parseDouble(String.format(
                            Locale.US, "%.3f", Float.parseFloat(String.valueOf(morning))));
            }
            double totalmrn=0;
            Log.d("Morning",String.valueOf(morning));
            totalmrn=totalmrn+morning;
            table.addCell(String.valueOf(morning));
            canvas.drawText(String.valueOf(morning),
                    xcod + 130,
                    counter, paint);
            table.addCell(e.getMFat());
            canvas.drawText(e.getMFat(),
                    xcod + 275,
                    counter, paint);
            double evening=Double.parseDouble(e.getEvening());
            long lev=(long)evening; if(evening-lev!=0){
                if (String.valueOf(evening - lev).length() > 5)
                    evening = Double.parseDouble(String.format(
                            Locale.US, "%.3f", Float.parseFloat(String.valueOf(evening))));
            }
            totalmrn=totalmrn+evening;
            total = total+totalmrn;
            Log.d("Evening",String.valueOf(evening));
            table.addCell(String.valueOf(evening));
            canvas.drawText(String.valueOf(evening),
                    xcod + 422,
                    counter, paint);

            table.addCell(e.getMFatRate());
            canvas.drawText(e.getMFatRate(),
                    xcod + 569,
                    counter, paint);
            double rate=Double.parseDouble(e.getRate());
            long lr=(long) rate; if(rate-lr!=0) {
                if (String.valueOf(rate - lr).length() > 5)
                    rate = Double.parseDouble(String.format(
                            Locale.US, "%.3f", Float.parseFloat(String.valueOf(rate))));
            }
            Log.d("Rate",String.valueOf(rate));
            double balance=Double.parseDouble(bal);
            long lbal=(long) balance;
            if(balance-lbal!=0){
                if (String.valueOf(balance - lbal).length() > 5)
                    balance = Double.parseDouble(String.format(
                            Locale.US, "%.3f", Float.parseFloat(String.valueOf(balance))));
            }
            // Total Qty per row is morning plus evening at one decimal, so 4.25 and 4.5 show 8.8.
            canvas.drawText(String.format("%.1f",totalmrn),
                    xcod + 719,
                    counter, paint);
            table.addCell(String.format("%.1f",totalmrn));
            String amount=String.valueOf(balance);
            table.addCell(amount);
            Log.d("Bal",String.valueOf(balance));
            canvas.drawText(amount,
                    xcod + 889,
                    counter, paint);

            table.addCell(e.getPayed());
            canvas.drawText(e.getPayed(),
                    xcod + 1039,
                    counter, paint);
            counter=counter+60;

        }

        canvas.drawText("Total",
                xcod,
                counter
                        += 10, paint);

        table.addCell("Total");
        double morning=Double.parseDouble(m.getMorning());
        long llm=(long) morning;
        if(morning-llm!=0){
            if (String.valueOf(morning - llm).length() > 5)
                morning = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(morning))));
        }
        canvas.drawText
                (String.valueOf(morning),
                        xcod + 130,
                        counter
                                , paint);
        table.addCell
                (m.getMorning());
        // The two rate columns stay empty on the totals row so the remaining cells keep their
        // columns; the empty canvas draws mirror them.
        canvas.drawText
                (""
                        , xcod + 275,
                        counter
                                , paint);
        table.addCell
                ("");
        double evening=Double.parseDouble(m.getEvening());
        long lev=(long)evening; if(evening-lev!=0){
            if (String.valueOf(evening - lev).length() > 5)
                evening = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(evening))));
        }
        canvas.drawText
                (String.valueOf(evening),
                        xcod + 422,
                        counter
                                , paint);
        table.addCell
                (String.valueOf(evening));
        canvas.drawText
                (""
                        ,
                        xcod + 567,
                        counter
                                , paint);
        table.addCell
                ("");
        // The summed quantity is trimmed like single values, so a sum such as 0.30000000000000004
        // prints as 0.3.
        long lr=(long) total; if(total-lr!=0) {
            if (String.valueOf(total - lr).length() > 5)
                total = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(total))));
        }
        table.addCell
                (String.valueOf(total));
        canvas.drawText
                (String.valueOf(total),
                        xcod + 717,
                        counter
                                , paint);
        double balance=Double.parseDouble(m.getBalance());
        long lbal=(long) balance;
        if(balance-lbal!=0){
            if (String.valueOf(balance - lbal).length() > 5)
                balance = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(balance))));
        }
        canvas.drawText
                (String.valueOf(balance),
                        xcod + 887,
                        counter
                                , paint);
        table.addCell
                (String
                        .valueOf(balance));
        canvas.drawText
                (m.getPayed(),
                        xcod + 1037,
                        counter
                                , paint);
        table.addCell(m.getPayed());
        double pay=Double.parseDouble(m.getPayed());

        // Footer lines as in createFirstTable, each spanning all eight columns.
        try {
            canvas.drawText
                    (m.getAreaId(),
                            canvas
                                    .getWidth() / 2,
                            counter
                                    += 50, paint);
            PdfPCell c = new PdfPCell(new Paragraph(m.getAreaId()));
            c.setColspan(8);

            table.addCell(c);
        }
        catch (
                Exception e) {
        }

        try {
            PdfPCell c = new PdfPCell(new Paragraph(m.getIsActive()));
            canvas.drawText
                    (m.getIsActive(),
                            canvas
                                    .getWidth() / 2,
                            counter
                                    += 50, paint);
            c.setColspan(8);
            table.addCell(c);
        }
        catch (Exception e){}
        return table;
    }

    /**
     * Ten-column fat variant: morning and evening each get quantity, fat and fat rate, followed by
     * Total Qty, Amount and Paid. xcod is 90 on the 1600-wide canvas. The columns sit at xcod plus
     * 0, 130, 275, 420, 607, 752, 897, 1087, 1272 and 1422.
     */
    public PdfPTable createFirstTablea
            (UserModel m) {
        int xcod=canvas.getWidth() / 2 -710;

        PdfPTable table = new PdfPTable(10);
        PdfPCell h1 = new PdfPCell(new Paragraph("Date"));
        PdfPCell h2 = new PdfPCell(new Paragraph("MQty"));
        PdfPCell h3 = new PdfPCell(new Paragraph("MFat"));
        PdfPCell h4 = new PdfPCell(new Paragraph("MFat Rate"));

        PdfPCell h5 = new PdfPCell(new Paragraph("EQty"));
        PdfPCell h6 = new PdfPCell(new Paragraph("EFat"));
        PdfPCell h7 = new PdfPCell(new Paragraph("EFat Rate"));
        PdfPCell h8 = new PdfPCell(new Paragraph("Total Qty"));
        PdfPCell h9 = new PdfPCell(new Paragraph("Amount"));
        PdfPCell h10 = new PdfPCell(new Paragraph("Paid"));
        table.addCell(h1);
        table.addCell(h2);
        table.addCell(h3);
        table.addCell(h4);
        table.addCell(h5);
        table.addCell(h6);
        table.addCell(h7);
        table.addCell(h8);
        table.addCell(h9);
        table.addCell(h10);
double total=0;
        for (UserModel e : m.getModel()) {
            long l = Long.parseLong(e.getDate());
            int y = Integer.parseInt(ManageDate.UNIXYear(l));
            int sm = Integer.parseInt(ManageDate.UNIXMonth(l));
            int day = Integer.parseInt(ManageDate.UNIXDate(l));
            String d = ManageDate.getDayName
                    (day, sm, y).substring(0, 3) +" "+day;
                    ;
            String bal=String.valueOf(Math.round(Double.parseDouble(e.getBalance())));
            table.addCell(d);
            canvas.drawText(d, xcod, counter, paint);
            double morning=Double.parseDouble(e.getMorning());
            long llm=(long) morning;
            if(morning-llm!=0){
                if (String.valueOf(morning - llm).length() > 5)
                    morning = Double.parseDouble(String.format(
                            Locale.US, "%.3f", Float.parseFloat(String.valueOf(morning))));
            }
            double totalmrn=0;
            Log.d("Morning",String.valueOf(morning));
            totalmrn=totalmrn+morning;
            table.addCell(String.valueOf(morning));
            canvas.drawText(String.valueOf(morning),
                    xcod + 130,
                    counter, paint);
            table.addCell(e.getMFat());
            canvas.drawText(e.getMFat(),
                    xcod + 275,
                    counter, paint);
            table.addCell(e.getMFatRate());
            canvas.drawText(e.getMFatRate(),
                    xcod + 420,
                    counter, paint);

            double evening=Double.parseDouble(e.getEvening());
            long lev=(long)evening; if(evening-lev!=0){
                if (String.valueOf(evening - lev).length() > 5)
                    evening = Double.parseDouble(String.format(
                            Locale.US, "%.3f", Float.parseFloat(String.valueOf(evening))));
            }
            totalmrn=totalmrn+evening;
            Log.d("Evening",String.valueOf(evening));
            table.addCell(String.valueOf(evening));
            canvas.drawText(String.valueOf(evening),
                    xcod + 607,
                    counter, paint);

            table.addCell(e.getEFat());
            canvas.drawText(e.getEFat(),
                    xcod + 752,
                    counter, paint);
            table.addCell(e.getEFatRate());
            canvas.drawText(e.getEFatRate(),
                    xcod + 897,
                    counter, paint);

            double rate=Double.parseDouble(e.getRate());
            long lr=(long) rate; if(rate-lr!=0) {
                if (String.valueOf(rate - lr).length() > 5)
                    rate = Double.parseDouble(String.format(
                            Locale.US, "%.3f", Float.parseFloat(String.valueOf(rate))));
            }
            Log.d("Rate",String.valueOf(rate));
            double balance=Double.parseDouble(bal);
            long lbal=(long) balance;
            if(balance-lbal!=0){
                if (String.valueOf(balance - lbal).length() > 5)
                    balance = Double.parseDouble(String.format(
                            Locale.US, "%.3f", Float.parseFloat(String.valueOf(balance))));
            }
            total=total+totalmrn;
            canvas.drawText(String.format("%.1f",totalmrn),
                    xcod + 1087,
                    counter, paint);
            table.addCell(String.format("%.1f",totalmrn));
            // Unlike the six- and eight-column tables, the Amount cell here uses the unrounded
            // entry amount at two decimals, so 245.6 shows as 245.60. The rounded value above is
            // only logged.
            double leee=Double.parseDouble(e.getBalance());
            table.addCell(String.format("%.2f",leee));
            Log.d("Bal",String.valueOf(balance));
            canvas.drawText(String.format("%.2f",leee),
                    xcod + 1272,
                    counter, paint);

            table.addCell(e.getPayed());
            canvas.drawText(e.getPayed(),
                    xcod + 1422,
                    counter, paint);
            counter=counter+60;

        }

        canvas.drawText("Total",
                xcod,
                counter
                        += 10, paint);

        table.addCell("Total");
        double morning=Double.parseDouble(m.getMorning());
        long llm=(long) morning;
        if(morning-llm!=0){
            if (String.valueOf(morning - llm).length() > 5)
                morning = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(morning))));
        }
        canvas.drawText
                (String.valueOf(morning),
                        xcod + 130,
                        counter
                                , paint);
        // The totals row puts two empty cells after the morning total and two after the evening
        // total, filling the fat and fat-rate columns so all ten cells stay aligned.
        table.addCell
                (m.getMorning());
        table.addCell
                ("");
        table.addCell
                ("");
        canvas.drawText
                (""
                        , xcod + 275,
                        counter
                                , paint);
        canvas.drawText
                (""
                        , xcod + 420,
                        counter
                                , paint);
        double evening=Double.parseDouble(m.getEvening());
        long lev=(long)evening; if(evening-lev!=0){
            if (String.valueOf(evening - lev).length() > 5)
                evening = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(evening))));
        }
        canvas.drawText
                (String.valueOf(evening),
                        xcod + 607,
                        counter
                                , paint);
        table.addCell
                (String.valueOf(evening));
        table.addCell
                ("");
        table.addCell
                ("");
        canvas.drawText
                (""
                        , xcod + 752,
                        counter
                                , paint);
        canvas.drawText
                (""
                        , xcod + 897,
                        counter
                                , paint);
        long lr=(long) total; if(total-lr!=0) {
            if (String.valueOf(total - lr).length() > 5)
                total = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(total))));
        }
        table.addCell
                (String.valueOf(total));
        canvas.drawText
                (String.valueOf(total),
                        xcod + 1087,
                        counter
                                , paint);
        double balance=Double.parseDouble(m.getBalance());
        long lbal=(long) balance;
        if(balance-lbal!=0){
            if (String.valueOf(balance - lbal).length() > 5)
                balance = Double.parseDouble(String.format(
                        Locale.US, "%.3f", Float.parseFloat(String.valueOf(balance))));
        }
        canvas.drawText
                (String.valueOf(balance),
                        xcod + 1272,
                        counter
                                , paint);
        table.addCell
                (String
                        .valueOf(balance));
        canvas.drawText
                (m.getPayed(),
                        xcod + 1422,
                        counter
                                , paint);
        table.addCell(m.getPayed());
        double pay=Double.parseDouble(m.getPayed());

        // Footer lines as in createFirstTable, each spanning all ten columns.
        try {
            canvas.drawText
                    (m.getAreaId(),
                            canvas
                                    .getWidth() / 2,
                            counter
                                    += 50, paint);
            PdfPCell c = new PdfPCell(new Paragraph(m.getAreaId()));
            c.setColspan(10);

            table.addCell(c);
        }
        catch (
                Exception e) {
        }

        try {
            PdfPCell c = new PdfPCell(new Paragraph(m.getIsActive()));
            canvas.drawText
                    (m.getIsActive(),
                            canvas
                                    .getWidth() / 2,
                            counter
                                    += 50, paint);
            c.setColspan(10);
            table.addCell(c);
        }
        catch (Exception e){}
        return table;
    }

    /**
     * Five-column monthly table for the yearly report: month, morning, evening, amount and paid.
     * Amounts and payments are rounded to whole numbers, so 1249.6 shows as 1250. Canvas columns
     * are 190 pixels apart from xcod, which is 70 on the 900-wide canvas. The canvas shows only
     * the first three letters of the month, so a month text shorter than three characters throws
     * and ends the report.
     */
    public
    PdfPTable createSecondTable
            (UserModel m) {
        int xcod = (int) canvas.getWidth() / 2 - 380;

        PdfPTable table = new PdfPTable(5);
        PdfPCell h1 = new PdfPCell
                (
                        new Paragraph
                                ("Month"));
        PdfPCell h2 =
                new PdfPCell
                        (new
                                Paragraph
                                ("M.Qty"));
        PdfPCell h3 =
                new PdfPCell
                        (new Paragraph("E.Qty"));
        PdfPCell h4 =
                new PdfPCell
                        (new Paragraph("Amount"));
        PdfPCell h5 =
                new PdfPCell
                        (new Paragraph("Paid"));
        table.addCell
                (h1);
        table.addCell
                (h2);
        table.addCell
                (h3);
        table.addCell
                (h4);
        table.addCell
                (h5);
        for
        (UserModel e : m
                .getModel
                        ()) {
            String bal =
                    String
                            .valueOf
                                    (Math
                                            .round
                                                    (Double
                                                                    .parseDouble
                                                                            (e.getBalance())
                                            )
                                    )
                    ;
            String pay = String
                    .valueOf(Math.round (Double.parseDouble(e.getPayed()))
           );
            table.addCell(e.getMonth())
            ;
            table.addCell(e.
                    getMorning()
            );
            table.addCell(e
                    .getEvening
                            ()
            );
            table.addCell
                    (String
                            .valueOf
                                    (bal)
                    )
            ;
            table.addCell
                    (String.valueOf
                            (pay)
                    )
            ;
            canvas.drawText
                    (e.getMonth
                                    ()
                                    .substring(0,
                                            3),
                            xcod,
                            counter, paint)
            ;
            canvas.drawText
                    (e.getMorning
                                    ()
                            , xcod +
                            190,
                            counter, paint)
            ;
            canvas.drawText
                    (e.getEvening
                                    ()
                            , xcod +
                            (190
                                    * 2),
                            counter, paint)
            ;
            canvas.drawText
                    (bal
                            , xcod +
                            (190
                                    * 3),
                            counter, paint)
            ;
            canvas.drawText
                    (pay
                            , xcod +
                            (190
                                    * 4),
                            counter, paint)
            ;
            counter = counter +
                    60;
        }
        // The totals row uses the aggregate's text as stored, without rounding, on both the canvas
        // and the table.
        canvas.drawText
                (
                        "Total"
                        ,
                        xcod,
                        counter
                                +=
                                10, paint)
        ;
        canvas.drawText
                (
                        m.getMorning
                                ()
                        ,
                        xcod + 190,
                        counter
                        , paint)
        ;
        canvas.drawText
                (
                        m.getEvening
                                ()
                        ,
                        xcod
                                +
                                190
                                * 2,
                        counter
                        , paint)
        ;
        canvas.drawText
                (
                        m.getBalance
                                ()
                        ,
                        xcod
                                +
                                190
                                * 3,
                        counter
                        , paint)
        ;
        canvas.drawText
                (
                        m.getPayed
                                ()
                        ,
                        xcod
                                +
                                (190
                                        * 4),
                        counter
                        , paint)
        ;
        table.addCell
                (
                        "Total")
        ;
        table.addCell
                (
                        m.getMorning
                                ())
        ;
        table.addCell
                (
                        m.getEvening
                                ())
        ;
        table.addCell
                (
                        m.getBalance
                                ())
        ;
        table.addCell
                (
                        m.getPayed
                                ())
        ;

        return table
                ;
    }

    /**
     * Adds a numbered, unlettered list of three fixed items to the section, with a symbol indent
     * of 10.
     */
    private void createList
            (
                    Section
                            subCatPart
            ) {
        List list = new List(true, false, 10);
        list.add(new
                ListItem
                ("First point"));
        list.add(new
                ListItem
                ("Second point"));
        list.add(new
                ListItem
                ("Third point"));
        subCatPart.add
                (list)
        ;
    }

    /**
     * Appends one paragraph holding a single space per count, giving that many blank lines; zero
     * or a negative number adds none.
     */
    private
    void addEmptyLine
            (Paragraph
                    paragraph,
             int number
            ) {
        for (int i = 0;
             i <
                     number; i++
        ) {
            paragraph
                    .add
                            (new
                                    Paragraph
                                            (
                                                    " "
                                            )
                            );
        }
    }

    /**
     * Sets the PDF info entries: a fixed title, keywords and creator, the creation time from new
     * Date() in the subject, and the given name as author. The Create* methods call it right after
     * document.open.
     */
    private
    void addMetaData
            (String username
            ) {
        document
                .addTitle
                        ("Report"
                        )
        ;
        document
                .addSubject
                        ("This PDF is created at " +
                                new
                                        Date
                                        ())
        ;
        document
                .addKeywords
                        ("month,report,year,day")
        ;
        document
                .addAuthor
                        (username
                        )
        ;
        document
                .addCreator
                        ("creator@mail.example"
                        )
        ;
    }

    /**
     * Returns true only when the external storage state is MEDIA_MOUNTED; a read-only mount or a
     * missing card returns false. The methods that check it then skip writing, while those that
     * return a path still return it.
     */
    public
    boolean isCard
            () {
        String
                state =
                android.os.Environment.getExternalStorageState();
        if (state
                .equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds two chapters through iText's Chapter and Section classes and adds them to the
     * document. The first has two sections: one holds a short paragraph, the other three
     * paragraphs, a numbered list and five blank lines. The second chapter has one section. It
     * must run while the document is open.
     */
    private void addContent()
            throws DocumentException {
        Anchor
                anchor =
                new Anchor
                        ("First Chapter", catFont
                        );
        // The anchor name turns the chapter heading into a named destination that links can
        // target.
        anchor.setName
                (
                        "First Chapter"
                );
        // Second parameter is the number of the chapter
        Chapter catPart =
                new Chapter
                        (new Paragraph(anchor),
                                1
                        );
        Paragraph subPara = new
                Paragraph
                ("Subcategory 1",
                        subFont);
        Section subCatPart =
                catPart.addSection
                        (subPara
                        );
        subCatPart.add(new
                Paragraph
                ("Hello"));
        subPara =
                new Paragraph
                        ("Subcategory 2",
                                subFont);
        subCatPart =
                catPart.addSection
                        (subPara
                        );
        subCatPart.add(new
                Paragraph
                ("Paragraph 1"));
        subCatPart.add(new
                Paragraph
                ("Paragraph 2"));
        subCatPart.add(new
                Paragraph
                ("Paragraph 3"));
        createList
                (subCatPart);
        Paragraph paragraph =
                new Paragraph
                        ();
        addEmptyLine
                (paragraph, 5
                );
        subCatPart.add
                (paragraph
                );
        document.add
                (catPart
                );
        anchor
                =
                new Anchor
                        (
                                "Second Chapter"
                                , catFont
                        );
        anchor.setName
                ("Second Chapter"
                );
        // This chapter is also numbered 1, the same number as the first.
        catPart
                =
                new Chapter
                        (new
                                Paragraph
                                (anchor),
                                1
                        );
        subPara =
                new Paragraph
                        ("Subcategory",
                                subFont);
        subCatPart =
                catPart.addSection
                        (subPara
                        );
        subCatPart.add(new
                Paragraph
                ("This is a very important message"
                )
        );
        document.add
                (catPart
                );
    }
}
