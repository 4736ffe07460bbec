// Replaces the outside library thebat.lib.validutil (no registry serves it): checks the text of
// edit fields against Android's phone number and e-mail patterns.
package thebat.lib.validutil;

import android.util.Patterns;
import android.widget.EditText;

public final class ValidUtils {

    private ValidUtils() {
    }

    /** True when every field holds a phone number (digits, spaces, +, -, parentheses; 7 digits or more). */
    public static boolean validateMobileNumber(EditText... fields) {
        for (EditText field : fields) {
            String text = field.getText().toString().trim();
            if (!Patterns.PHONE.matcher(text).matches() || text.replaceAll("\\D", "").length() < 7) {
                return false;
            }
        }
        return true;
    }

    /** True when every field holds an e-mail address. */
    public static boolean validateEmail(EditText... fields) {
        for (EditText field : fields) {
            if (!Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches()) {
                return false;
            }
        }
        return true;
    }
}
