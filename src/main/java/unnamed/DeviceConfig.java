package unnamed;

/** The camera models and the module's activity lists under the name the main app's camera fragments use. */
public class DeviceConfig extends DeviceModels {
    public static final Class<?>[] liveModuleClasses = Constants.liveModuleClasses;
}
