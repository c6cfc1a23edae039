/*
 * Wraps one private SharedPreferences file for the launcher behind a single instance that is
 * created with the class and filled lazily by i(Context), which keeps the context and opens the
 * file. Most keys are string resources resolved through that context, and a few are literals.
 * Because the getters and setters dereference sharedPreferences, and most also context, calling
 * them after release() and before re-initialization throws NullPointerException. Some writes use
 * commit(), which blocks and returns success, while others use apply(), which saves in the
 * background. The stored values cover grid columns, favourite contacts and their order, blocked
 * permissions, onboarding and demo flags, usage counters, displayed contact accounts and a daily
 * background-update check.
 */
package com.briledor.android.tablet.launcher.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.briledor.android.library.R;
import com.briledor.android.library.utils.AndroidUtils;
import com.briledor.android.modules.contacts.workers.ContactsAccount;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class PreferencesHelper {
    public static final String preferencesFileName = "launcherPreferences";
    /**
     * Literal key, not a string resource, read only by getNameFormat.
     */
    private final String NAME_FORMAT_KEY = "contacts_name_format";
    private static final String NAME_FORMAT_FIRST_NAME_FIRST = "first_name_first";
    /**
     * Multiplied by 24 in canBackgroundUpdatesCheck to give the 86,400,000 ms window.
     */
    private static final long ONE_HOUR_IN_MILLIS = 60 * 60 * 1000;

    /**
     * Created when the class loads but left empty; both fields stay null until initialize runs.
     */
    private static final PreferencesHelper preferencesHelper = new PreferencesHelper();
    private SharedPreferences sharedPreferences;
    private Context context;

    /**
     * Initializes only when a field is null, so once initialized, later contexts passed here are
     * ignored until release() clears the state. The check and the initialize call are not
     * synchronized.
     */
    public static PreferencesHelper i(Context context) {
        if (!preferencesHelper.isInitialized()) {
            preferencesHelper.initialize(context);
        }

        return preferencesHelper;
    }

    /**
     * Can also be called directly to rebind to another context. The demo-mode check below runs on
     * every call, not just the first.
     */
    public void initialize(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);

        // Le mode démo n'est conservé que s'il a été confirmé par le distributeur
        if (isInDemoMode() && !isDemoModeConfirmedByDistributor()) {
            setInDemoMode(false);
        }
    }

    public boolean isInitialized() {
        return context != null && sharedPreferences != null;
    }

    /**
     * Clears both fields so that isInitialized turns false and the next i() call reopens the file
     * with the context it receives.
     */
    public void release() {
        sharedPreferences = null;
        context = null;
    }

    /**
     * Returns 5 when the key is absent, the stored string is empty or holds any non-digit character.
     */
    public int getColumnsNumber() {
        // "0" yields 0. A digit string beyond int range, such as "99999999999", makes
        // Integer.parseInt throw NumberFormatException out of this method.
        int colNumber = 5;
        String colNumberPref
                = sharedPreferences.getString(context.getString(R.string.preferences_columns_number_key), null);

        if (colNumberPref == null) {
            colNumber = 5;
        } else {
            if (!colNumberPref.isEmpty() && TextUtils.isDigitsOnly(colNumberPref)) {
                colNumber = Integer.parseInt(colNumberPref);
            }
        }

        return colNumber;
    }

    /**
     * Index 3 reads the key made of the resource string followed by "3". A missing or empty value
     * returns null.
     */
    public String getFavoriteContact(int index) {
        // Chaque favori est stocké sous une clé suffixée par son index
        String emailContact =
                sharedPreferences.getString(context.getString(R.string.preferences_favorite_contact) + index, null);

        if (TextUtils.isEmpty(emailContact)) {
            emailContact = null;
        }

        return emailContact;
    }

    public void setFavoriteContact(int index, String address) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null address is stored as "-1", and getFavoriteContact returns that "-1" as it is, not
        // null, because it only maps empty values to null.
        if (address == null) {
            address = "-1";
        }
        editor.putString(context.getString(R.string.preferences_favorite_contact) + index, address);
        editor.commit();
    }

    public void addBlockedPermission(String permission) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Set<String> permissions
                = sharedPreferences
                .getStringSet(context.getString(R.string.preferences_blocked_permissions_key), null);

        if (permissions == null) {
            permissions = new HashSet<>();
        } else {
            // Copies the set because Android forbids changing the instance returned by
            // getStringSet. Adding to it in place can leave the change unsaved.
            permissions = new HashSet<>(permissions);
        }

        permissions.add(permission);
        editor.putStringSet(context.getString(R.string.preferences_blocked_permissions_key), permissions);
        editor.apply();
    }

    /**
     * Scans the stored set for an equal string. A missing key or a null argument gives false.
     */
    public boolean isBlockedPermission(String permission) {
        boolean result = false;

        Set<String> permissions
                = sharedPreferences
                .getStringSet(context.getString(R.string.preferences_blocked_permissions_key), null);

        if (permissions != null) {
            for (String storedPermission : permissions) {
                if (storedPermission.equals(permission)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public boolean isFavoriteIconsVisible() {
        // Defaults to visible when the key was never written.
        return sharedPreferences.getBoolean(
                context.getString(R.string.preferences_favorite_icons_visibility_key), true);
    }

    /**
     * Saves the list as one JSON array string, so ["a","b"] is stored as the text ["a","b"]. A
     * null or empty list removes the key instead, and the method returns commit()'s success flag.
     */
    public boolean setFavoriteContactsOrder(List<String> favoriteContacts) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        if (favoriteContacts == null || favoriteContacts.isEmpty()) {
            prefsEditor.remove(context.getString(R.string.preferences_favorite_contacts_order));
        } else {
            JSONArray favoriteContactsList = new JSONArray(favoriteContacts);
            prefsEditor.putString(context.getString(R.string.preferences_favorite_contacts_order),
                    favoriteContactsList.toString());
        }

        return prefsEditor.commit();
    }

    /**
     * Rebuilds the list from the JSON string in stored order. A missing key gives an empty list.
     */
    public List<String> getFavoriteContactsOrder() {
        String favoriteContactsListStr =
                sharedPreferences
                        .getString(context.getString(R.string.preferences_favorite_contacts_order), null);

        List<String> favoriteContactsList = new ArrayList<>();

        if (favoriteContactsListStr != null) {
            try {
                JSONArray lookupKeysArray = new JSONArray(favoriteContactsListStr);
                for (int i = 0; i < lookupKeysArray.length(); i++) {
                    String lookupKey = lookupKeysArray.getString(i);
                    favoriteContactsList.add(lookupKey);
                }
            } catch (JSONException e) {
                // Any parse error discards the entries already read, so a corrupt value yields an
                // empty list rather than a partial one.
                favoriteContactsList.clear();
                e.printStackTrace();
            }
        }

        return favoriteContactsList;
    }

    public String getVoicemailNumber() {
        return sharedPreferences.getString(context.getString(R.string.preferences_voicemail_number_key), null);
    }

    /**
     * True only when the stored choice equals the first entry of the resource array. When the key
     * is absent, the resource default value is compared instead.
     */
    public boolean isBriledorCameraChoosen() {
        boolean result = true;
        String[] preferencesValues = context.getResources().
                getStringArray(R.array.preferences_choose_camera_data);

        String chooseCamera = sharedPreferences
                .getString(context.getString(R.string.preferences_choose_camera),
                        context.getString(R.string.preferences_choose_camera_default_value));

        if (!preferencesValues[0].equals(chooseCamera)) {
            result = false;
        }

        return result;
    }

    public String getNameFormat() {
        return sharedPreferences.getString(NAME_FORMAT_KEY, NAME_FORMAT_FIRST_NAME_FIRST);
    }

    /**
     * Reads the count and writes count plus one. With no stored value it starts from 0, so the
     * first call stores 1.
     */
    public void appendSmsMmsCounter() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int counter = getSmsMmsCounter();
        editor.putInt(context.getString(R.string.preferences_sms_mms_counter_key), counter + 1);
        editor.apply();
    }

    public int getSmsMmsCounter() {
        return sharedPreferences
                .getInt(context.getString(R.string.preferences_sms_mms_counter_key), 0);
    }

    public void resetSmsMmsCounter() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(context.getString(R.string.preferences_sms_mms_counter_key), 0);
        editor.apply();
    }

    public boolean hasAskedMajorPermissions() {
        return sharedPreferences.getBoolean(
                context.getString(R.string.preferences_asked_major_permissions), false);
    }

    public void setAskedMajorPermissions(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.preferences_asked_major_permissions), value);
        editor.apply();
    }

    public boolean isLauncherOnboardingCompleted() {
        // Defaults to true, so a fresh install reports the launcher onboarding as completed until
        // false is written.
        return sharedPreferences.getBoolean(
                context.getString(R.string.preferences_launcher_onboarding_completed), true);
    }

    public void setLauncherOnboardingCompleted(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(
                R.string.preferences_launcher_onboarding_completed), value);
        editor.apply();
    }

    public boolean isDialerOnboardingCompleted() {
        // Same default of true for the dialer onboarding flag.
        return sharedPreferences.getBoolean(
                context.getString(R.string.preferences_dialer_onboarding_completed), true);
    }

    public void setDialerOnboardingCompleted(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.preferences_dialer_onboarding_completed), value);
        editor.apply();
    }

    public void setInDemoMode(boolean isDemoMode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.preferences_demo_mode_key), isDemoMode);
        editor.apply();
    }

    public boolean isInDemoMode() {
        return sharedPreferences.getBoolean(context.getString(R.string.preferences_demo_mode_key), false);
    }

    public void setIsDemoModeConfirmedByDistributor(boolean isConfirmed) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.preferences_demo_mode_confirmed_by_distributor_key), isConfirmed);
        editor.apply();
    }

    public boolean isDemoModeConfirmedByDistributor() {
        return sharedPreferences.getBoolean(context.getString(R.string.preferences_demo_mode_confirmed_by_distributor_key), false);
    }

    public int getNumAppLaunched() {
        // Literal key; 0 when never written.
        return sharedPreferences.getInt("launcher_launched_count", 0);
    }

    public int getAppResumed() {
        return sharedPreferences.getInt("launcher_resumed_count", 0);
    }

    public void validateAppResumed() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Overwrites the resume count with the fixed value 50 whatever its current value is.
        editor.putInt("launcher_resumed_count", 50);
        editor.apply();
    }

    /**
     * Read-then-write like appendSmsMmsCounter; from an absent key the first call stores 1.
     */
    public void incrementAppResumed() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int num = getAppResumed();
        editor.putInt("launcher_resumed_count", num + 1);
        editor.apply();
    }

    /**
     * Copying into a HashSet collapses duplicates and drops list order, and a null list throws
     * from the HashSet constructor. The commit() result is only logged.
     */
    public void setDisplayedContactAccounts(List<String> list) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Timber.d("PreferencesHelper - setDisplayedContactAccounts: %s", list);
        editor.putStringSet(context.getString(R.string.preferences_displayed_contact_accounts_key), new HashSet<>(list));
        Timber.d("PreferencesHelper - setDisplayedContactAccounts: commit=%s", editor.commit());

    }

    /**
     * Order follows set iteration and is unspecified. An absent key gives an empty list.
     */
    public List<String> getDisplayedContactAccountsAsStringList() {
        Set<String> prefsSaveAccounts = sharedPreferences.getStringSet(context.getString(R.string.preferences_displayed_contact_accounts_key), new HashSet<>());
        return new ArrayList<>(prefsSaveAccounts);
    }

    /**
     * Each entry must split on ":" into exactly two parts. "acct:type" gives name "acct" and
     * second part "type", while "acct", "a:b:c" and "acct:" (split drops the trailing empty part)
     * are skipped.
     */
    public List<ContactsAccount> getDisplayedContactAccounts() {
        List<String> prefsForAccount = getDisplayedContactAccountsAsStringList();

        List<ContactsAccount> contactsAccount = new ArrayList<>();
        for (String account : prefsForAccount) {
            String[] splitAccount = account.split(":");
            if (splitAccount.length == 2) {
                String accountName = splitAccount[0];
                // The first part is passed as both first and third arguments, with false and a
                // fresh random id from AndroidUtils.
                contactsAccount.add(new ContactsAccount(accountName, splitAccount[1], accountName, false, AndroidUtils.randomId()));
            }
        }
        return contactsAccount;
    }

    public void storeBackgroundUpdatesCheck() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores wall-clock time, so a later change of the device clock shifts the 24-hour window.
        editor.putLong(context.getString(R.string.preferences_last_background_updates_check_key), System.currentTimeMillis());
        editor.commit();
    }

    public long getLastBackgroundUpdatesCheck() {
        // Returns -1 when no check was ever stored or after clearLastBackgroundUpdatesCheck.
        return sharedPreferences.getLong(context.getString(R.string.preferences_last_background_updates_check_key), -1);
    }

    /**
     * Removing the key makes the getter return -1, which makes canBackgroundUpdatesCheck true on
     * its next call.
     */
    public void clearLastBackgroundUpdatesCheck() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(context.getString(R.string.preferences_last_background_updates_check_key));
        editor.apply();
    }

    public boolean canBackgroundUpdatesCheck() {
        long lastBackgroundUpdatesCheckInMillis = getLastBackgroundUpdatesCheck();
        long now = System.currentTimeMillis();

        // Strictly more than 24 hours must pass. From a last check at 1,000,000, a now of
        // 87,400,001 gives 86,400,001 and true, while exactly 86,400,000 gives false. With -1
        // stored, the difference is now+1, so true, and a clock set earlier than the stored time
        // gives a negative difference and false.
        return (now - lastBackgroundUpdatesCheckInMillis > 24 * ONE_HOUR_IN_MILLIS);
    }
}
