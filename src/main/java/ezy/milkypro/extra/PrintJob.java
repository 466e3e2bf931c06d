package ezy.milkypro.extra;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ESC/POS text for a receipt printer. Size 1 is normal text, 3 a large bold title and 4 medium
 * (double height); align 0 is left, 1 centre and 2 right.
 */
public class PrintJob {
    private OutputStream outputStream;

    public PrintJob(Context context, OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public void printCustom(String msg, int size, int align) {
        byte mode;
        switch (size) {
            case 3:
                mode = 0x38; // bold, double height and width
                break;
            case 4:
                mode = 0x10; // double height
                break;
            default:
                mode = 0x00;
        }
        try {
            outputStream.write(new byte[]{0x1B, 0x21, mode});
            outputStream.write(new byte[]{0x1B, 0x61, (byte) align});
            outputStream.write(msg.getBytes());
            outputStream.write(0x0A);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void printNewLine() {
        try {
            outputStream.write(0x0A);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** n spaces. */
    public String spaces(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(' ');
        }
        return s.toString();
    }
}
