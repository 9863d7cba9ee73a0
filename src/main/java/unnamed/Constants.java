package unnamed;

import android.os.Environment;

import com.priveria.shc.main.live.MediaLive;

public final class Constants {
    public static final String dataDirPath = Environment.getExternalStorageDirectory() + "/.VRS";
    public static final Class<?>[] otherModuleClasses = new Class[] {HelpActivity.class, DeviceAccessActivity.class, RosterWizardActivity.class, DeviceMenuActivity.class, DeviceListActivity.class, VoiceListActivity.class, OtherModuleActivity.class, PushSettingsActivity.class, MainTabActivity.class, WifiNetworkListActivity.class, MediaListActivity.class, CameraEventPhoneLogTag.class, LauncherActivity.class, ScheduleActivity.class, StorageSettingsActivity.class, TimeZoneSettingsActivity.class, WifiScanActivity.class};
    public static final Class<?>[] liveModuleClasses = new Class[] {LiveModuleActivity.class, LauncherActivity.class, WizardLoginActivity.class, AccountRecoveryActivity.class, SignUpActivity.class, ExpandableSectionsActivity.class, WizardMenuActivity.class, MediaLive.class, WifiScanActivity.class, CameraWifiActivity.class, WifiSetupActivity3.class, WifiErrorActivity.class, FilterChoiceActivity.class, ScheduleActivity.class};
    public static final String firmwareJsonPath = dataDirPath + "/firmwareData.json";
    
    public static String getModelVersion(String modelName) {
        String result_version = "2.0";
        switch(Tools.findModel(modelName)) {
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

    public static enum CameraModel {
        MODEL_SNH_1010N("SNH-1010N", "0"),
        MODEL_SNH_1011N("SNH-1011N", "2.10_140101"),
        MODEL_SNH_1011NV("SNH-1011NV", "2.10_140101"),
        MODEL_SNH_E6110BN("SNH-E6110BN", "0"),
        MODEL_SNH_C6111BN("SNH-C6111BN", "0"),
        MODEL_SNH_C6112BN("SNH-C6112BN", "0"),
        MODEL_SNH_P6410BN("SNH-P6410BN", "0"),
        MODEL_SNH_E6411BN("SNH-E6411BN", "0"),
        MODEL_SNH_E6440BN("SNH-E6440BN", "0"),
        MODEL_SNH_C6440BN("SNH-C6440BN", "0"),
        MODEL_SNH_C6415BN("SNH-C6415BN", "0"),
        MODEL_SNH_C6430BN("SNH-C6430BN", "0");

        public String modelName;
        
        public String version;

        private CameraModel(String modelName, String version) {
            this.modelName = modelName;
            this.version = version;
        }
    }
}
