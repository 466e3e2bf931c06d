package ezy.milkypro.extra;

import java.io.FileInputStream;

public class FIles {

    /** Text of the file <name> in the Milky folder, or "" when it cannot be read. */
    public String readFile(String name) {
        try {
            return Networking.read(new FileInputStream(new PDF().totalP + name));
        } catch (Exception e) {
            return "";
        }
    }
}
