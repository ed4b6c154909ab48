package com.prinorel.core.utils;

import android.content.Context;
import android.os.Process;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Tells which media clients may browse AutoMediaBrowserService: this app itself, the system, and
 * the known media clients (Android Auto and the media browser test tools). MediaBrowserServiceCompat
 * has already checked that the package belongs to the calling uid.
 */
public class PackageValidator {

    private static final Set<String> KNOWN_CLIENTS = new HashSet<>(Arrays.asList(
            "com.google.android.projection.gearhead",   // Android Auto
            "com.google.android.mediasimulator",        // Android Media Simulator
            "com.example.android.mediacontroller"       // Media Controller Test
    ));

    private final String mOwnPackage;

    public PackageValidator(Context context) {
        mOwnPackage = context.getPackageName();
    }

    public boolean isCallerAllowed(Context context, String callingPackage, int callingUid) {
        if (callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID) {
            return true;
        }
        if (mOwnPackage.equals(callingPackage)) {
            return true;
        }
        boolean known = KNOWN_CLIENTS.contains(callingPackage);
        Timber.d("isCallerAllowed: %s (uid %d) known: %b", callingPackage, callingUid, known);
        return known;
    }
}
