package android.os;

/*
 * Stand-in for vivo's ROM build info android.os.FtBuild (not to be had off a vivo device):
 * the ROM version from the system property ro.vivo.rom.version (e.g. "rom_13.0"); where it is not set,
 * 13.0, the ROM this app is built for.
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
}
