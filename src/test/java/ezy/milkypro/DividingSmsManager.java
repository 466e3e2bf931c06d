package ezy.milkypro;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * SmsManager.divideMessage needs the phone's SMS service, which Robolectric lacks: here a long text is cut
 * into 153-character parts. Named in robolectric.properties, so every test's SmsManager has it.
 */
@Implements(SmsManager.class)
public class DividingSmsManager extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); i += 153) {
            parts.add(text.substring(i, Math.min(text.length(), i + 153)));
        }
        return parts;
    }
}
