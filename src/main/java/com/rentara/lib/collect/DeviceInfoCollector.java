/*
 * Static helpers for device details. One finds which network interface holds a given address and
 * formats that interface's hardware address. The other fills a WifiCollector alarm task bean from
 * six strings.
 */
package com.rentara.lib.collect;

import com.rentara.lib.util.DebugLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;

public class DeviceInfoCollector {
    private static final String TAG = DeviceInfoCollector.class.getSimpleName();

    /**
     * To get the interface that holds the ip
     * @param ip address on this device
     * @return [interface name, MAC or null], empty where no interface holds the ip
     */
    public static ArrayList<String> getMacAddressByIp(InetAddress ip) {
        ArrayList<String> result = new ArrayList<>();
        try {
            NetworkInterface intf = NetworkInterface.getByInetAddress(ip);
            // An address that no interface holds returns the empty list.
            if (intf == null) return result;
            result.add(intf.getName());

            String mac = null;
            byte[] hardware = intf.getHardwareAddress();
            if (hardware != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : hardware) {
                    if (sb.length() > 0) sb.append(":");
                    // Each byte becomes two lowercase hex digits, joined by colons. %02x prints a
                    // negative byte in unsigned form, so (byte) 0xAB prints ab with no sign.
                    sb.append(String.format("%02x", b));
                }
                mac = sb.toString();
            }
            // mac stays null when the interface reports no hardware address, so the list is then
            // [name, null].
            result.add(mac);
        } catch (SocketException e) {
            // A socket error only logs, and the method returns what was gathered so far, which may
            // be just the name.
            DebugLog.logDebug(TAG + ":getMacAddressByIp " + e.getMessage());
        }
        return result;
    }

    public static WifiCollector.AlarmTaskBean getActiveLBATaskBean(String ver, String action, String alarmid, String stime, String etime, String serial) {
        WifiCollector.AlarmTaskBean bean = new WifiCollector.AlarmTaskBean();
        bean.ver = ver;
        bean.action = action;
        bean.alarmid = alarmid;
        bean.stime = stime;
        bean.etime = etime;
        bean.serial = serial;
        return bean;
    }
}
