/*
 * Derives a device id that stays stable across runs and caches it for the process. getKey picks a
 * raw key: ANDROID_ID first, then the Wi-Fi MAC address, then the current time. DeviceUuidFactory
 * returns the id already stored in an encrypted record on external storage when that record checks
 * out; otherwise it makes a name-based UUID from the key and stores it. The record holds the uuid,
 * a timestamp and the key joined by underscores.
 */
package io.fennemex.oversea.distribute.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import io.fennemex.oversea.security.FennemexCodecUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Util class for unique device uuid.
 */

public class DeviceUUIDUtil {
    private DeviceUUIDUtil() {
    }

    /**
     * Filled by the first call; later calls return it without touching settings, network
     * interfaces or storage.
     */
    private static String sDeviceUUID;

    public static String getDeviceUUID(Context context) {
        if (!TextUtils.isEmpty(sDeviceUUID)) {
            return sDeviceUUID;
        }
        return sDeviceUUID = new DeviceUuidFactory(context).getDeviceUuid().toString();
    }

    /**
     * 获取ANDROID_ID，如果为空或是设备默认的特殊值，则使用Mac地址作为设备唯一标识。
     * 如果Mac 地址获取失败，则使用当前时间戳。
     */
    private static String getKey(Context context) {
        String key = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(key) || "9774d56d682e549c".equals(key)) {
            key = getMacAddress(context);

            // The MAC readers return this same default when they find no address, so this check
            // sends that case to a time-based key, which differs on each call.
            if ("02:00:00:00:00:00".equals(key)) {
                key = String.valueOf(System.currentTimeMillis());
            }
        }

        return key;
    }

    /**
     * Reads the Wi-Fi MAC address; from Android M on it is read from the wlan0 network interface.
     */
    static String getMacAddress(Context context) {
        String strMac = "02:00:00:00:00:00";
        // From Android M on, the address is read from the wlan0 network interface; older versions
        // ask WifiManager for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            strMac = getMacAddressM(context);
        } else {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (null != wifi) {
                WifiInfo info = wifi.getConnectionInfo();
                if (null != info) {
                    strMac = info.getMacAddress();
                }
            }
        }
        return strMac;
    }

    /**
     * Returns the default string when no wlan0 interface exists, when that interface reports no
     * hardware address, or when the scan throws.
     */
    private static String getMacAddressM(Context context) {
        String strMac = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return strMac;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two lowercase hex digits; OR-ing in 0x100 keeps the
                    // leading zero, so byte 0x0a gives "10a" and substring(1, 3) gives "0a".
                    res1.append(Integer.toHexString(b & 0xFF | 0x100).substring(1, 3) + ":");
                }

                if (res1.length() > 0) {
                    // Removes the colon left after the last byte.
                    res1.deleteCharAt(res1.length() - 1);
                }

                strMac = res1.toString();
                break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMac;
    }

    /**
     * Reads and writes the encrypted uuid record in a folder under the external storage root; the
     * uuid stays null unless a stored record passes validation.
     */
    private static class UUIDFileInfo {
        private static final File SD_ROOT;

        static {
            // The storage root is resolved once, when the class is loaded.
            SD_ROOT = Environment.getExternalStorageDirectory();
        }

        private String dir;
        private String fileName;
        private long createdTime;
        private String uuid;
        private File file;
        private final String uuidKey;

        public UUIDFileInfo(String dir, String uuidKey) {
            this.dir = dir;
            this.uuidKey = uuidKey;
            File file = new File(SD_ROOT, dir);
            if (file.exists() && file.isDirectory()) {
                // do nothing
            } else {
                file.mkdirs();
            }
            // The file name is the folder's name encrypted with itself as the key, so it depends
            // only on the folder passed in.
            fileName = getFileName(file.getName());
            this.file = new File(file, fileName);
            if (this.file.exists()) {
                initFromFile();
            }
        }

        private String getFileName(String seed) {
            return ThreeDESUtil.encrypt(seed, seed);
        }

        /**
         * Any empty content, failed decryption, short record or exception returns early, leaving
         * the uuid null, so the factory makes and saves a new one.
         */
        private void initFromFile() {
            try {
                FileInputStream fis = new FileInputStream(file);
                String dec = IoUtil.readTextStream(fis, "UTF-8");
                if (TextUtils.isEmpty(dec)) {
                    return;
                }
                dec = FennemexCodecUtil.decrypt(1, dec);
                if (TextUtils.isEmpty(dec)) {
                    return;
                }
                String[] dataList = dec.split("_");
                if (dataList.length < 3) {
                    return;
                }
                // A record counts as valid only when its first field equals the name-based UUID of
                // its third field, the key it was made from.
                String uuid = UUID.nameUUIDFromBytes(dataList[2].getBytes("UTF-8")).toString();
                if (uuid.equals(dataList[0])) {
                    this.uuid = dataList[0];
                    createdTime = Long.valueOf(dataList[1]);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes uuid_time_key, encrypted, with the save time as the timestamp; an empty uuid
         * writes nothing.
         */
        private void saveUUIDToFile() {
            if (TextUtils.isEmpty(uuid)) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(uuid);
            sb.append('_');
            sb.append(System.currentTimeMillis());
            sb.append('_');
            sb.append(uuidKey);
            String enc = FennemexCodecUtil.encrypt(1, sb.toString());
            IoUtil.saveFile(file, enc, "UTF-8");
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public String getUuid() {
            return uuid;
        }

        /**
         * Setting the uuid writes it to the file straight away.
         */
        public void setUuid(String uuid) {
            this.uuid = uuid;
            saveUUIDToFile();
        }
    }

    /**
     * Gives the device id: the one kept encrypted on external storage when it is valid, else the
     * name-based uuid of {@link #getKey}, which is then kept there.
     */
    private static class DeviceUuidFactory {
        private final Context context;

        DeviceUuidFactory(Context context) {
            this.context = context;
        }

        /**
         * A valid stored record wins over the current key, so the id survives a change of key,
         * such as the time-based fallback on a later run.
         */
        UUID getDeviceUuid() {
            String key = getKey(context);
            UUIDFileInfo fileInfo = new UUIDFileInfo(".fennemex", key);
            if (!TextUtils.isEmpty(fileInfo.getUuid())) {
                return UUID.fromString(fileInfo.getUuid());
            }
            // A name-based UUID from the key's UTF-8 bytes, so the same key always yields the same
            // id.
            UUID uuid = UUID.nameUUIDFromBytes(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            fileInfo.setUuid(uuid.toString());
            return uuid;
        }
    }
}
