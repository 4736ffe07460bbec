// Replaces the outside library ir.galbevel.android.advancedPermissionsHandler (no registry serves
// it; its MessageGenerator is in the first commit): an activity that asks for runtime permissions
// and reports the outcome to a PermissionCallBack, explaining them with MessageGenerator's texts.
package ir.galbevel.android.advancedPermissionsHandler;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionHandlerActivity extends AppCompatActivity {

    public interface PermissionCallBack {
        void onPermissionsGranted();

        void onPermissionsDenied(String[] deniedPermissions);
    }

    private static final int REQUEST_CODE = 7303;

    private PermissionCallBack pendingCallBack;

    /**
     * Grants at once when every permission is held. Otherwise asks the system for the missing
     * ones; with showExplanation an alert built by MessageGenerator explains them first.
     */
    public void askForPermission(final String[] permissions, boolean showExplanation, final PermissionCallBack callBack) {
        final String[] missing = missing(permissions);
        if (missing.length == 0) {
            callBack.onPermissionsGranted();
            return;
        }
        if (showExplanation) {
            new AlertDialog.Builder(this)
                    .setMessage(MessageGenerator.makeAlertDialogMessage(missing, this))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request(missing, callBack);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.onPermissionsDenied(missing);
                        }
                    })
                    .show();
        } else {
            request(missing, callBack);
        }
    }

    private void request(String[] permissions, PermissionCallBack callBack) {
        pendingCallBack = callBack;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    private String[] missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * Reports the answer. Permissions refused for good (the system will not ask again) get a toast
     * saying to allow them in the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || pendingCallBack == null) {
            return;
        }
        PermissionCallBack callBack = pendingCallBack;
        pendingCallBack = null;
        List<String> denied = new ArrayList<>();
        List<String> deniedForGood = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    deniedForGood.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            callBack.onPermissionsGranted();
            return;
        }
        if (!deniedForGood.isEmpty()) {
            Toast.makeText(this, MessageGenerator.makeToastDialogMessage(deniedForGood.toArray(new String[0]), this), Toast.LENGTH_LONG).show();
        }
        callBack.onPermissionsDenied(denied.toArray(new String[0]));
    }
}
