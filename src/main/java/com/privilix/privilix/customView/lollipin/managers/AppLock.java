/*
 * Keeps the app-lock passcode and two display settings for the lock screen. setPasscode stores a
 * fresh random salt and the SHA-256 digest of salt then passcode, both Base64 encoded.
 * checkPasscode reads both back and recomputes the digest with the stored salt, so a check can
 * only succeed after setPasscode was given a non-null value. isPasscodeSet looks only at the hash
 * key. The logo id and the forgot flag live in memory only and are never written to the
 * preferences.
 */
package com.privilix.privilix.customView.lollipin.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The passcode of the app lock and how its screen looks. The passcode is kept only as a salted
 * SHA-256 hash in its own private SharedPreferences file. The type constants are the values of the
 * lock activity's "type" extra.
 */
public class AppLock {

    /**
     * Values a caller puts in the lock screen's "type" extra to choose its flow; nothing in this
     * class reads them.
     */
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int CHANGE_PIN = 2;
    public static final int CONFIRM_PIN = 3;
    public static final int UNLOCK_PIN = 4;

    private static final String PREFERENCES_NAME = "privilix_app_lock";
    private static final String KEY_PASSCODE_HASH = "passcode_hash";
    private static final String KEY_PASSCODE_SALT = "passcode_salt";

    private final SharedPreferences preferences;
    private int logoId;
    private boolean shouldShowForgot;

    /**
     * Package-private, so instances are created within this package; the preferences file is
     * opened once and reused for every read and write.
     */
    AppLock(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public int getLogoId() {
        return logoId;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public boolean shouldShowForgot() {
        return shouldShowForgot;
    }

    public void setShouldShowForgot(boolean shouldShowForgot) {
        this.shouldShowForgot = shouldShowForgot;
    }

    public boolean isPasscodeSet() {
        return preferences.contains(KEY_PASSCODE_HASH);
    }

    /**
     * Stores the passcode's hash with a new random salt; null removes the passcode.
     */
    public void setPasscode(String passcode) {
        if (passcode == null) {
            // Both keys are removed in one commit, and commit writes synchronously, so a following
            // check already fails.
            preferences.edit().remove(KEY_PASSCODE_HASH).remove(KEY_PASSCODE_SALT).commit();
            return;
        }
        // A new salt on each call means setting "1234" twice leaves two different stored hashes.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // The salt is hashed in its Base64 text form, both here and in checkPasscode, so both
        // sides must keep using that same string.
        String saltString = Base64.encodeToString(salt, Base64.NO_WRAP);
        preferences.edit()
                .putString(KEY_PASSCODE_SALT, saltString)
                .putString(KEY_PASSCODE_HASH, hash(saltString, passcode))
                .commit();
    }

    public boolean checkPasscode(String passcode) {
        String hash = preferences.getString(KEY_PASSCODE_HASH, null);
        String salt = preferences.getString(KEY_PASSCODE_SALT, null);
        // A missing hash or salt, as after setPasscode(null), makes every passcode fail rather
        // than match.
        return hash != null && salt != null && hash.equals(hash(salt, passcode));
    }

    private static String hash(String salt, String passcode) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            // The 32-byte digest is Base64 encoded without line breaks so it fits in one
            // preference string.
            return Base64.encodeToString(digest.digest(passcode.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
