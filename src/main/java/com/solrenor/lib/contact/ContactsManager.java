/*
 * Reads the device phone book through one shared instance. checkPermission reports whether
 * READ_CONTACTS is granted, and getAll queries the phone-number rows, groups them by contact id
 * and hands the grouped list to the callback. Both methods answer on the calling thread, so the
 * callback has run before they return. getAll does not check the permission itself; if the query
 * throws a RuntimeException, such as a SecurityException, it still answers with whatever was
 * gathered, possibly an empty list.
 */
package com.solrenor.lib.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.solrenor.lib.FUIKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone book through the ContentResolver.
 */
public class ContactsManager {
    /**
     * Built eagerly; the class keeps no fields of its own, so every caller shares this one object.
     */
    private static final ContactsManager instance = new ContactsManager();

    public static ContactsManager getInstance() {
        return instance;
    }

    /**
     * Answers "authorized" when the app may read contacts, else "denied".
     */
    public void checkPermission(Callback callback) {
        boolean granted = FUIKit.getApplicationContext().checkSelfPermission(Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
        callback.onCallback(granted ? "authorized" : "denied");
    }

    /**
     * Answers a list with one map per contact: "displayName" and "phoneNumbers" (maps with
     * "number").
     */
    public void getAll(Callback callback) {
        ContentResolver resolver = FUIKit.getApplicationContext().getContentResolver();
        // Keyed by CONTACT_ID. The LinkedHashMap keeps contacts in the order their first number
        // row arrives, which is the provider's default order because no sort is passed.
        Map<String, Map<String, Object>> contacts = new LinkedHashMap<>();
        String[] columns = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null)) {
            // A null cursor skips the loop, and the callback then gets an empty list.
            while (cursor != null && cursor.moveToNext()) {
                // One contact can have several number rows. Later rows for the same id join the
                // existing entry, so the display name comes from the first row only.
                Map<String, Object> contact = contacts.get(cursor.getString(0));
                if (contact == null) {
                    contact = new HashMap<>();
                    contact.put("displayName", cursor.getString(1) == null ? "" : cursor.getString(1));
                    contact.put("phoneNumbers", new ArrayList<Map<String, Object>>());
                    contacts.put(cursor.getString(0), contact);
                }
                Map<String, Object> number = new HashMap<>();
                // Strips only spaces and hyphens: '138 0013-8000' becomes '13800138000', while '+'
                // and parentheses stay. A null number is stored as an empty string rather than
                // skipped.
                number.put("number", cursor.getString(2) == null ? "" : cursor.getString(2).replace(" ", "").replace("-", ""));
                ((List<Map<String, Object>>) contact.get("phoneNumbers")).add(number);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Copies the values into a plain list. If a failure stops the loop partway, the contacts
        // read before it are still delivered.
        callback.onCallback(new ArrayList<>(contacts.values()));
    }
}
