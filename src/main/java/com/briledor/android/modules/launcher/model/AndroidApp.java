package com.briledor.android.modules.launcher.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class for storing an application
 */
@Deprecated
public class AndroidApp implements Parcelable {

	public static final Parcelable.Creator<AndroidApp>	CREATOR						= new Parcelable.Creator<AndroidApp>() {
																							@Override
																							public AndroidApp[] newArray(int size) {
																								return new AndroidApp[size];
																							}

																							@Override
																							public AndroidApp createFromParcel(Parcel in) {
																								return new AndroidApp(in);
																							}
																						};

	/**
	 * Reference on resolve info
	 */
	private ResolveInfo							resolveInfo;
	/**
	 * Reference on package info
	 */
	private PackageInfo                         packageInfo;
	/**
	 * Representation is name of application
	 */
	private CharSequence						cacheLabel;
	/**
	 * Representation is icon of application
	 */
	private Drawable							cacheIcon;
	
	private int                                 notificationsCounter = 0;
	
	/**
	 * Name of package used when resolve info is null
	 */
	private String								alonePackageName;

	/**
	 * Definition if application is favorite application
	 */
	private boolean								favoriteApp;

	public AndroidApp() {

	}

	AndroidApp(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them. The icon is never
	 * restored, so getCacheIcon() returns null until it is set again.
	 */
	public void readFromParcel(Parcel in) {
		resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
		packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
		cacheLabel = in.readString();
		// Skip the icon bounds written by writeToParcel
		in.readParcelable(Rect.class.getClassLoader());
		notificationsCounter = in.readInt();
		alonePackageName = in.readString();
		// Mirrors the 1/0 encoding, so any other value reads as false.
		favoriteApp = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the label text and the icon bounds are written, each as null when it is not set.
		dest.writeParcelable(resolveInfo, flags);
		dest.writeParcelable(packageInfo, flags);
		dest.writeString(cacheLabel != null ? cacheLabel.toString() : null);
		dest.writeParcelable(cacheIcon != null ? cacheIcon.getBounds() : null, flags);
		dest.writeInt(notificationsCounter);
		dest.writeString(alonePackageName);
		dest.writeInt((favoriteApp == true) ? 1 : 0);
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	/**
	 * Falls back to the name given to fromPackageName. Returns null if neither source exists.
	 */
	public String getPackageName() {
		if (resolveInfo != null && resolveInfo.activityInfo != null) {
			return resolveInfo.activityInfo.packageName;
		} else {
			return alonePackageName;
		}

	}

	/**
	 * Loads the label once and caches it. With no resolveInfo or context it returns whatever was
	 * set, possibly null.
	 */
	public CharSequence getLabel(Context ctx) {
		if (cacheLabel == null) {
			if (resolveInfo != null && ctx != null) {
				cacheLabel = resolveInfo.loadLabel(ctx.getPackageManager());
			}
		}
		return cacheLabel;
	}

	public void setCacheLabel(CharSequence label) {
		cacheLabel = label;
	}

	public void setCacheIcon(Drawable icon) {
		cacheIcon = icon;
	}

	public Drawable getCacheIcon() {
		return cacheIcon;
	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	public int getNotificationsCounter() {
		return notificationsCounter;
	}

	public void setNotificationsCounter(int notificationsCounter) {
		this.notificationsCounter = notificationsCounter;
	}

	public boolean isFavoriteApp() {
		return favoriteApp;
	}

	public void setFavoriteApp(boolean favorite) {
		favoriteApp = favorite;
	}

	/**
	 * Creation of fake AndroidApp from package name
	 * 
	 * @param packageName name of the package
	 * @return AndroidApp fake
	 */
	public static AndroidApp fromPackageName(String packageName) {
		// Carries only a package name, so getActivityName() and getLabel() return null unless a
		// label is set.
		AndroidApp app = new AndroidApp();
		app.alonePackageName = packageName;
		return app;
	}

	/**
	 * Getter of name activity
	 * 
	 * @return String name from ActivityInfo object
	 */
	public String getActivityName() {
		if (resolveInfo != null && resolveInfo.activityInfo != null) {
			return resolveInfo.activityInfo.name;
		}
		return null;
	}

	/**
	 * Méthode for clearing object
	 */
	public void release() {
		// After this, getPackageName() returns non-null only for instances built by
		// fromPackageName.
		packageInfo = null;
		resolveInfo = null;
		cacheIcon = null;
	}

}
