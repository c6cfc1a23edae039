// What the launcher shares with the maker's other apps (same signing key only).
package com.briledor.android.launcher.services;

interface IBriledorLauncherSharingService {
    void setClientAidlVersion(int aidlVersion);
    String getIdssimoAccountId();
    String getIdssimoDeviceId();
    String getContactNameFormat();
    List<String> getDisplayedContactAccounts();
    boolean isAuthorizedToCommunicate();
}
