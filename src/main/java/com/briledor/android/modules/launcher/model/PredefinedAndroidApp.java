/*
 * Models a launcher entry that pairs a predefined kind of app with a list of installed AndroidApp
 * candidates, and treats the first non-null candidate as the default. The Type constant supplies
 * the icon, label resource and default favourite state. The label falls back to the default app
 * when the Type gives none. The package name and notification count are taken from the default app
 * whenever one exists. Instances can be rebuilt from a Parcel. Equality rests on the type name and
 * the default app's package name, and two stricter checks add package update time or activity
 * name.
 */
package com.briledor.android.modules.launcher.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.briledor.android.modules.launcher.R;
import com.briledor.android.modules.launcher.managers.TorchManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Deprecated
public class PredefinedAndroidApp implements Parcelable
{
    /**
     * Each constant carries an icon and a label resource id, where 0 means none, as for
     * ANDROID_APP, PLAY_STORE and YOUTUBE. It also carries the favourite state used when no custom
     * state is set, and an analytics name that is null for several constants.
     */
    public enum Type {
        ANDROID_APP(0, 0, AppState.OPTIONAL_NO_FAVORITE, null),

        DIAL(R.drawable.icon_dialer, R.string.app_name_dial, AppState.FIXED_FAVORITE, "com.briledor.android.launcher.DIALER"),
        MESSAGING(R.drawable.icon_sms, R.string.app_name_sms, AppState.FIXED_FAVORITE, "com.briledor.android.launcher.SMS"),
        EMAIL(R.drawable.icon_email, R.string.app_name_email, AppState.FIXED_FAVORITE, null),
        CONTACTS(R.drawable.icon_contacts, R.string.app_name_contacts, AppState.FIXED_FAVORITE, "com.briledor.android.launcher.CONTACTS"),
        BROWSER(R.drawable.icon_browser, R.string.app_name_browser, AppState.FIXED_FAVORITE, null),
        CAMERA(R.drawable.icon_photo_camera, R.string.app_name_photo_camera, AppState.FIXED_FAVORITE, "com.briledor.android.launcher.PHOTO_CAMERA"),
        VIDEO_CAMERA(R.drawable.icon_video_camera, R.string.app_name_video_camera, AppState.FIXED_FAVORITE, "com.briledor.android.launcher.VIDEO_CAMERA"),

        CALENDAR(R.drawable.icon_calendar, R.string.app_name_calendar, AppState.FIXED_FAVORITE, null),
        CALCULATOR(R.drawable.icon_calculator, R.string.app_name_calculator, AppState.FIXED_FAVORITE, null),
        GALLERY(R.drawable.icon_gallery, R.string.app_name_gallery, AppState.FIXED_FAVORITE, "com.briledor.android.launcher.GALLERY"),
        MUSIC(R.drawable.icon_music, R.string.app_name_music, AppState.OPTIONAL_NO_FAVORITE, null),
        MAPS(R.drawable.icon_maps, R.string.app_name_maps, AppState.FIXED_FAVORITE, null),
        WEATHER(R.drawable.icon_weather, R.string.shortcut_weather, AppState.FIXED_FAVORITE, "com.briledor.android.launcher.WEATHER"),
        LAUNCHER_PREFERENCES(R.drawable.icon_settings, R.string.shortcut_preferences, AppState.FIXED_FAVORITE, "com.briledor.android.launcher.PREFERENCES"),
        TORCH(R.drawable.icon_torch_off, R.string.shortcut_torch, AppState.OPTIONAL_NO_FAVORITE, "com.briledor.android.launcher.TORCH"),
        WEB_SEARCH(R.drawable.icon_web_search, R.string.shortcut_web_search, AppState.FIXED_FAVORITE, "com.briledor.android.launcher.WEB_SEARCH"),
        PLAY_STORE(R.drawable.icon_play_store, 0, AppState.FIXED_FAVORITE, null),
        CLOCK(R.drawable.icon_clock, R.string.app_name_alarm, AppState.OPTIONAL_NO_FAVORITE, "com.briledor.android.launcher.ALARM"),
        YOUTUBE(R.drawable.icon_youtube, 0, AppState.OPTIONAL_NO_FAVORITE, null),
        HELP(R.drawable.icon_help, R.string.app_name_help, AppState.OPTIONAL_NO_FAVORITE, "com.briledor.android.launcher.HELP");

        int iconId;
        int labelId;
        AppState appState;
        String analyticsPackageName;

        Type(int _iconId, int _labelId, AppState _appState, String _analyticsPackageName)
        {
            iconId = _iconId;
            labelId = _labelId;
            appState = _appState;
            analyticsPackageName = _analyticsPackageName;
        }

        public String getAnalyticsPackageName() {
            return analyticsPackageName;
        }
    }

    /**
     * Only FIXED_FAVORITE and OPTIONAL_NO_FAVORITE are used by the Type constants;
     * OPTIONAL_FAVORITE can only arrive through a custom state.
     */
    public enum AppState {
        FIXED_FAVORITE,
        OPTIONAL_FAVORITE,
        OPTIONAL_NO_FAVORITE
    }

    /**
     * May be null after the no-argument constructor; getIconId and getLabelId then return 0, but
     * getAppState needs it when no custom state is set.
     */
    private Type type;
    /**
     * Starts as an empty list so that getDefaultApp, hasMultipleApps and readFromParcel can use it
     * without a null check; setAndroidApps may replace it with the caller's own list.
     */
    private List<AndroidApp> androidApps = new ArrayList<>();
    /**
     * Used only when there is no non-null app; otherwise the default app's counter is read and
     * written instead.
     */
    private int notificationsCounter = 0;
    private long dbId = -1;
    private boolean internalIntent = false;

	/**
	 * cache de l'icone pour l'app
	 */
	private Drawable cacheIcon;

	/**
     * intent utilisé pour lancer l'app si c'est une app d'origine utilisant un intent commun
     */

    private Intent intentToLaunch;
    /**
     * Null means "use the Type's state"; the four- and five-argument constructors and the
     * no-argument constructor leave it set or unset differently.
     */
    private AppState customAppState;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the package-private Parcel constructor.
     */
    public static final Creator<PredefinedAndroidApp> CREATOR = new Creator<PredefinedAndroidApp>() {
        @Override
        public PredefinedAndroidApp[] newArray(int size) {
            return new PredefinedAndroidApp[size];
        }

        @Override
        public PredefinedAndroidApp createFromParcel(Parcel in) {
            return new PredefinedAndroidApp(in);
        }
    };

    /**
     * Passes OPTIONAL_NO_FAVORITE as the custom state, so for example a DIAL entry built here
     * reports OPTIONAL_NO_FAVORITE from getAppState rather than DIAL's FIXED_FAVORITE.
     */
    public PredefinedAndroidApp(Type type, List<AndroidApp> androidApps, Intent intentToLaunch, boolean internalIntent) {
        this(type, androidApps, intentToLaunch, AppState.OPTIONAL_NO_FAVORITE, internalIntent);
    }

    public PredefinedAndroidApp(Type type, List<AndroidApp> androidApps, Intent intentToLaunch, AppState customAppState, boolean internalIntent) {
        setType(type);
        setAndroidApps(androidApps);
        // setIntentToLaunch turns internalIntent on for a non-null intent, but the
        // setInternalIntent call two lines later overwrites it with the argument. The caller's
        // flag therefore wins; an intent passed with false leaves the flag false.
        setIntentToLaunch(intentToLaunch);
        setAppState(customAppState);
        setInternalIntent(internalIntent);
    }

    public PredefinedAndroidApp(Type type, List<AndroidApp> androidApps, Intent intentToLaunch, AppState customAppState, boolean internalIntent, boolean internalInt) {
        setType(type);
        setAndroidApps(androidApps);
        setIntentToLaunch(intentToLaunch);
        setAppState(customAppState);
        setInternalIntent(internalIntent);
    }

    /**
     * A null androidApp is still added, giving a one-element list whose only entry is null.
     * getDefaultApp skips it and returns null, while the list size is 1.
     */
    public PredefinedAndroidApp(Type type, AndroidApp androidApp) {
        setType(type);
        addAndroidApp(androidApp);
    }

    public PredefinedAndroidApp() {
    }

    PredefinedAndroidApp(Parcel in)
    {
        readFromParcel(in);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in)
    {
        // Type.valueOf throws IllegalArgumentException if the name is not a current constant, so a
        // parcel written with a removed constant cannot be read back.
        type = Type.valueOf(in.readString());
        notificationsCounter = in.readInt();
        // writeToParcel writes the type a second time
        type = Type.valueOf(in.readString());
        internalIntent = Boolean.valueOf(in.readString());
        // A null name stands for an unset customAppState.
        String appState = in.readString();
        customAppState = appState != null ? AppState.valueOf(appState) : null;

		// readList appends to the existing list rather than replacing it; this is correct here
		// only because the field starts empty in a new instance.
		in.readList(androidApps, AndroidApp.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Field order must match readFromParcel exactly: type, counter, type again, the flag as a
        // string, customAppState name (null when unset), then the list. intentToLaunch, dbId and
        // cacheIcon are not written, so a copy rebuilt from a parcel has null, -1 and null for them.
        dest.writeString(type.name());
        // Writes the field itself, not getNotificationsCounter, so a counter held by the default
        // app is carried inside that app's own parcel data instead.
        dest.writeInt(notificationsCounter);
        dest.writeString(type.name());
        dest.writeString(String.valueOf(internalIntent));
        dest.writeString(customAppState != null ? customAppState.name() : null);

		dest.writeList(androidApps);
    }

    public void setIntentToLaunch(Intent intentToLaunch) {
        this.intentToLaunch = intentToLaunch;
        if (intentToLaunch != null)
            setInternalIntent(true);
    }

    /**
     * @return le intent à lancer pour cette application.
     */
    public Intent getIntentToLaunch() {
        return intentToLaunch;
    }

    public void setAndroidApps(List<AndroidApp> androidApps) {
        // A non-null list is stored by reference, so later addAndroidApp calls also change the
        // caller's list. A null argument clears whichever list is currently held.
        if (androidApps != null) this.androidApps = androidApps;
        else this.androidApps.clear();
    }
    
    public void addAndroidApp(AndroidApp app) {
    	androidApps.add(app);
    }
    
    public List<AndroidApp> getAndroidApps() {
    	return androidApps;
    }

    public void setType(Type type) {
        this.type = type;
    }
    
    public Type getType() {
        return type;
    }

    /**
     * Counts null entries too, so a list holding one app and one null counts as multiple.
     */
    public boolean hasMultipleApps() {
    	return (androidApps.size() > 1);
    }
    
    /**
     * Une PredefinedAndroidApp peut contenir plusieurs androidApps.
     *
     * @return l'app par défaut : la première app non nulle de la liste.
     */
    public AndroidApp getDefaultApp()
    {
    	// Null entries are skipped, so the result is the first real app, or null when the list is
    	// empty or all null.
    	for(AndroidApp app : androidApps)
    	{
    		if(app != null)
    		{
    			return app;
    		}
    	}
    	
    	return null;
    }

    public int getIconId()
    {
        if(type != null) {
        	// The torch icon follows TorchManager's current state at each call, so callers must
        	// re-query this rather than keep the returned id.
        	if(type == Type.TORCH) {
        		if(TorchManager.i().isActive()) {
                    return R.drawable.icon_torch_on;
                }
        		return R.drawable.icon_torch_off;
        	}
            return type.iconId;
        }
        return 0;
    }
    
    public int getLabelId()
    {
        if(type != null)
        {
            return type.labelId;
        }
        return 0;
    }
    
    public CharSequence getLabel(Context context)
    {
        String label = null;
        // A labelId of 0 skips the resource lookup. For PLAY_STORE, for example, the label comes
        // from the default app, or is null when there is none.
        if (type != null && type.labelId > 0 && context != null) {
            try {
                // A missing string resource is ignored, leaving label null so the default-app
                // fallback below is tried.
                label = context.getString(type.labelId);
            } catch (Resources.NotFoundException nfe) {
            }
        }

        if (label == null && getDefaultApp() != null) {
            return getDefaultApp().getLabel(context);
        }

        return label;
    }
    
    /**
     * Met en cache l'icone d'une app
     */
    public void setCacheIcon(Drawable drawable)
    {
        cacheIcon = drawable;
    }

    public Drawable getCacheIcon()
    {
        return cacheIcon;
    }

    public int getNotificationsCounter()
    {
        // When there is a default app, the count belongs to that app and the local field is
        // ignored, even if it was set earlier while the list was empty.
        if (getDefaultApp() != null) {
            return getDefaultApp().getNotificationsCounter();
        }

        return notificationsCounter;
    }

    public void setNotificationsCounter(int notificationsCounter) {
        if (getDefaultApp() != null) {
            getDefaultApp().setNotificationsCounter(notificationsCounter);
        } else {
            this.notificationsCounter = notificationsCounter;
        }
    }

    /**
     * Change la custom AppState.
     */
    public void setAppState(AppState customAppState) {
        this.customAppState = customAppState;
    }

    /**
     * @return la custom AppState si elle est définie, sinon l'AppState du type.
     */
    public AppState getAppState() {
        // Throws NullPointerException when both the custom state and the type are null, as after
        // the no-argument constructor.
        return customAppState != null ? customAppState : type.appState;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long id) {
        dbId = id;
    }

    public int getPositionInDbFavoriteApps() {
        return 0;
    }

    public void setPositionInDbFavoriteApps(int position) {
    }

    public String getPackageName() {
    	String packageName = null;

    	// Null when there is no non-null app, which equals and hashCode treat as a comparable
    	// value.
    	if(getDefaultApp() != null)
    		packageName = getDefaultApp().getPackageName();

    	return packageName;
    }

    public boolean isInternalIntent() {
        return internalIntent;
    }

    public void setInternalIntent(boolean internalIntent) {
        this.internalIntent = internalIntent;
    }
    
	/**
	 * Libere les ressources de cet objet
	 */
	public void release()
	{
		// Drops the cached icon so it can be garbage-collected, then asks each non-null app to
		// release its own resources.
		cacheIcon = null;

		// Libere les ressources des sous objets
		for(AndroidApp androidApp : getAndroidApps())
		{
			if(androidApp != null) androidApp.release();
		}
	}

    public static PredefinedAndroidApp fromType(Context _context, Type type) {
        PredefinedAndroidApp result = null;

        // Passing null as the app adds one null entry to the list, so the result has no default
        // app and getPackageName returns null.
        result = new PredefinedAndroidApp(type, null);
        switch (type) {
            case DIAL:
            {
                break;
            }
            case MESSAGING:
            {
                break;
            }
            case EMAIL:
            {
                break;
            }
            case CALENDAR:
            {
                break;
            }
            case BROWSER:
            {
                break;
            }
            case GALLERY:
            {
                break;
            }
            case MAPS:
            {
                break;
            }
            case CALCULATOR:
            {
                break;
            }
            case WEATHER:
            {
                break;
            }
            case LAUNCHER_PREFERENCES:
            {
                break;
            }
            case CLOCK:
            {
                break;
            }
            case WEB_SEARCH:
            {
                break;
            }
            case PLAY_STORE:
            {
            	break;
            }
            case YOUTUBE:
            {
            	break;
            }
            case HELP:
            {
                break;
            }
            case CONTACTS:
            default:
                break;
        }

        return result;
    }

    @Override
    public String toString() {
        // An entry without a default app prints as, for example, "DIAL null".
        return new StringBuilder()
                .append(type)
                .append(" ")
                .append(getPackageName())
                .toString();
    }

    /**
     * Compare les apps à partir du package et du type.
     */
    @Override
    public boolean equals(Object objectToCompare) {
        if (objectToCompare == null || !(objectToCompare instanceof PredefinedAndroidApp)) {
            return false;
        }

        PredefinedAndroidApp other = (PredefinedAndroidApp) objectToCompare;

        // Même type
        boolean typeEquals = false;
        // Types are compared by name, and two null types count as equal.
        if (getType() == null && other.getType() == null
                || getType() != null && other.getType() != null && getType().name().equals(other.getType().name())) {
            typeEquals = true;
        }

        // Même package
        boolean packageNameEquals = false;
        // The package name comes from each side's default app, so two entries of the same type
        // with no real app are equal.
        if (getPackageName() == null && other.getPackageName() == null
                || getPackageName() != null && other.getPackageName() != null && getPackageName().equals(other.getPackageName())) {
            packageNameEquals = true;
        }

        return packageNameEquals && typeEquals;
    }

    @Override
    public int hashCode() {
        // Built from the same two values as equals.
        return Objects.hash(type, getPackageName());
    }

    /**
     * Cette implémentation est plus stricte que {@link #equals(Object)} :
     * elle compare aussi la date de mise à jour des packages.
     */
    public boolean fullEquals(Object objectToCompare) {
        boolean equals = equals(objectToCompare);
        if (!equals) {
            // Les apps ne sont pas les mêmes
            return false;
        }

        // The cast is safe because equals has already returned false for anything that is not a
        // PredefinedAndroidApp.
        PredefinedAndroidApp other = (PredefinedAndroidApp) objectToCompare;
        // Two entries of a predefined type with no default app are fully equal, for example two
        // empty DIAL entries. Two such ANDROID_APP entries are not, because they have no package
        // info to compare.
        if (getType() != Type.ANDROID_APP && other.getType() != Type.ANDROID_APP
                && getDefaultApp() == null && other.getDefaultApp() == null) {
            // packageName vide
            return true;
        } else if (getDefaultApp() != null && getDefaultApp().getPackageInfo() != null
                && other.getDefaultApp() != null && other.getDefaultApp().getPackageInfo() != null) {
            // On compare lastUpdateTime des packageInfo.
            if (getDefaultApp().getPackageInfo().lastUpdateTime == other.getDefaultApp().getPackageInfo().lastUpdateTime) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compare le package et l'activité des apps par défaut.
     */
    public boolean equalsPackageNameAndActivityName(PredefinedAndroidApp objectToCompare) {
        // objectToCompare must not be null, since its default app is read before any check.
        AndroidApp other = objectToCompare.getDefaultApp();
        AndroidApp current = getDefaultApp();
        if (other == null || current == null) {
            return false;
        }
        String  otherPackage = other.getPackageName();
        String  otherActivity= other.getActivityName();

        String currentPackage = current.getPackageName();
        String currentActivity= current.getActivityName();

        // Objects.equals treats two null names as equal, so two apps that both lack an activity
        // name still match when their packages match.
        return  ( Objects.equals(otherPackage, currentPackage) && Objects.equals(otherActivity, currentActivity));
    }

}
