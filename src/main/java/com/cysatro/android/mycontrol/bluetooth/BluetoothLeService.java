/*
 * Keeps a single Bluetooth LE GATT connection to one device and reports what happens on it to the
 * rest of the app as broadcast intents. Callers bind through LocalBinder, call initialize, then
 * connect. gattCallback receives the stack's events: it retries after unplanned disconnects, asks
 * for a larger MTU before announcing discovery, and turns read and write results on specific
 * characteristics into broadcasts. Reads and writes are each serialized: one is in flight behind
 * an in-progress flag, the others wait in a queue, and each completion callback starts the next
 * one. A main-thread handler enforces a 15 s connection timeout. The terminated and timedOut flags
 * are shared by that handler, the callback and the retry threads, and they decide whether a
 * disconnect leads to a reconnect or to a final broadcast.
 */
package com.cysatro.android.mycontrol.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.GattStatus;
import unnamed.LogManager;

public class BluetoothLeService extends Service {
    public final static String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * Handle for the current connection. connect sets it and close nulls it. readValue and
     * writeValue return false while it is null.
     */
    public BluetoothGatt gatt;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Address of the device last passed to connect. The disconnect branch uses it to look the
     * device up again when it reconnects.
     */
    private String deviceAddress;

    /**
     * Receivers must filter on these exact action strings.
     */
    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_DISCONNECTED_START = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED_START";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_DEVICE_INFO = "com.example.bluetooth.le.ACTION_DATA_DEVICE_INFO";
    public final static String ACTION_DATA_WIFI_INFO = "com.example.bluetooth.le.ACTION_DATA_WIFI_INFO";
    public final static String ACTION_DATA_WIFI_SCAN_READ = "com.example.bluetooth.le.ACTION_DATA_WIFI_SCAN_READ";
    public final static String ACTION_DATA_WIFI_SCAN_WRITE = "com.example.bluetooth.le.ACTION_DATA_WIFI_SCAN_WRITE";

    public final static String ACTION_DATA_TIMEOUT = "com.example.bluetooth.le.ACTION_DATA_TIMEOUT";
    public final static String ACTION_CONNECT_TIME_OUT = "com.example.bluetooth.le.ACTION_CONNECT_TIME_OUT";
    public final static String ACTION_CONNECT_COUNT = "com.example.bluetooth.le.ACTION_CONNECT_COUNT";
    /**
     * EXTRA_DATA holds the characteristic value decoded as a String. EXTRA_DATA_STATUS holds the
     * "status = n, message = ..." text. EXTRA_CONNECT_COUNT is sent only with
     * ACTION_CONNECT_COUNT.
     */
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    public final static String EXTRA_DATA_STATUS = "com.example.bluetooth.le.EXTRA_DATA_STATUS";
    public final static String EXTRA_CONNECT_COUNT = "connectCount";

    /**
     * What identifies the timeout message in timeoutHandler. Every connect call posts it with the
     * 15000 ms delay below, and both the connected and disconnected callbacks remove it.
     */
    private static final int MSG_TIME_OUT_CONNECT = 19;
    private static final long CF_CONNECT_TIME_OUT = 15000L;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private int connectionState = STATE_DISCONNECTED;

    /**
     * Counts reconnects made since the last successful connection. A new retry is allowed only
     * while it is below 4, so there are at most 4 retries. On success, retryCount+1 is reported as
     * the attempt count; for example, success after two retries reports 3.
     */
    private int retryCount = 0;

    private BluetoothManager bluetoothManager;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogManager.onLogPause();
            // The pending timeout is cancelled first so it cannot tear down a link that now works.
            // Then the counter is reset.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogManager.onLogStop();

                timeoutHandler.removeMessages(MSG_TIME_OUT_CONNECT);

                broadcastUpdate(ACTION_CONNECT_COUNT,retryCount+1);
                retryCount = 0;
                connectionState = STATE_CONNECTED;
                broadcastUpdate(ACTION_GATT_CONNECTED);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogManager.onLogPause();
                timeoutHandler.removeMessages(MSG_TIME_OUT_CONNECT);

                // Passing the current terminated value releases the handle without changing the
                // flag. After close(true), a later disconnect therefore does not become a retry.
                close(terminated);
                // Retry the connection a few times after an unexpected disconnect
                if (!terminated && (retryCount < 4)) {
                    broadcastUpdate(ACTION_GATT_DISCONNECTED_START);
                    // The retry runs on its own thread so the 1 s pause does not block this
                    // callback.
                    final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
                    if (device != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LogManager.onLogStart();
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The timeout may fire during the pause. In that case the handler
                                // has already reset everything and no reconnect is made. Each
                                // connect posts a fresh 15 s timeout, so every retry gets its own
                                // window.
                                if (!timedOut) {
                                    retryCount++;
                                    connect(device);
                                }
                            }
                        }).start();
                        // Returning skips the final ACTION_GATT_DISCONNECTED. While retrying,
                        // receivers see only ACTION_GATT_DISCONNECTED_START.
                        return;
                    }
                }

                // This is reached when the close was intentional, when retries are used up, or
                // when the device lookup gave null. After a timeout it stays silent, because the
                // handler already sent ACTION_CONNECT_TIME_OUT.
                if (!timedOut) {
                    retryCount = 0;
                    connectionState = STATE_DISCONNECTED;
                    LogManager.onLogStop();
                    broadcastUpdate(ACTION_GATT_DISCONNECTED);
                }
            }
        }

        @Override
        public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogManager.onLogPause();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On success the discovery broadcast waits for onMtuChanged, so receivers hear
                    // of it only after the MTU exchange ends.
                    gatt.requestMtu(512);
                    gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                } else {
                    // No MTU exchange exists here, so discovery is reported at once.
                    broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
                }
            } else {
                LogManager.onLogPause();
                // A failed discovery sends the same action with no status extra, so a receiver
                // cannot tell failure from success using the intent alone.
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            }
        }

        @Override
        public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            LogManager.onLogStart();
            LogManager.onLogStart();
            // The broadcast goes out whatever the MTU status is, and the negotiated mtu value is
            // not stored.
            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
        }

        @Override
        public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Built once from the status code and the text GattStatus.describe returns for it. It
            // is attached as EXTRA_DATA_STATUS to whichever intent is sent.
            String message = "status = " + status+", message = "+GattStatus.describe(status);
            LogManager.onLogPause();
            String uuid = characteristic.getUuid().toString();
            LogManager.onLogStart();

            // Only two characteristic UUIDs produce a broadcast. A read of any other UUID sends
            // nothing but still advances the queue. Values are decoded with the platform default
            // charset, which is UTF-8 on Android. A null or empty value leaves EXTRA_DATA out of
            // the intent.
            if ("c49d6b83-65c6-4854-994b-4fe5ec55dda8".equals(uuid)) {
                final Intent intent = new Intent(ACTION_DATA_DEVICE_INFO);

                final byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    intent.putExtra(EXTRA_DATA, new String(data));
                }
                if (message != null) {
                    intent.putExtra(EXTRA_DATA_STATUS, message);
                }
                LogManager.onLogPause();
                sendBroadcast(intent);
            } else if ("35d1f168-6615-4946-8a83-994e991bb7e3".equals(uuid)) {
                final Intent intent = new Intent(ACTION_DATA_WIFI_SCAN_READ);

                final byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    intent.putExtra(EXTRA_DATA, new String(data));
                }
                if (message != null) {
                    intent.putExtra(EXTRA_DATA_STATUS, message);
                }
                LogManager.onLogPause();
                sendBroadcast(intent);
            }
            // As with writes, the next queued read starts once this one has completed.
            if (!startNextRead()) {
                // With nothing queued the flag is cleared, so the next readValue call reads at
                // once instead of queueing.
                readInProgress = false;
            }
        }

        @Override
        public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            String message = "status = " + status+", message = "+GattStatus.describe(status);
            LogManager.onLogPause();
            String uuid = characteristic.getUuid().toString();
            LogManager.onLogStart();
            // Writes to the two matching UUIDs are broadcast even when status reports a failure.
            // The receiver has to check EXTRA_DATA_STATUS.
            if ("27139813-83de-4883-b4b2-83f8166bdc5e".equals(uuid)) {
                final Intent intent = new Intent(ACTION_DATA_WIFI_INFO);

                final byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    intent.putExtra(EXTRA_DATA, new String(data));
                }
                if (message != null) {
                    intent.putExtra(EXTRA_DATA_STATUS, message);
                }
                LogManager.onLogPause();
                sendBroadcast(intent);
            } else if ("35d1f168-6615-4946-8a83-994e991bb7e3".equals(uuid)) {
                final Intent intent = new Intent(ACTION_DATA_WIFI_SCAN_WRITE);

                final byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    intent.putExtra(EXTRA_DATA, new String(data));
                }
                if (message != null) {
                    intent.putExtra(EXTRA_DATA_STATUS, message);
                }
                LogManager.onLogPause();
                sendBroadcast(intent);
            }
            // Only one GATT operation may be outstanding, so the next queued write starts once
            // this one has completed.
            if (!startNextWrite()) {
                writeInProgress = false;
            }
        }

        // Notified values are only logged and never broadcast.
        @Override
        public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LogManager.onLogPause();
        }

        @Override
        public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Descriptor, reliable-write and RSSI results are logged only, and none of them
            // affects the read or write queues.
            super.onDescriptorRead(gatt, descriptor, status);
            LogManager.onLogPause();
        }

        @Override
        public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LogManager.onLogPause();
        }

        @Override
        public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            LogManager.onLogPause();
        }

        @Override
        public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            LogManager.onLogPause();
        }

    };

    /**
     * writeInProgress stays true from a send until its completion callback, a close, the
     * connection timeout, or giving up. writeRetryCount counts refused attempts of the current
     * write. pendingWrites holds waiting requests in FIFO order.
     */
    private boolean writeInProgress = false;
    private int writeRetryCount = 0;
    private ConcurrentLinkedQueue<WriteRequest> pendingWrites = new ConcurrentLinkedQueue<>();

    /**
     * Returns false only when initialize has not succeeded or there is no connection. True means
     * the write was sent, queued, or scheduled for retry. A final failure is reported as
     * ACTION_DATA_TIMEOUT, not through the return value. A null data throws when it reaches
     * getBytes.
     */
    public final boolean writeValue(final BluetoothGattCharacteristic characteristic, final String data) {
        if (bluetoothAdapter == null || gatt == null) {
            LogManager.onLogPause();
            return false;
        }

        if (writeInProgress) {
            LogManager.onLogPause();
            pendingWrites.offer(new WriteRequest(characteristic, data));
            return true;
        }

        writeInProgress = true;

        byte[] convertToByteArr = data.getBytes();

        // The write type is set on the caller's characteristic object itself, so it stays
        // WRITE_TYPE_NO_RESPONSE after this call.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(convertToByteArr);
        LogManager.onLogStart();

        boolean isWriteSuccess = gatt.writeCharacteristic(characteristic);
        LogManager.onLogStart();

        if (isWriteSuccess) {
            writeRetryCount = 0;
            // writeInProgress stays set; onCharacteristicWrite starts the next queued write once
            // this one completes.
        } else {
            // The counter goes 0→1, 1→2, 2→3 on three retries about 1 s apart. A fourth refusal,
            // seen with the count at 3, takes the give-up branch, so there are 4 attempts in
            // total.
            if (writeRetryCount <= 2) {
                writeRetryCount += 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        // Cleared so the retry is sent instead of being queued behind itself.
                        writeInProgress = false;
                        writeValue(characteristic, data);
                    }
                }).start();
            } else {
                // Giving up also drops every queued write. The counters are reset so the next
                // writeValue starts fresh.
                writeInProgress = false;
                writeRetryCount = 0;
                broadcastUpdate(ACTION_DATA_TIMEOUT);
                pendingWrites.clear();
            }
        }
        return true;
    }

    /**
     * Returns true when a queued request was handed to writeValue, and false when the queue is
     * empty. The null check covers another thread emptying the queue between isEmpty and poll. The
     * flag is cleared first, or writeValue would queue the request again.
     */
    private boolean startNextWrite() {
        if (!pendingWrites.isEmpty()) {
            WriteRequest request = pendingWrites.poll();
            if (request != null) {
                writeInProgress = false;
                writeValue(request.characteristic, request.data);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends an intent that carries only the action.
     */
    private void broadcastUpdate(final String action) {
        LogManager.onLogStart();

        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }
    /**
     * Used only for ACTION_CONNECT_COUNT, carrying the attempt number.
     */
    private void broadcastUpdate(final String action, final int connectCount) {
        LogManager.onLogStart();

        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_CONNECT_COUNT, connectCount);
        sendBroadcast(intent);
    }

    /**
     * One binder instance is returned to every client, and all of them get this same service
     * object.
     */
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Delegates to Service.onUnbind, which returns false, so onRebind is not requested.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public final class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * Set by the timeout handler and cleared by connect. The disconnect branch and the sleeping
     * retry thread check it before acting.
     */
    private boolean timedOut = false;

    // Gives up the connection attempt and resets all pending state
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The handler is bound to the main looper, so this runs on the main thread
                // whichever thread called connect.
                case MSG_TIME_OUT_CONNECT: {
                    // Both flags are set before close. A disconnect callback or a pending retry
                    // thread that runs afterwards then neither reconnects nor sends
                    // ACTION_GATT_DISCONNECTED.
                    terminated = true;
                    timedOut = true;
                    // Abandons the attempt so it cannot report a late connection.
                    close(true);

                    // Counters and flags are reset so the next connect starts from a clean state.
                    retryCount = 0;
                    connectionState = STATE_DISCONNECTED;

                    writeInProgress = false;
                    writeRetryCount = 0;

                    readInProgress = false;
                    readRetryCount = 0;

                    BluetoothLeService.this.broadcastUpdate(ACTION_CONNECT_TIME_OUT);
                    break;
                }
            }
        }
    };

    /**
     * True marks a disconnect as intended. It is set by close(isTerminate) and by the timeout, and
     * cleared by connect.
     */
    private boolean terminated = false;

    /**
     * Must return true before connect, readValue or writeValue can do anything, since each returns
     * false while the adapter is null. The manager is cached, but the adapter is fetched again on
     * each call.
     */
    public final boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                LogManager.flushLog();
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LogManager.flushLog();
            return false;
        }

        return true;
    }

    /**
     * Returns false only with no adapter or a null device. Otherwise it returns true even if
     * connectGatt gave no handle. The retry thread in the disconnect branch also calls this.
     */
    public final boolean connect(final BluetoothDevice device) {
        if (bluetoothAdapter == null || device == null) {
            LogManager.onLogPause();
            return false;
        }
        LogManager.onLogStart();

        terminated = false;
        timedOut = false;

        // Posted before connectGatt so the 15 s window covers the whole attempt, including the
        // state callback.
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIME_OUT_CONNECT, CF_CONNECT_TIME_OUT);

        int deviceType = device.getType();
        int transport = getTransport(deviceType);

        LogManager.onLogStop();

        LogManager.onLogStop();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // autoConnect false asks for a direct connection attempt rather than waiting for the
            // device to appear.
            gatt = device.connectGatt(this, false, gattCallback, transport);
        }
        else if (transport != -1) {
            // The transport overload of connectGatt is hidden before API 23
            try {
                // Looks up the four-argument overload reflectively. Any failure falls back to the
                // three-argument call without a transport.
                Method m = device.getClass().getDeclaredMethod("connectGatt", new Class[]{Context.class, boolean.class, BluetoothGattCallback.class, int.class});
                m.setAccessible(true);
                gatt = (BluetoothGatt) m.invoke(device, new Object[]{this, Boolean.FALSE, gattCallback, transport});
            }
            catch(Exception e) {
                LogManager.onLogPause();
                e.getMessage();
                LogManager.flushLog();
                gatt = device.connectGatt(this, false, gattCallback);
            }
        }
        else {
            LogManager.onLogStop();
            // A transport of -1 means getTransport could not read the transport constants.
            gatt = device.connectGatt(this, false, gattCallback);
        }
        // Runs on every connect, retries included, against the handle just returned.
        refreshDeviceCache(gatt);
        LogManager.onLogStart();

        // Saved so the disconnect branch can find the device again for a retry.
        deviceAddress = device.getAddress();

        connectionState = STATE_CONNECTING;

        return true;
    }

    // Clears the cached GATT services through the hidden refresh() method
    private void refreshDeviceCache(BluetoothGatt bluetoothGatt) {
        try {
            // getMethod sees only public methods. Any failure, including a null handle from
            // connectGatt, is swallowed so connect still completes.
            Method refresh = bluetoothGatt.getClass().getMethod("refresh");
            if (refresh != null) {
                refresh.invoke(bluetoothGatt);
                LogManager.onLogStart();
            }
        }
        catch (Exception e) {
            LogManager.flushLog();
        }
    }

    /**
     * Dual-mode and LE devices use LE, classic devices use BR/EDR, and anything else uses auto.
     * Below API 23 the constants are read reflectively; for example, a dual device there gets the
     * value of the TRANSPORT_LE field. If that lookup fails, -1 is returned and connect uses the
     * plain overload.
     */
    private static int getTransport(int deviceType) {
        int transport = BluetoothDevice.TRANSPORT_AUTO;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (deviceType) {
                case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                    transport = BluetoothDevice.TRANSPORT_BREDR;
                    break;
                case BluetoothDevice.DEVICE_TYPE_DUAL:
                    transport = BluetoothDevice.TRANSPORT_LE;
                    break;
                case BluetoothDevice.DEVICE_TYPE_LE:
                    transport = BluetoothDevice.TRANSPORT_LE;
                    break;
                case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                    transport = BluetoothDevice.TRANSPORT_AUTO;
                    break;
            }
        }
        else {
            try {
                switch (deviceType) {
                    case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                        transport = BluetoothDevice.class.getDeclaredField("TRANSPORT_BREDR").getInt(null);
                        break;
                    case BluetoothDevice.DEVICE_TYPE_DUAL:
                        transport = BluetoothDevice.class.getDeclaredField("TRANSPORT_LE").getInt(null);
                        break;
                    case BluetoothDevice.DEVICE_TYPE_LE:
                        transport = BluetoothDevice.class.getDeclaredField("TRANSPORT_LE").getInt(null);
                        break;
                    default:
                        transport = BluetoothDevice.class.getDeclaredField("TRANSPORT_AUTO").getInt(null);
                        break;
                }
            }
            catch (Exception e) {
                e.getMessage();
                LogManager.flushLog();
                transport = -1;
            }
        }
        return transport;
    }

    /**
     * Holds a write until startNextWrite sends it. The bytes are set on the characteristic only at
     * send time.
     */
    final class WriteRequest {
        BluetoothGattCharacteristic characteristic;
        String data;

        private WriteRequest(BluetoothGattCharacteristic characteristic, String data) {
            this.characteristic = characteristic;
            this.data = data;
        }
    }

    /**
     * isTerminate true marks the disconnect as intended, so the disconnect callback will not
     * retry; false leaves retrying possible. Both in-progress flags are cleared, but queued
     * requests stay. Exceptions from disconnect and close are ignored. With gatt null, only the
     * flags change.
     */
    public final void close(boolean isTerminate) {
        LogManager.onLogStart();
        terminated = isTerminate;
        // A write or read in flight never completes once the handle is released.
        writeInProgress = false;
        readInProgress = false;
        if (gatt == null) {
            return;
        }
        try {
            gatt.disconnect();
        }
        catch(Exception e) {}
        try {
            gatt.close();
        }
        catch(Exception e) {}
        gatt = null;
    }

    /**
     * These fields mirror the write fields but are used for reads.
     */
    private boolean readInProgress = false;
    private int readRetryCount = 0;
    private ConcurrentLinkedQueue<BluetoothGattCharacteristic> pendingReads = new ConcurrentLinkedQueue<>();

    /**
     * Follows the same return rules as writeValue, and also returns false for a null
     * characteristic.
     */
    public final boolean readValue(final BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || gatt == null || characteristic == null) {
            LogManager.onLogPause();
            return false;
        }

        if (readInProgress) {
            LogManager.onLogPause();
            pendingReads.offer(characteristic);
            return true;
        }

        readInProgress = true;

        performRead(characteristic);

        return true;
    }

    private void performRead(final BluetoothGattCharacteristic characteristic) {
        // Copied to a local so the null check and the read use the same handle. If close ran
        // during a retry pause, the read stops and the queue is dropped.
        final BluetoothGatt currentGatt = gatt;
        if (currentGatt == null) {
            readInProgress = false;
            readRetryCount = 0;
            pendingReads.clear();
            return;
        }
        boolean isReadSuccess = currentGatt.readCharacteristic(characteristic);
        LogManager.onLogStart();

        if (isReadSuccess) {
            readRetryCount = 0;
            // readInProgress stays set; onCharacteristicRead starts the next queued read once
            // this one completes.
        } else {
            // Allows the same 4 attempts as writes. The retry calls performRead directly, so
            // readInProgress stays set and new reads queue behind it.
            if (readRetryCount <= 2) {
                readRetryCount += 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        performRead(characteristic);
                    }
                }).start();
            } else {
                readInProgress = false;
                readRetryCount = 0;
                broadcastUpdate(ACTION_DATA_TIMEOUT);
                pendingReads.clear();
            }
        }
    }

    /**
     * Works like startNextWrite: the flag is cleared so readValue sends the request instead of
     * queueing it again, and it returns false when nothing is waiting.
     */
    private boolean startNextRead() {
        if (!pendingReads.isEmpty()) {
            BluetoothGattCharacteristic characteristic = pendingReads.poll();
            if (characteristic != null) {
                readInProgress = false;
                readValue(characteristic);
                return true;
            }
        }
        return false;
    }

}
