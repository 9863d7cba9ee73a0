/*
 * Reads and writes display options inside a caller-supplied settings buffer: WDR, brightness, IR
 * mode and a date flag. Every accessor passes three candidate offsets for its setting to the
 * inherited selectOffset and reads or writes the one it returns. The device model stored by the
 * constructor also decides whether setWdrMode writes two extra ints. On/off settings compare
 * against a fixed on value, 3 for WDR and 1 for the date flag, and write either that value or 0.
 */
package unnamed;

public class DisplaySettings extends BufferAccessor {
    private static String tag;
    private static final Offset wdrModeField;
    private static final Offset brightnessField;
    private static final Offset irModeField;
    private static final Offset dateOnField;
    private static final Offset dateFlagField;
    private static final Offset dateStartField;
    private static final Offset dateEndField;
    private static final Offset scheduleFlagField;
    private static final Offset scheduleModeField;
    private static final Offset wdrModeCopyField;
    private static final Offset brightnessCopyField;
    private static final Offset irModeCopyField;
    private static final Offset dateOnModeField;
    private static final Offset dateOnSwitchField;
    private static final Offset dateStartYearField;
    private static final Offset dateEndYearField;
    private static final Offset dateStatusField;
    private static final Offset dateFlagAltField;
    private static final Offset wdrBaseField;
    private static final Offset wdrHourField;
    private static final Offset wdrMinuteField;
    private static final Offset brightnessValueField;
    private static final Offset irModeValueField;
    private static final Offset dateOnValueField;
    private static final Offset dateOnFlagAltField;
    private static final Offset dateStartValueField;
    private static final Offset dateEndValueField;
    private static final Offset spareEField;
    private static final Offset spareFField;

    public DisplaySettings(byte[] data, String deviceModel) {
        this.data = data;
        // Storing the model here is what lets setWdrMode check for the C6415 model later.
        setModel(deviceModel);
        new StringBuilder("data.length = ")
                .append(data.length);
        LogManager.onLogStart();
    }

    public final boolean isWdrMode() {
        Offset which = selectOffset(wdrModeField, wdrModeCopyField, wdrBaseField);
        new StringBuilder("isWdrMode() = ")
                .append(readInt(which));
        LogManager.onLogStart();
        // Only the value 3 counts as on; any other value, including 1, reads as off.
        return readInt(which) == 3;
    }

    public final void setWdrMode(boolean on) {
        Offset wdr = selectOffset(wdrModeField, wdrModeCopyField, wdrBaseField);
        writeInt(wdr, on ? 3 : 0);
        // On the C6415 model two more ints are written at bytes 453 and 457: 26 and 11 when
        // turning on, 30 and 9 when turning off. These positions are fixed and not chosen through
        // selectOffset.
        if (NetworkUtils.isC6415Model(model)) {
            int hour = on ? 26 : 30;
            writeInt(wdrHourField, hour);
            int minute = on ? 11 : 9;
            writeInt(wdrMinuteField, minute);
        }
    }

    public final int getNewBrightness() {
        Offset which = selectOffset(brightnessField, brightnessCopyField, brightnessValueField);
        new StringBuilder("getNewBrightness() = ")
                .append(readInt(which));
        LogManager.onLogStart();
        return readInt(which);
    }

    public final void setNewBrightness(int value) {
        Offset which = selectOffset(brightnessField, brightnessCopyField, brightnessValueField);
        // The value is written as given, with no range check here.
        writeInt(which, value);
    }

    public final int getNewIrMode() {
        Offset which = selectOffset(irModeField, irModeCopyField, irModeValueField);
        new StringBuilder("getNewIrMode() = ")
                .append(readInt(which));
        LogManager.onLogStart();
        which.equals(irModeField);
        LogManager.onLogStart();
        return readInt(which);
    }

    public final void setNewIrMode(int value) {
        Offset which = selectOffset(irModeField, irModeCopyField, irModeValueField);
        writeInt(which, value);
    }

    public final boolean isDateOn() {
        Offset which = selectOffset(dateOnField, dateOnModeField, dateOnValueField);
        new StringBuilder("isDateOn() = ")
                .append(readInt(which));
        LogManager.onLogStart();
        // Only the value 1 counts as on.
        return readInt(which) == 1;
    }

    public final void setDateOn(boolean on) {
        // Turning on first writes 1 into the start and end fields, then sets the flag. Turning off
        // only clears the flag and leaves the start and end fields as they were.
        if (on) {
            enableDateStart();
            enableDateEnd();
        }
        Offset which = selectOffset(dateOnField, dateOnModeField, dateOnValueField);
        new StringBuilder("getByteArrayData() = ")
                .append(data);
        LogManager.onLogStart();
        writeInt(which, on ? 1 : 0);
    }

    private void enableDateStart() {
        Offset which = selectOffset(dateStartField, dateStartYearField, dateStartValueField);
        writeInt(which, 1);
    }

    private void enableDateEnd() {
        Offset which = selectOffset(dateEndField, dateEndYearField, dateEndValueField);
        writeInt(which, 1);
    }

    static {
        tag = DisplaySettings.class.getSimpleName();
        // For WDR, brightness and IR the first two candidates are the same offset (57, 105 and
        // 261), so only the third differs. The date settings have three distinct positions each:
        // 362/373/1334 for the flag, 364/375/1336 for start and 368/379/1340 for end.
        wdrModeField = Offset.of(57, 1);
        brightnessField = Offset.of(105, 4);
        irModeField = Offset.of(261, 4);
        dateOnField = Offset.of(362, 1);
        dateFlagField = Offset.of(363, 1);
        dateStartField = Offset.of(364, 4);
        dateEndField = Offset.of(368, 4);
        scheduleFlagField = Offset.of(399, 1);
        scheduleModeField = Offset.of(402, 1);
        wdrModeCopyField = Offset.of(57, 1);
        brightnessCopyField = Offset.of(105, 4);
        irModeCopyField = Offset.of(261, 4);
        dateOnModeField = Offset.of(373, 1);
        dateOnSwitchField = Offset.of(374, 1);
        dateStartYearField = Offset.of(375, 4);
        dateEndYearField = Offset.of(379, 4);
        dateStatusField = Offset.of(410, 1);
        dateFlagAltField = Offset.of(413, 1);
        wdrBaseField = Offset.of(125, 4);
        wdrHourField = Offset.of(453, 4);
        wdrMinuteField = Offset.of(457, 4);
        brightnessValueField = Offset.of(437, 4);
        irModeValueField = Offset.of(1089, 4);
        dateOnValueField = Offset.of(1334, 1);
        dateOnFlagAltField = Offset.of(1335, 1);
        dateStartValueField = Offset.of(1336, 4);
        dateEndValueField = Offset.of(1340, 4);
        spareEField = Offset.of(1371, 1);
        spareFField = Offset.of(1374, 1);
    }
}
