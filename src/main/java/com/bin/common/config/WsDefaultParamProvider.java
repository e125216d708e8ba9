/*
 * Builds the common parameters sent with each request: app version, format, device model, OS name
 * and version, and an install id under "udid". The install id is read from SettingManager under
 * the key "INSTALLATION". When it is blank, one is generated and saved, so later calls return the
 * same value. Generation starts from a random UUID. When READ_PHONE_STATE is granted and a
 * telephony service exists, the random value is replaced by one built from hashes of ANDROID_ID,
 * the device id and the SIM serial.
 */
package com.bin.common.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;

import com.bin.common.setting.SettingManager;
import com.bin.data.BiData;
import com.bin.data.DefaultParamsProvider;
import com.bin.util.StringUtil;
import com.bin.util.VersionUtil;

import java.util.UUID;

public class WsDefaultParamProvider implements DefaultParamsProvider {
    @Override
    public ArrayMap<String, String> getDefaultParams() {
        ArrayMap<String, String> defaultParams = new ArrayMap<>();
        defaultParams.put("AppVersion", VersionUtil.getVersionName(BiData.getApplicationContext()));
        defaultParams.put("Format", "json");
        // Spaces in the model become underscores, so brand "B" with model "X 2" gives "B_X_2".
        defaultParams.put("mobileModel", Build.BRAND + "_" + Build.MODEL.replace(" ", "_"));
        defaultParams.put("SystemName", "Android");
        defaultParams.put("os", "Android");
        defaultParams.put("osVersion", Build.VERSION.RELEASE);
        defaultParams.put("osVersion", Build.VERSION.RELEASE);
        defaultParams.put("udid", getInstallationId(BiData.getApplicationContext()));
        return defaultParams;
    }

    private static String getInstallationId(Context context) {
        // With no application context the udid is null and nothing is saved.
        if (context == null) {
            return null;
        }
        String key = "INSTALLATION";
        String id = SettingManager.getString(key);
        // A blank value means none has been stored yet; after the save below, every later call
        // reuses the stored id.
        if (StringUtil.isBlank(id)) {
            id = generateDeviceUuid(context);
            SettingManager.save(key, id);
        }
        return id;
    }

    private static String generateDeviceUuid(Context context) {
        String deviceId;
        // This random id is kept whenever the phone-state permission is missing or no
        // TelephonyManager is returned.
        UUID deviceUuid = UUID.randomUUID();
        deviceId = deviceUuid.toString();
        if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Concatenating with "" turns a null result into the text "null", so the hashCode
                // calls below never meet null.
                String tmStr = "" + tm.getDeviceId();//IMEI
                String tmSerial = "" + tm.getSimSerialNumber();//SIM序列号
                String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The most significant 64 bits come from the ANDROID_ID hash. The least
                // significant 64 bits put the device id hash in the upper half and the SIM serial
                // hash in the lower half.
                UUID uuid = new UUID(androidId.hashCode(), ((long) tmStr.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
                deviceId = uuid.toString();
            }
        }
        return deviceId;
    }

}
