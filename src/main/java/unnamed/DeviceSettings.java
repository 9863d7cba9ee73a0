/*
 * Reads and edits a device settings block inside the inherited byte array, where field positions
 * depend on the model name. Each scalar field (IPC status, pointer count, object mode, power and
 * threshold) has several Offsets, and selectOffset picks one on each call. Pointer regions are
 * three areas. The constructor lays out each area's state byte and coordinates per model.
 * MODEL_SNH_C6415BN uses eight points per area in 84-byte strides with scaled coordinates. Every
 * other model uses four corners in 41-byte strides. The pointer methods index these arrays by area
 * number 0 to 2.
 */
package unnamed;

import android.graphics.Rect;

public class DeviceSettings extends BufferAccessor {
    private static final String logTag = DeviceSettings.class.getSimpleName();
    private static final Offset ipcStatusA = Offset.of(1, 1);
    private static final Offset pointerCountA = Offset.of(4, 1);
    private static final Offset objectModeA = Offset.of(5, 1);
    /**
     * Filled by the constructor, not here. Each instance holds the layout of its own model.
     */
    private final Offset[] pointerOffsets = new Offset[3];
    /**
     * Four x and four y offsets per area, 4 bytes each, filled by the constructor from the
     * coordinate starts it picks.
     */
    private final Offset[][] pointerXs = new Offset[3][4];
    private final Offset[][] pointerYs = new Offset[3][4];
    private static final Offset powerEnableA = Offset.of(2055, 1);
    private static final Offset thresholdA = Offset.of(2056, 1);
    private static final Offset ipcStatusB = Offset.of(666, 1);
    private static final Offset pointerCountB = Offset.of(669, 1);
    private static final Offset objectModeB = Offset.of(670, 1);
    private static final Offset motionEnableA = Offset.of(1, 1);
    private static final Offset thresholdB = Offset.of(4, 1);
    private static final Offset ipcStatusC = Offset.of(1, 1);
    private static final Offset pointerCountC = Offset.of(5, 1);
    private static final Offset objectModeC = Offset.of(6, 1);
    /**
     * These are static, so every instance shares them. Each MODEL_SNH_C6415BN construction refills
     * them with the same values; until one runs, they hold nulls.
     */
    private static final Offset[] pointerOffsetsC6415 = new Offset[3];
    private static final Offset[][] pointerXsC6415 = new Offset[3][8];
    private static final Offset[][] pointerYsC6415 = new Offset[3][8];
    private static final Offset powerEnableC = Offset.of(2055, 1);
    private static final Offset thresholdC = Offset.of(2056, 1);
    private static final Offset ipcStatusD = Offset.of(666, 1);
    private static final Offset pointerCountD = Offset.of(669, 1);
    private static final Offset objectModeD = Offset.of(670, 1);
    private static final Offset motionEnableB = Offset.of(1, 1);
    private static final Offset pointerCountE = Offset.of(4, 1);

    public DeviceSettings(byte[] data, String modelName) {
        this.data = data;
        this.setModel(modelName);
        DeviceModels.Model enumModel = NetworkUtils.findModel(modelName);
        this.model = modelName;
        int xStart;
        int yStart;
        int stateStart;
        switch (enumModel) {
            case MODEL_SNH_E6110BN:
            case MODEL_SNH_E6411BN:
            case MODEL_SNH_E6440BN:
            case MODEL_SNH_C6111BN:
            case MODEL_SNH_C6112BN:
            case MODEL_SNH_C6440BN:
            case MODEL_SNH_C6430BN:
                // Seven models share this layout. For example, area 1 state is at 672 + 41 = 713,
                // and the x of its corner 2 is at 673 + 41 + 16 = 730.
                stateStart = 672;
                xStart = 673;
                yStart = 677;
                break;
            case MODEL_SNH_C6415BN:
                // For MODEL_SNH_C6415BN, area 2 state is at 81 + 168 = 249, and the x of its last
                // point is at 10 + 168 + 63 = 241.
                stateStart = 81;
                xStart = 10;
                yStart = 14;
                break;
            default:
                // Any other model uses this layout: area 0 state at 6, the x of corner 0 at 7 and
                // its y at 11.
                stateStart = 6;
                xStart = 7;
                yStart = 11;
                break;
        }

        if (enumModel == DeviceModels.Model.MODEL_SNH_C6415BN) {
            for (int i = 0; i < 3; i++) {
                pointerOffsetsC6415[i] = Offset.of(stateStart + 84 * i, 1);
                for (int j = 0; j < 8; j++) {
                    // Points are 9 bytes apart, so each 4-byte x and 4-byte y pair is followed by
                    // one more byte. Areas are 84 bytes apart.
                    pointerXsC6415[i][j] = Offset.of(xStart + 84 * i + 9 * j, 4);
                    pointerYsC6415[i][j] = Offset.of(yStart + 84 * i + 9 * j, 4);
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                pointerOffsets[i] = Offset.of(stateStart + 41 * i, 1);
                for (int j = 0; j < 4; j++) {
                    // Corners are 8 bytes apart, each a 4-byte x followed by a 4-byte y. Areas are
                    // 41 bytes apart.
                    pointerXs[i][j] = Offset.of(xStart + 41 * i + 8 * j, 4);
                    pointerYs[i][j] = Offset.of(yStart + 41 * i + 8 * j, 4);
                }
            }
        }

        new StringBuilder("mEnumModel.modelName() = ").append(enumModel.modelName);
    }

    /**
     * i selects area 0 to 2. MODEL_SNH_C6415BN stores any nonzero state as 8 and zero as 0. Other
     * models store the state as given, cut to one byte.
     */
    public final void setPointerState(int i, int state) {
        if (NetworkUtils.findModel(this.model) == DeviceModels.Model.MODEL_SNH_C6415BN) {
            if (state == 0) {
                writeInt(pointerOffsetsC6415[i], 0);
            } else {
                writeInt(pointerOffsetsC6415[i], 8);
            }
        } else {
            writeInt(pointerOffsets[i], state);
        }
    }

    /**
     * enabled is flipped for the eight models below and then written as 1 or 0. For example, on
     * MODEL_SNH_C6415BN, true writes 0 at offset 6.
     */
    public final void setObjectMode(boolean enabled) {
        int i = 1;
        boolean value = false;
        Offset selectOffset = selectOffset(objectModeA, objectModeB, objectModeC);
        if (!NetworkUtils.isBlank(this.model)) {
            DeviceModels.Model findModel = NetworkUtils.findModel(this.model);
            // These models store the flag inverted.
            switch (findModel) {
                case MODEL_SNH_E6110BN:
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN:
                case MODEL_SNH_C6111BN:
                case MODEL_SNH_C6112BN:
                case MODEL_SNH_C6440BN:
                case MODEL_SNH_C6430BN:
                case MODEL_SNH_C6415BN:
                    enabled = !enabled;
                    break;
                default:
                    break;
            }
        }
        if (enabled) {
            value = true;
        }
        if (!value) {
            i = 0;
        }
        writeInt(selectOffset, i);
    }

    public final Rect getPointerRect(int i) {
        int left;
        int top;
        int right;
        int bottom;

        // MODEL_SNH_C6415BN keeps the area as an eight-point outline on a smaller grid. Points 0
        // and 4, the top-left and bottom-right, are scaled up; for example, x 320 becomes 320 *
        // 1918 / 639 = 960.
        if (NetworkUtils.findModel(this.model) == DeviceModels.Model.MODEL_SNH_C6415BN) {
            left = readInt(pointerXsC6415[i][0]);
            int right_x = readInt(pointerXsC6415[i][4]);
            top = readInt(pointerYsC6415[i][0]);
            int bottom_y = readInt(pointerYsC6415[i][4]);
            left = left * 1918 / 639;
            right = right_x * 1918 / 639;
            top = top * 1078 / 359;
            bottom = bottom_y * 1078 / 359;
        } else {
            // Other models read corner 0 as top-left and corner 2 as bottom-right, with no
            // scaling.
            left = readInt(pointerXs[i][0]);
            right = readInt(pointerXs[i][2]);
            top = readInt(pointerYs[i][0]);
            bottom = readInt(pointerYs[i][2]);
        }
        return new Rect(left, top, right, bottom);
    }

    public final void setPointerRect(int i, Rect rect) {
        if (NetworkUtils.findModel(this.model) == DeviceModels.Model.MODEL_SNH_C6415BN) {
            // The caller's rect is scaled in place, so after the call it holds the device values.
            // For example, 960 becomes 960 * 639 / 1918 = 319. getPointerRect reads that back as
            // 957, because both divisions truncate.
            rect.left = (rect.left * 639) / 1918;
            rect.right = (rect.right * 639) / 1918;
            rect.top = (rect.top * 359) / 1078;
            rect.bottom = (rect.bottom * 359) / 1078;
            // Eight points go clockwise from top-left, with midpoints on the top, right, bottom
            // and left edges between the corners.
            writeInt(pointerXsC6415[i][0], rect.left);
            writeInt(pointerYsC6415[i][0], rect.top);
            writeInt(pointerXsC6415[i][1], rect.left + (rect.right - rect.left) / 2);
            writeInt(pointerYsC6415[i][1], rect.top);
            writeInt(pointerXsC6415[i][2], rect.right);
            writeInt(pointerYsC6415[i][2], rect.top);
            writeInt(pointerXsC6415[i][3], rect.right);
            writeInt(pointerYsC6415[i][3], rect.top + (rect.bottom - rect.top) / 2);
            writeInt(pointerXsC6415[i][4], rect.right);
            writeInt(pointerYsC6415[i][4], rect.bottom);
            writeInt(pointerXsC6415[i][5], rect.left + (rect.right - rect.left) / 2);
            writeInt(pointerYsC6415[i][5], rect.bottom);
            writeInt(pointerXsC6415[i][6], rect.left);
            writeInt(pointerYsC6415[i][6], rect.bottom);
            writeInt(pointerXsC6415[i][7], rect.left);
            writeInt(pointerYsC6415[i][7], rect.top + (rect.bottom - rect.top) / 2);
            return;
        }
        // Four corners go clockwise from top-left. getPointerRect reads back only corners 0 and 2.
        writeInt(pointerXs[i][0], rect.left);
        writeInt(pointerYs[i][0], rect.top);
        writeInt(pointerXs[i][1], rect.right);
        writeInt(pointerYs[i][1], rect.top);
        writeInt(pointerXs[i][2], rect.right);
        writeInt(pointerYs[i][2], rect.bottom);
        writeInt(pointerXs[i][3], rect.left);
        writeInt(pointerYs[i][3], rect.bottom);
    }

    public final boolean isIpcEnabled() {
        Offset selectOffset = selectOffset(ipcStatusA, ipcStatusB, ipcStatusC);
        new StringBuilder("getIntDataField(ipcDataType) = ").append(readInt(selectOffset));
        // Only a stored 1 counts as enabled; any other value reads false.
        return readInt(selectOffset) == 1;
    }

    public final void setMotionEnabled(boolean motionEnable) {
        Offset selectOffset = selectOffset(ipcStatusA, ipcStatusB, ipcStatusC);
        DeviceModels.Model enumModel = NetworkUtils.findModel(this.model);
        // Only these five models also write the flag at offset 1. The other three models that
        // selectOffset sends to offset2 or offset3 skip it.
        switch (enumModel) {
            case MODEL_SNH_E6110BN:
            case MODEL_SNH_E6411BN:
            case MODEL_SNH_E6440BN:
            case MODEL_SNH_C6111BN:
            case MODEL_SNH_C6112BN:
                writeInt(motionEnableA, motionEnable ? 1 : 0);
                break;
            default:
                break;
        }
        new StringBuilder("isObjectMode() = ").append(readInt(selectOffset(objectModeA, objectModeB, objectModeC)) == 1);
        int pointerState = 0;
        // Object mode follows area 0: a zero state turns it off and any other value turns it on.
        // setObjectMode then applies the per-model inversion.
        if (NetworkUtils.findModel(this.model) == DeviceModels.Model.MODEL_SNH_C6415BN) {
            pointerState = readInt(pointerOffsetsC6415[0]);
        } else {
            pointerState = readInt(pointerOffsets[0]);
        }
        boolean objectMode = true;
        if (pointerState == 0) {
            objectMode = false;
        }
        setObjectMode(objectMode);
        new StringBuilder("setMotionEnable motionEnable = ").append(motionEnable ? 1 : 0).append("   ,  pointerCount = ")
                .append(pointerState);
        // The IPC status field for this model gets the same 1 or 0.
        writeInt(selectOffset, motionEnable ? 1 : 0);
    }

    public final int getPointerCount() {
        return readInt(selectOffset(pointerCountA, pointerCountB, pointerCountC));
    }

    public final void setPointerCount(int i) {
        writeInt(selectOffset(pointerCountA, pointerCountB, pointerCountC), i);
    }

    public final void setPowerEnabled(boolean enabled) {
        // For the seven offset2 models this writes offset 1, the same byte setMotionEnabled writes
        // for five of them.
        writeInt(selectOffset(powerEnableA, motionEnableA, powerEnableC), enabled ? 1 : 0);
    }

    public final void setThreshold(int i) {
        // Threshold is at 2056 for the default and MODEL_SNH_C6415BN layouts and at 4 for the
        // seven others, one byte either way.
        writeInt(selectOffset(thresholdA, thresholdB, thresholdC), i);
    }
}
