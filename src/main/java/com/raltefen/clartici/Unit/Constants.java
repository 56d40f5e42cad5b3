/*
 * Gathers string keys, broadcast action names, GATT service and characteristic UUIDs and server
 * endpoint addresses, plus factory methods that build IntentFilters from the action names. Actions
 * are matched by exact string value, so a receiver registered with one of these filters sees only
 * broadcasts whose action equals one of the added strings. The UUID objects are parsed from their
 * companion _Str fields during class initialization, which relies on each string being declared
 * above the UUID built from it.
 */
package com.raltefen.clartici.Unit;

import android.content.IntentFilter;

import java.util.UUID;

public class Constants {

    /**
     * Appears in both the GATT filter and the BT filter below, together with the disconnected and
     * services-discovered actions.
     */
    public final static String ACTION_GATT_CONNECTED = "com.raltefen.clartici.ACTION_GATT_CONNECTED";

    /**
     * Key strings equal to their own constant names. Reading and writing under a key must use the
     * same constant, since any other spelling is a different key.
     */
    public static final String REMEMBERME = "REMEMBERME" ;
    public static final String TOKEN = "TOKEN" ;
    public static final String TEACHLIST = "TEACHLIST" ;
    public static final String ROSEID = "ROSEID" ;
    public static final String ISTEACH = "ISTEACH" ;
    public static final String ISFIRSTLOGIN = "ISFIRSTLOGIN";
    public static final String ISLOGOUT = "ISLOGOUT";
    public static final String USERID = "USERID";
    public static final String USERPASSWORD = "USERPASSWORD";
    public static final String USEREMAIL = "USEREMAIL";

    public final static String ACTION_GATT_DISCONNECTED = "com.raltefen.clartici.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.raltefen.clartici.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String AUTOREAD_DATA_AVAILABLE = "com.raltefen.clartici.AUTOREAD_DATA_AVAILABLE";
    public final static String INDICACTION_DATA_AVAILABLE = "com.raltefen.clartici.INDICACTION_DATA_AVAILABLE";
    public final static String BATTERY_DATA_AVAILABLE = "com.raltefen.clartici.BATTERY_DATA_AVAILABLE";
    public final static String DEVICEINFO_DATA_AVAILABLE = "com.raltefen.clartici.DEVICEINFO_DATA_AVAILABLE";
    /**
     * Its value ends in _HEX, so it is a separate action from DEVICEINFO_DATA_AVAILABLE. A filter
     * must add both to receive both, as makeGattUpdateIntentFilter does.
     */
    public final static String DEVICEINFO_DATA_HEX_AVAILABLE = "com.raltefen.clartici.DEVICEINFO_DATA_AVAILABLE_HEX";
    public final static String CONFIGINDEXACTION_DATA_AVAILABLE = "com.raltefen.clarticii.CONFIGINDEXACTION_DATA_AVAILABLE";
    /**
     * The _Str fields are not final. Reassigning one at runtime does not change the UUID already
     * parsed from it further down.
     */
    public static String SERVICE_UUID_Str = "64E9837D-CA48-48C4-BB71-323E5A85B51F";
    public static String CUSTOMSERVICE_UUID_Str = "6AF2EE35-F7DD-4189-BDD8-5D653FB8B611";
    /**
     * Same characters as CUSTOMSERVICE_UUID_Str apart from letter case. UUID.fromString ignores
     * case, so both parse to the same UUID, but compared as Strings they differ.
     */
    public static String CONFIGSETSERVICE_UUID_Str = "6af2ee35-f7dd-4189-bdd8-5d653fb8b611";
    public static String INDICATION_UUID_Str = "4d7280aa-9461-4916-bba5-209cdd47e087";
    public static String CONFIGINDEX_UUID_Str = "90b9dda9-e8d4-4b26-bd6c-eb08288c61ce";
    public static String CONFIGVALUE_UUID_Str = "11cfa744-2fbb-4262-9b1b-e68c27a21118";
    public static String AUTOREAD_UUID_Str = "b781a184-45e1-4653-8703-21359bf4205e";
    /**
     * These and the 0000xxxx entries below follow the Bluetooth base UUID, with the 16-bit
     * assigned number in the first group. 2901 is the Characteristic User Description descriptor.
     * 2902 is the Client Characteristic Configuration descriptor, which a client writes to enable
     * notifications or indications.
     */
    public static String USER_CONFIG_UUID_Str = "00002901-0000-1000-8000-00805F9B34FB";
    public static String CLIENT_CONFIG_UUID_Str = "00002902-0000-1000-8000-00805F9B34FB";
    /**
     * These differ from EXTRAS_DEVICE_NAME and EXTRAS_DEVICE_ADDRESS below, whose values contain
     * an underscore, so the two pairs of keys are not interchangeable.
     */
    public static final String DEVICENAME = "DEVICENAME";
    public static final String DEVICEADDRESS = "DEVICEADDRESS";
    /**
     * By the Bluetooth assigned numbers: 180f is Battery Service, 2a19 Battery Level, 2a25 Serial
     * Number String, 180a Device Information, 1800 Generic Access and 181a Environmental Sensing.
     */
    public static String BATTERYSERVICE_UUID_Str = "0000180f-0000-1000-8000-00805f9b34fb";
    public static String BUTTERYLEVEL_UUID_Str = "00002a19-0000-1000-8000-00805f9b34fb";
    public static String SERIALNUMBER_UUID_Str = "00002a25-0000-1000-8000-00805f9b34fb";
    public static String DEVICEINFO_UUID_Str = "0000180a-0000-1000-8000-00805f9b34fb";
    public static String GENERIC_ACCESS_STRING_UUID_Str = "00001800-0000-1000-8000-00805f9b34fb";
    public static String ENVIRONMENTAL_SENSING_STRING_UUID_Str = "0000181a-0000-1000-8000-00805f9b34fb";
    /**
     * Static initializers run in declaration order, so each fromString call sees its string
     * already assigned. Moving a UUID line above its _Str field would pass null, and the resulting
     * NullPointerException would fail class initialization.
     */
    public static UUID SERVICE_UUID = java.util.UUID.fromString(SERVICE_UUID_Str);
    public static UUID CONFIGSETSERVICE_UUID = java.util.UUID.fromString(CONFIGSETSERVICE_UUID_Str);
    public static UUID INDICATION_UUID = java.util.UUID.fromString(INDICATION_UUID_Str);
    public static UUID CONFIGINDEX_UUID = java.util.UUID.fromString(CONFIGINDEX_UUID_Str);
    public static UUID CONFIGVALUE_UUID = java.util.UUID.fromString(CONFIGVALUE_UUID_Str);
    public static UUID AUTOREAD_UUID = java.util.UUID.fromString(AUTOREAD_UUID_Str);
    public static UUID USER_CONFIG_UUID = java.util.UUID.fromString(USER_CONFIG_UUID_Str);
    public static UUID CLIENT_CONFIG_UUID = java.util.UUID.fromString(CLIENT_CONFIG_UUID_Str);
    public static UUID BATTERYSERVICE_UUID = java.util.UUID.fromString(BATTERYSERVICE_UUID_Str);
    public static UUID BUTTERYLEVEL_UUID = java.util.UUID.fromString(BUTTERYLEVEL_UUID_Str);
    public static UUID SERIALNUMBER_UUID = java.util.UUID.fromString(SERIALNUMBER_UUID_Str);
    public static UUID DEVICEINFO_UUID = java.util.UUID.fromString(DEVICEINFO_UUID_Str);

    public static final String LOGIN_VERIFICATION_FAIL = "Email address or password is either incorrect or not registered with clartici.";
    /**
     * API_URL and API_USER_URL end with a slash while the other endpoint constants do not, so text
     * appended to those two needs no leading separator. API_PHONO_URL is the bare host, without
     * the api path.
     */
    public static final String API_URL = "https://backend.example/api/";
    public static final String API_LOGIN_URL = "https://backend.example/api/login";
    public static final String API_LOGOUT_URL = "https://backend.example/api/logout";
    public static final String API_VERIFICATION_URL = "https://backend.example/api/verification";
    public static final String API_USER_URL = "https://backend.example/api/user/";
    public static final String API_FORGPASSWORD_URL = "https://backend.example/api/forgot_password";
    public static final String API_RECORD_URL = "https://backend.example/api/record";
    public static final String API_IRRIGATION_URL = "https://backend.example/api/irrigation";
    public static final String API_PHONO_URL = "https://backend.example";
    public static final String USER_INFO_STREAM = "USER_INFO_STREAM";
    public static final String TEACH_RECORD_STREAM = "TEACH_RECORD_STREAM";
    public static final String NETWORK_STATUS = "com.raltefen.clartici.NETWORK_STATUS";
    public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
    public static final String EXTRAS_ROSE_LEVEL = "EXTRAS_ROSE_LEVEL";
    public static final String EXTRAS_CREAM = "EXTRAS_CREAM";
    public static final String EXTRAS_CREAM_IRRIGATIONTIMES ="EXTRAS_CREAM_IRRIGATIONTIMES";
    public static final String EXTRAS_SERUM = "EXTRAS_SERUM";
    public static final String EXTRAS_USERID = "EXTRAS_USERID";
    public static final String EXTRAS_EMAIL = "EXTRAS_EMAIL";
    public static final String EXTRAS_PASSWORD = "EXTRAS_PASSWORD";
    public static final String EXTRAS_TOKEN = "EXTRAS_TOKEN";
    public static final String EXTRAS_EVENT = "EXTRAS_EVENT";

    /**
     * Builds a new filter on each call. It adds all nine GATT-related actions: the three
     * connection-state actions and every data-available action declared above, including both
     * device-info variants.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_GATT_CONNECTED);
        intentFilter.addAction(Constants.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(Constants.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(Constants.AUTOREAD_DATA_AVAILABLE);
        intentFilter.addAction(Constants.INDICACTION_DATA_AVAILABLE);
        intentFilter.addAction(Constants.CONFIGINDEXACTION_DATA_AVAILABLE);
        intentFilter.addAction(Constants.BATTERY_DATA_AVAILABLE);
        intentFilter.addAction(Constants.DEVICEINFO_DATA_AVAILABLE);
        intentFilter.addAction(Constants.DEVICEINFO_DATA_HEX_AVAILABLE);
        return intentFilter;
    }
    /**
     * Only the three connection-state actions, so a receiver using this filter gets no
     * data-available broadcasts.
     */
    public static IntentFilter makeBTUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_GATT_CONNECTED);
        intentFilter.addAction(Constants.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(Constants.ACTION_GATT_SERVICES_DISCOVERED);
        return intentFilter;
    }

    public final static String ACTION_LOCATION_CHANGED = "com.raltefen.clartici.ACTION_LOCATION_CHANGED";
    public final static String ACTION_LOCATION_PROVIDER = "com.raltefen.clartici.ACTION_ACTION_LOCATION_PROVIDER";
    public final static String ACTION_LOCATION_PROVIDERDISABLE = "com.raltefen.clartici.ACTION_LOCATION_PROVIDERDISABLE";
    public final static String ACTION_LOCATION_PROVIDERENABLE = "com.raltefen.clartici.ACTION_LOCATION_PROVIDERENABLE";
    public final static String ACTION_LOCATION_STATUSCHANGED = "com.raltefen.clartici.ACTION_LOCATION_STATUSCHANGED";

    /**
     * Covers the five location actions declared just above and shares no action with the GATT
     * filters.
     */
    public static IntentFilter makeLocationUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_LOCATION_CHANGED);
        intentFilter.addAction(Constants.ACTION_LOCATION_PROVIDER);
        intentFilter.addAction(Constants.ACTION_LOCATION_PROVIDERDISABLE);
        intentFilter.addAction(Constants.ACTION_LOCATION_PROVIDERENABLE);
        intentFilter.addAction(Constants.ACTION_LOCATION_STATUSCHANGED);
        return intentFilter;
    }

    /**
     * Single-action filter for NETWORK_STATUS, built fresh on each call.
     */
    public static IntentFilter deviceStustUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.NETWORK_STATUS);
        return intentFilter;
    }

}
