package com.talritec.bangla_sticker.Utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.talritec.bangla_sticker.EncriptionDecryption.DataEncriptionDecryption;

/**
 * Device facts sent with the server requests.
 */
public class DeviceInformation {
    private Context context;

    public DeviceInformation(Context context) {
        this.context = context;
    }

    public String getDeviceID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first device account whose name is an e-mail address, else "".
     */
    public String getEmailAddress() {
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return "";
    }

    /**
     * The line-1 number, or null when the phone does not tell it.
     */
    public String getUserPhoneNumber() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The e-mail address ciphered with the app's key; "" when it cannot be ciphered.
     */
    public String getEncryptedString() {
        try {
            return DataEncriptionDecryption.cipher_next(Values.getEncriptionDecriptionKeyValue(), getEmailAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public int getCurrentapiVersion() {
        return Build.VERSION.SDK_INT;
    }

    public int getHoneyCombapiVersion() {
        return Build.VERSION_CODES.HONEYCOMB;
    }
}
