package com.sydedex.photokeypad.main;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets the keypad screens lock the device (force-lock policy).
 */
public class KeypadDeviceAdminReceiver extends DeviceAdminReceiver {
}
