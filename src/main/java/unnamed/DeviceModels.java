/*
 * Fixed table of camera models; each enum constant pairs a model name with a version string, both
 * kept in public fields that callers read directly.
 */
package unnamed;

/**
 * Camera models, matched by NetworkUtils.findModel on modelName.
 */
public class DeviceModels {
    public enum Model {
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
    
        /**
         * Ten of the twelve constants pass "0" here; only SNH-1011N and SNH-1011NV pass another
         * value.
         */
        public String version;

        private Model(String modelName, String version) {
            this.modelName = modelName;
            this.version = version;
        }
    }
}
