/*
 * Holds at most one pending deep-link notification as a single shared instance. setNotification
 * reads the first key of an incoming JSON object as the target kind and its value as the target
 * id, converts them with getType and getFormattedID, and stores a NotificationPayload only when
 * the converted id is non-empty. getNotification hands that payload out once, then returns null
 * until setNotification succeeds again.
 */
package alririo.imobileframework;

import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationExtension {

    private static final NotificationExtension ourInstance = new NotificationExtension();

    /**
     * Pairs the target kind with the id already converted by getFormattedID.
     */
    public class NotificationPayload{

        NotificationType type;
        String targetID;

        public NotificationPayload(NotificationType _type, String _targetId){
            type = _type;
            targetID = _targetId;
        }
    }

    public enum NotificationType{
        nPRODUCT,
        nCOLLECTION,
        nPAGE,
        nEMPTY
    }



    private NotificationPayload notification;
    /**
     * Set only by a successful setNotification and cleared by getNotification. A failed
     * setNotification leaves both this flag and any earlier payload as they were.
     */
    boolean needShowNotification = false;

    public static NotificationExtension getInstance() {
        return ourInstance;
    }

    private NotificationExtension() {

    }

    public void setNotification(JSONObject data){
        // Проверка переданного значения
        // Разделение типов
        // Создание обьекта с данными для отображения

        String target_id = "";

        ArrayList<String> keys = new ArrayList<>();
        Iterator<String> keyIterator = data.keys();
        while( keyIterator.hasNext() ) {
            String key = keyIterator.next();
            try {
                if ( data.get(key) instanceof JSONObject ) {

                    new JSONObject(data.get(key).toString());
                }
            }catch (JSONException e){

            }
            keys.add(key);
            Log.d("Set Notification", "KEY = " + key);
        }

        Log.d("Set Notification", "START = " + data.toString());


        // Only the first key is used. For {"product":"42","x":"1"} the kind is nPRODUCT and the
        // raw id is "42", and later keys are only logged. If reading the value throws, target_id
        // stays empty and the call ends in the failure branch.
        if (keys.size() > 0) {
            try {
                target_id = getFormattedID(getType(keys.get(0)),data.getString(keys.get(0)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (keys.size() > 0 && target_id.length() > 0){
            needShowNotification = true;
            notification = new NotificationPayload(getType(keys.get(0)), target_id);
            Log.d("Set Notification", "YES");
        }else{
            Log.d("Set Notification", "FAIL");
        }
    }

    @Nullable
    public NotificationPayload getNotification(){
        // Consumes the pending payload, so a second call right after this one returns null.
        if (needShowNotification){
            needShowNotification = false;
            return notification;
        }
        return null;
    }


    private String encodeToBase64(String value){
        return Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
    }

    /**
     * Products and collections become the Base64 text of a prefixed global-ID string, trimmed
     * because Base64.DEFAULT ends its output with a line break. Pages pass the value unchanged. An
     * empty value or nEMPTY yields "", which setNotification treats as failure.
     */
    private String getFormattedID(NotificationType type, String value){
        String retValue;

        if (value.length() == 0){
            retValue = "";
            return retValue;
        }

        switch (type){
            case nPRODUCT:{
                retValue = encodeToBase64("gid://shopify/Product/" + value).trim();
                break;
            }
            case nPAGE:{
                retValue = value;
                break;
            }
            case nCOLLECTION:{
                retValue = encodeToBase64("gid://shopify/Collection/" + value).trim();
                break;
            }
            default:{
                retValue = "";
            }
        }

        return retValue;
    }

    /**
     * Matches keys exactly and case-sensitively, so any other key, such as "Product", maps to
     * nEMPTY.
     */
    private NotificationType getType(String key){
        NotificationType type;
        switch (key){
            case "product":{
                type = NotificationType.nPRODUCT;
                break;
            }
            case "collection":{
                type = NotificationType.nCOLLECTION;
                break;
            }
            case "page":{
                type = NotificationType.nPAGE;
                break;
            }
            default:{
                type = NotificationType.nEMPTY;
            }
        }

        return type;
    }
}
