package android.os;

/*
 * Stand-in for vivo's ROM build info android.os.FtBuild (not to be had off a vivo device), read from system properties
 * as the ROM sets them; where one is not set, the ROM this app is built for (13):
 * the ROM version from ro.vivo.rom.version (e.g. "rom_13.0"), the OS name from ro.vivo.os.name and the OS version
 * from ro.vivo.os.version.
 */
public class FtBuild {

    public static float getRomVersion() {
        String version = SystemProperties.get("ro.vivo.rom.version", "rom_13.0");
        try {
            return Float.parseFloat(version.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 13.0f;
        }
    }

    public static String getOsName() {
        return SystemProperties.get("ro.vivo.os.name", "Funtouch");
    }

    public static String getOsVersion() {
        return SystemProperties.get("ro.vivo.os.version", "13.0");
    }
}
