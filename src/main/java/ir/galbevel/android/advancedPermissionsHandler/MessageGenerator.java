/*
 * Builds localized text naming which Android runtime permissions are being asked for, in two
 * forms: an alert-dialog message and a toast message. Each permission string is matched against
 * Manifest constants and mapped to its own string resource. The descriptions are joined with a
 * separator, and the joined text is wrapped between a prefix and a suffix resource chosen for the
 * message kind. Every method reads resources only through the Context it is given and keeps no
 * state between calls.
 */
package ir.galbevel.android.advancedPermissionsHandler;

import android.content.Context;

import static android.Manifest.permission.*;

/**
 * Holds only static helpers and is package-private, so only code in this package can build these
 * messages.
 */
class MessageGenerator {

    public static String generateMessageForThesePermissions(String[] permissions, Context context) {
        String result = "";
        for (String permission : permissions) {
            // The separator is placed before every element, the first one included, so two
            // permissions give " ،A ،B". An empty array gives an empty string. A permission with
            // no match still adds the separator with nothing after it.
            result = result + " ،" + generateMessageForThisPermission(permission, context);
        }
        return result;
    }

    /**
     * Compares the string with equals against each Manifest constant in turn, and the first match
     * picks the resource. Unmatched names return an empty string. A null permission throws
     * NullPointerException at the first equals call.
     */
    public static String generateMessageForThisPermission(String permission, Context context) {
        String result = "";

        if (permission.equals(WRITE_EXTERNAL_STORAGE)) {
            result += context.getString(R.string.WRITE_EXTERNAL_STORAGE);
        }
        else if (permission.equals(READ_EXTERNAL_STORAGE)) {
            result += context.getString(R.string.READ_EXTERNAL_STORAGE);
        }
        else if (permission.equals(SEND_SMS)) {
            result += context.getString(R.string.SEND_SMS);
        }
        else if (permission.equals(RECEIVE_SMS)) {
            result += context.getString(R.string.RECEIVE_SMS);
        }
        else if (permission.equals(READ_SMS)) {
            result += context.getString(R.string.READ_SMS);
        }
        else if (permission.equals(CAMERA)) {
            result += context.getString(R.string.CAMERA);
        }
        else if (permission.equals(READ_CONTACTS)) {
            result += context.getString(R.string.READ_CONTACTS);
        }
        else if (permission.equals(READ_CALENDAR)) {
            result += context.getString(R.string.READ_CALENDAR);
        }
        else if (permission.equals(WRITE_CALENDAR)) {
            result += context.getString(R.string.WRITE_CALENDAR);
        }
        else if (permission.equals(WRITE_CONTACTS)) {
            result += context.getString(R.string.WRITE_CONTACTS);
        }
        else if (permission.equals(GET_ACCOUNTS)) {
            result += context.getString(R.string.GET_ACCOUNTS);
        }
        else if (permission.equals(ACCESS_FINE_LOCATION)) {
            result += context.getString(R.string.ACCESS_FINE_LOCATION);
        }
        else if (permission.equals(ACCESS_COARSE_LOCATION)) {
            result += context.getString(R.string.ACCESS_COARSE_LOCATION);
        }
        else if (permission.equals(RECORD_AUDIO)) {
            result += context.getString(R.string.RECORD_AUDIO);
        }
        else if (permission.equals(READ_PHONE_STATE)) {
            result += context.getString(R.string.READ_PHONE_STATE);
        }
        else if (permission.equals(CALL_PHONE)) {
            result += context.getString(R.string.CALL_PHONE);
        }
        else if (permission.equals(READ_CALL_LOG)) {
            result += context.getString(R.string.READ_CALL_LOG);
        }
        else if (permission.equals(WRITE_CALL_LOG)) {
            result += context.getString(R.string.WRITE_CALL_LOG);
        }
        else if (permission.equals(ADD_VOICEMAIL)) {
            result += context.getString(R.string.ADD_VOICEMAIL);
        }
        else if (permission.equals(USE_SIP)) {
            result += context.getString(R.string.USE_SIP);
        }
        else if (permission.equals(PROCESS_OUTGOING_CALLS)) {
            result += context.getString(R.string.PROCESS_OUTGOING_CALLS);
        }
        else if (permission.equals(BODY_SENSORS)) {
            result += context.getString(R.string.BODY_SENSORS);
        }
        else if (permission.equals(RECEIVE_WAP_PUSH)) {
            result += context.getString(R.string.RECEIVE_WAP_PUSH);
        }
        else if (permission.equals(RECEIVE_MMS)) {
            result += context.getString(R.string.RECEIVE_MMS);
        }


        // Holds at most one resource string, because the branches are exclusive and result starts
        // empty.
        return result;
    }

    static String makeAlertDialogMessage(String[] permissions, Context context) {
        String alertMsgInDialog_pre = context.getResources().getString(R.string.alert_pre);
        String alertMsgInDialog_post = context.getResources().getString(R.string.alert_post);

        // The joined list already begins with its separator, so the text reads as the prefix, two
        // spaces, then " ،A ,B" style items, a space and the suffix.
        return alertMsgInDialog_pre + " " + generateMessageForThesePermissions(permissions, context) + " " + alertMsgInDialog_post;
    }

    /**
     * Same layout as the alert message, but with the toast prefix and suffix resources.
     */
    static String makeToastDialogMessage(String[] permissions, Context context) {
        String toastMsgInSettings_pre = context.getResources().getString(R.string.toast_pre);
        String toastMsgInSettings_post = context.getResources().getString(R.string.toast_post);

        return toastMsgInSettings_pre + " " + generateMessageForThesePermissions(permissions ,context) + " " + toastMsgInSettings_post;
    }


}
