/*
 * Maps a numeric GATT status to a readable constant name; it holds no state, so it can be called
 * from any thread.
 */
package unnamed;

public final class GattStatus {

    /**
     * Each listed value appears once, and every case returns at once, so the order of the cases
     * does not matter. Values without a case, such as 18 to 127, 144 to 252, anything above 255 or
     * negatives, fall to the default. E.g. describe(133) returns GATT_ERROR and describe(200)
     * returns UNKNOWN ERROR.
     */
    public static String describe(int status) {
        switch (status) {
            //standard GATT errors
            case 128:
                return "GATT_NO_RESOURCES";
            case 129:
                return "GATT_INTERNAL_ERROR";
            case 130:
                return "GATT_WRONG_STATE";
            case 131:
                return "GATT_DB_FULL";
            case 132:
                return "GATT_BUSY";
            case 133:
                return "GATT_ERROR";
            case 134:
                return "GATT_CMD_STARTED";
            case 136:
                return "GATT_PENDING";
            case 137:
                return "GATT_AUTH_FAIL";
            case 138:
                return "GATT_MORE";
            case 139:
                return "GATT_INVALID_CFG";
            case 140:
                return "GATT_SERVICE_STARTED";
            case 141:
                return "GATT_ENCRYPED_NO_MITM";
            case 142:
                return "GATT_NOT_ENCRYPTED";
            case 143:
                return "GATT_CONGESTED";
            case 0:
                return "GATT_SUCCESS";
            case 1:
                return "GATT_INVALID_HANDLE";
            case 2:
                return "GATT_READ_NOT_PERMIT";
            case 3:
                return "GATT_WRITE_NOT_PERMIT";
            case 4:
                return "GATT_INVALID_PDU";
            case 5:
                return "GATT_INSUF_AUTHENTICATION";
            case 6:
                return "GATT_REQ_NOT_SUPPORTED";
            case 7:
                return "GATT_INVALID_OFFSET";
            case 8:
                return "GATT_INSUF_AUTHORIZATION";
            case 9:
                return "GATT_PREPARE_Q_FULL";
            case 10:
                return "GATT_NOT_FOUND";
            case 11:
                return "GATT_NOT_LONG";
            case 12:
                return "GATT_INSUF_KEY_SIZE";
            case 13:
                return "GATT_INVALID_ATTR_LEN";
            case 14:
                return "GATT_ERR_UNLIKELY";
            case 15:
                return "GATT_INSUF_ENCRYPTION";
            case 16:
                return "GATT_UNSUPPORT_GRP_TYPE";
            case 17:
                return "GATT_INSUF_RESOURCE";
            // 135 sits apart from the 128 to 143 block but is matched the same way as its
            // neighbours.
            case 135:
                return "GATT_ILLEGAL_PARAMETER";
            case 253:
                return "GATT_CCC_CFG_ERR";
            case 254:
                return "GATT_PRC_IN_PROGRESS";
            case 255:
                return "GATT_OUT_OF_RANGE";
            default:
                return "UNKNOWN ERROR";
        }
    }
}
