/*
 * Keeps missed-call state as a singleton persisted as JSON in its own SharedPreferences file. The
 * state covers the last caller number, the ringing and off-hook flags, whether the feature is
 * active, and a cached list of phone contacts. getInstance restores the saved fields and then
 * starts an asynchronous reload of contacts from the contacts provider. The reload publishes the
 * new list by swapping the field when it finishes. CallsReceiver updates the flags and calls save,
 * and MissedCallActivity reads the contacts.
 */
package taltetra.mycalsports.missedcalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import taltetra.mycalsports.application.MyApp;

public class MissedCallManager {

    public static final String CLASS_NAME = "MissedCallManager";
    private static MissedCallManager instance = null;
    private static SharedPreferences sharedPref;

    /**
     * The list is public and not transient, so save writes the whole contact list into the stored
     * JSON along with the flags.
     */
    public ArrayList<PhoneContacts> allContacts;
    public String phone;
    public boolean isOffHook;
    public boolean isRinging;
    public boolean missedCallActivate = true;

    /**
     * Gson uses this no-arg constructor when restoring from JSON too. Contacts reload on every
     * startup from getInstance(), once the restored fields are in place.
     */
    public MissedCallManager() {
    }

    /**
     * Creates an empty list if none exists yet, so callers always get a non-null list, which may
     * be empty until the background reload finishes.
     */
    public ArrayList<PhoneContacts> getAllContacts() {
        if (this.allContacts == null) {
            this.allContacts = new ArrayList<PhoneContacts>();
        }
        return this.allContacts;
    }

    public static MissedCallManager getInstance() {
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.mContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            String json = sharedPref.getString(CLASS_NAME, "");
            MissedCallManager object = gson.fromJson(json, MissedCallManager.class);
            instance = (object == null) ? new MissedCallManager() : object;
            instance.checkContacts();
        }
        return instance;
    }

    public void save() {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(this);
            Log.i(CLASS_NAME, "save: " + json);
            // commit writes synchronously. The ConcurrentModificationException catch covers
            // serialization while the contact list is being changed.
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    public void checkContacts() {
        Log.d(CLASS_NAME, "checkContacts");

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs on a background thread while the UI may read or save the list, so the
                // reload fills a new list and puts it in place when it ends.
                ArrayList<PhoneContacts> contacts = new ArrayList<PhoneContacts>();
                Cursor phones = null;
                try {
                    // Rows come sorted by sort_key. If the permission is missing or the cursor is
                    // null, an exception is thrown and caught, and an empty list is published.
                    phones = MyApp.mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "sort_key ASC");
                    int idColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                    int nameColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int numberColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int photoColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);
                    // Reading stops at the first exception, but the contacts gathered up to that
                    // row are still published below.
                    phones.moveToFirst();
                    do {
                        String id = phones.getString(idColumn);
                        String name = phones.getString(nameColumn);
                        String number = phones.getString(numberColumn);
                        int photo = phones.getInt(photoColumn);
                        PhoneContacts contact = new PhoneContacts(id, name, number, String.valueOf(photo));
                        // Duplicate removal depends on PhoneContacts.equals, and each check scans
                        // the whole list, so the cost grows with the square of the row count.
                        if (!contacts.contains(contact)) {
                            contacts.add(contact);
                        }
                    } while (phones.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (phones != null) {
                        phones.close();
                    }
                }
                allContacts = contacts;
                return null;
            }
        };

        asyncTask.execute();
    }
}
