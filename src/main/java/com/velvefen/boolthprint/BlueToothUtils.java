package com.velvefen.boolthprint;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.velvefen.app.RunFastApplication;

/**
 * Switches the phone's Bluetooth for the print thread.
 */
public class BlueToothUtils {

    /**
     * Turns Bluetooth on: 1 when it is on, 0 when it is not (yet), -1 when the phone has none.
     * silent turns it on directly; otherwise the system asks the user, and the answer comes later.
     */
    public static int openBlueTooth(boolean silent) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return -1;
        }
        if (adapter.isEnabled()) {
            return 1;
        }
        if (silent) {
            adapter.enable();
            return adapter.isEnabled() ? 1 : 0;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RunFastApplication.getAppInstance().startActivity(intent);
        return 0;
    }

    public static boolean isOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void closeBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.disable();
        }
    }
}
