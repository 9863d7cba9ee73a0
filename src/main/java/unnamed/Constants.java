/*
 * Holds app-wide static values: a data directory under external storage, a firmware JSON path
 * inside it, two arrays of Class objects, and a lookup from a model name to a version string.
 */
package unnamed;

import android.os.Environment;

import com.priveria.shc.main.live.MediaLive;

public final class Constants {
    public static final String dataDirPath = Environment.getExternalStorageDirectory() + "/.VRS";
    public static final Class<?>[] otherModuleClasses = new Class[] {HelpActivity.class, DeviceAccessActivity.class, RosterWizardActivity.class, DeviceMenuActivity.class, DeviceListActivity.class, VoiceListActivity.class, OtherModuleActivity.class, PushSettingsActivity.class, MainTabActivity.class, WifiNetworkListActivity.class, MediaListActivity.class, CameraEventPhoneLogTag.class, LauncherActivity.class, ScheduleActivity.class, StorageSettingsActivity.class, TimeZoneSettingsActivity.class, WifiScanActivity.class};
    public static final Class<?>[] liveModuleClasses = new Class[] {LiveModuleActivity.class, LauncherActivity.class, WizardLoginActivity.class, AccountRecoveryActivity.class, SignUpActivity.class, ExpandableSectionsActivity.class, WizardMenuActivity.class, MediaLive.class, WifiScanActivity.class, CameraWifiActivity.class, WifiSetupActivity3.class, WifiErrorActivity.class, FilterChoiceActivity.class, ScheduleActivity.class};
    /**
     * Depends on dataDirPath, so it must stay declared after it; static fields initialize in
     * textual order, and a simple-name forward reference would not compile.
     */
    public static final String firmwareJsonPath = dataDirPath + "/firmwareData.json";
    
    /**
     * Maps the model found by NetworkUtils.findModel to a version string: one model gets "100.0",
     * the two cases that only break keep the initial "2.0", the nine grouped cases get "0.0", and
     * any other model gets an empty string.
     */
    public static String getModelVersion(String modelName) {
        String result_version = "2.0";
        switch(NetworkUtils.findModel(modelName)) {
            case MODEL_SNH_1010N:
                result_version = "100.0";
                break;
            case MODEL_SNH_1011N:
            case MODEL_SNH_1011NV:
                break;
            case MODEL_SNH_P6410BN:
            case MODEL_SNH_E6110BN:
            case MODEL_SNH_E6411BN:
            case MODEL_SNH_E6440BN:
            case MODEL_SNH_C6111BN:
            case MODEL_SNH_C6112BN:
            case MODEL_SNH_C6440BN:
            case MODEL_SNH_C6430BN:
            case MODEL_SNH_C6415BN:
                result_version = "0.0";
                break;
            default:
                result_version = "";
                break;
        }
        return result_version;
    }
}
