/*
 * Holds process-wide app state in one Application subclass, exposed through plain getters and
 * setters. That state covers the user profile and skin data, location and room readings, the
 * paired Bluetooth device and its connection flags, the rose status, and questionnaire and upgrade
 * flags. onCreate records itself as the shared instance, reads the app's version code and uses it
 * to find the main OBB expansion file in external storage. If that file exists but is not mounted,
 * it asks StorageManager to mount it one second later, and the listener stores the reported path
 * in the static obbMainpath. The serial numbers, the storage manager and the Bluetooth service are
 * static, so they are shared across instances.
 */
package com.raltefen.clartici.Application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.Log;

import com.raltefen.clartici.Service.BluetoothLeService;
import com.raltefen.clartici.Unit.UIUtil;

import java.io.File;

public class AppApplication extends Application {
    private Context mContext;
    /*STATUS*/
    public boolean isDeviceConnectStatus = false;
    private String TAG = "AppApplication";
    /**
     * Set to the system-created application in onCreate and handed out by getAppApplication.
     */
    private static AppApplication appApplication;
    private String birthday;
    private String country;
    private String fnmae;
    private String lname;
    /**
     * Static with no setter in this class; getSerialNo and getSerialNoHex return them, and they
     * are null until something assigns them.
     */
    public static String serial_no;
    public static String serial_no_hex;
    private double lat;
    private double lon;
    private int room_temperaturen;
    private int humidity;
    private int skin_tone;
    private int race;
    private int skin_type;
    private int[] skin_problem;
    /**
     * Static flag, true by default, returned by getShowSoilWetDialog; this class has no setter for
     * it.
     */
    public static boolean isShowSoilWetDialog = true;
    private int battery;
    private boolean isStopAutoConnect;
    private String mDeviceAddress;
    private String mDeviceName;
    private String roseCreatetimes;
    private String latesIrrigationDate;
    private int roseID;
    private int roseLevel;
    /*狀態數字*/
    private int roseState;
    private int irrigationTimes = 0;
    private int serum;
    private int cream;
    private String photo;
    private String username;
    private int gender;
    private String rosecontent;
    private String roseauthor;
    /**
     * The array setters below store the reference they are given, so the caller and this object
     * share the same array.
     */
    private int[] rose_id;
    private String[] rose_date;
    private int[] rose_level;
    private int[] rose_count;
    //問卷是否完成
    private boolean isWriteQuestionnaires = false;
    private boolean isUpgrade = false;
    private String todayDate = "";
    public int getDIP() {
        return dip;
    }

    public void setDIP(int dip) {
        this.dip = dip;
    }

    /**
     * Backs getDIP and setDIP above, and is 0 until set.
     */
    private int dip;
    /**
     * Assigned in onCreate only after the OBB file is found, so it stays null when the file is
     * missing.
     */
    public static StorageManager mStorageManager;
    /**
     * Empty until onCreate finds the file already mounted or the mount listener reports a state.
     */
    public static String obbMainpath = "";
    private int upgradelevel = 0;
    private boolean isShowWriteQuestionnairesDialog = false;
    /**
     * Kept apart from isWriteQuestionnaires, and false until set.
     */
    public void setIsShowWriteQuestionnairesDialog(boolean isShowWriteQuestionnairesDialog){
        this.isShowWriteQuestionnairesDialog = isShowWriteQuestionnairesDialog;
    }

    public boolean getIsShowWriteQuestionnairesDialog(){
        return this.isShowWriteQuestionnairesDialog;
    }
    /**
     * The application the system created, stored by onCreate. Before that, an instance is built
     * lazily with new; onCreate does not run on it, so its getInstance() returns null.
     */
    public static AppApplication getAppApplication() {
        if (appApplication == null) appApplication = new AppApplication();
        return appApplication;
    }

    public int getUpgradelevel() {
        return upgradelevel;
    }

    public void setUpgradelevel(int upgradelevel) {
        this.upgradelevel = upgradelevel;
    }

    public boolean getisUpgrade(){
        return isUpgrade;
    }
    public void setisUpgrade(boolean isUpgrade){
        this.isUpgrade = isUpgrade;
    }
    public boolean getisWriteQuestionnaires(){
        return isWriteQuestionnaires;
    }
    public void setisWriteQuestionnaires(boolean isWriteQuestionnaires){
        this.isWriteQuestionnaires = isWriteQuestionnaires;
    }
    public int[] getRose_id() {
        return rose_id;
    }

    public void setRose_id(int[] rose_id) {
        this.rose_id = rose_id;
    }

    public String[] getRose_date() {
        return rose_date;
    }

    public void setRose_date(String[] rose_date) {
        this.rose_date = rose_date;
    }

    public int[] getRose_level() {
        return rose_level;
    }

    public void setRose_level(int[] rose_level) {
        this.rose_level = rose_level;
    }

    public int[] getRose_count() {
        return rose_count;
    }

    public void setRose_count(int[] rose_count) {
        this.rose_count = rose_count;
    }

    public boolean getShowSoilWetDialog() { return isShowSoilWetDialog;}

    public String getTodayDate() {
        return todayDate;
    }

    public void setTodayDate(String todayDate) {
        this.todayDate = todayDate;
    }

    public Context getInstance(){return mContext;}

    public BluetoothLeService getmBluetoothLeService() {
        return mBluetoothLeService;
    }

    public void setmBluetoothLeService(BluetoothLeService mBluetoothLeService) {
        // Writes the static field through the class name. Every AppApplication instance therefore
        // sees the same service, including one built by getAppApplication before onCreate.
        AppApplication.mBluetoothLeService = mBluetoothLeService;
    }

    //藍芽連接
    public static BluetoothLeService mBluetoothLeService;

    /**
     * Appended to the external storage root and followed by the package name to form the expansion
     * folder.
     */
    private final String EXP_PATH = "/Android/obb/";

    @Override
    public void onCreate(){
        super.onCreate();
        appApplication = this;
        String versionCodeStr;
        // The application context kept here is what getInstance returns and what the toasts below
        // use.
        mContext = getApplicationContext();
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            // The version code is turned into a string here and parsed back to an int below; it
            // names the expected main OBB file.
            versionCodeStr = info.versionCode + "";

        } catch (PackageManager.NameNotFoundException e) {
            versionCodeStr = "";
            e.printStackTrace();
        }
        int versionCode = Integer.valueOf(versionCodeStr);

        // For example, version code 12 and package com.raltefen.clartici give <external
        // storage>/Android/obb/com.raltefen.clartici/main.12.com.raltefen.clartici.obb. The result is
        // null if storage is not mounted, the folder or file is missing, or the version code is 0
        // or less.
        final String apkObbMainFile = getAPKObbMainFile(mContext, versionCode);
        // Without the file, onCreate stops here. The storage manager is not fetched and no mount
        // is tried, so mStorageManager stays null and obbMainpath stays empty.
        if(apkObbMainFile == null){
            UIUtil.showToast(mContext,"Please go to google play update kit");
            return;
        }
        mStorageManager =  (StorageManager)getSystemService(Context.STORAGE_SERVICE);

        // Runs when StorageManager reports the outcome of mountObb; obbMainpath takes the path it
        // is handed, whatever the state.
        final OnObbStateChangeListener listener = new OnObbStateChangeListener() {
            @Override
            public void onObbStateChange(String path, int state) {
                mStorageManager.getMountedObbPath(path);
                obbMainpath = path;
                // Every state other than MOUNTED is logged as "status==2" and shows the update toast.
                if(state == MOUNTED){
                    Log.i("OBB", "status==1");
                } else {
                    Log.i("OBB", "status==2");
                    UIUtil.showToast(mContext,"Please go to google play update kit");
                }
            }
        };

        // When the file is already mounted, the listener is never registered, so obbMainpath is
        // set here.
        if (mStorageManager.isObbMounted(apkObbMainFile)) {
            // mountObb方法是非阻塞的，因为担心这个操作会耗时过多。每次判断状态时候必须先判断当前文件是否已经被加载完毕，否则会造成重复的操作。
            obbMainpath = apkObbMainFile;
            return;
        }
        // The mount is posted 1000 ms later on a Handler bound to the thread running onCreate. The
        // null key asks for the file to be mounted without a decryption key.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mStorageManager.mountObb(apkObbMainFile, null, listener);
            }
        }, 1000);
    }
    /**
     * Checks in order that external storage is mounted, that the package's obb folder exists with
     * a positive version code, and that the built path is a regular file. Any failed check falls
     * through to null.
     */
    private String getAPKObbMainFile(Context context, int mainVersionCode) {
        String packageName = context.getPackageName();
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            File obbDir = new File(file.toString() + EXP_PATH + packageName);
            if (obbDir.exists() && mainVersionCode > 0) {
                path = obbDir + File.separator + "main." + mainVersionCode + "." + packageName + ".obb";
                if (new File(path).isFile()) {
                    return path;
                }
            }
        }
        return null;
    }

    public String getSerialNo(){
        return serial_no;
    }
    public String getSerialNoHex(){
        return serial_no_hex;
    }
    public double getLat(){
        return this.lat;
    }
    public void setLat(double lat){
        this.lat = lat;
    }

    public double getLon(){
        return this.lon;
    }
    public void setLon(double lon){
        this.lon = lon;
    }

    public int getTemperaturen(){ return this.room_temperaturen;}
    public void setTemperaturen(int temperature){
        this.room_temperaturen = temperature;
    }
    public int getHumidity(){ return humidity;}
    public void setHumidity(int humidity){
        this.humidity = humidity;
    }
    public int getSkintone(){
        return skin_tone;
    }
    public void setSkintone(int skinTone){
        this.skin_tone = skinTone;
    }
    public int getRace(){
        return race;
    }
    public void setRace(int race){
        this.race = race;
    }
    public int getSkintype(){
        return skin_type;
    }
    public void setSkintype(int skinType){
        this.skin_type = skinType;
    }
    public int[] getSkinproblem(){
        return skin_problem;
    }
    public void setSkinproblem(int[] skinProblem){
        this.skin_problem = skinProblem;
    }
    /**
     * Stored as given with no range check, and 0 before the first set.
     */
    public int getBattery(){
        return battery;
    }
    public void setBattery(int battery){
        this.battery = battery;
    }







    public void setisDeviceConnectStatus(boolean value) {
        this.isDeviceConnectStatus = value;
    }
    public boolean getisDeviceConnectStatus() {
        return this.isDeviceConnectStatus;
    }
    public boolean getIsStopAutoConnect() {
        return this.isStopAutoConnect;
    }
    /**
     * Stored as given; the flag starts false.
     */
    public void setIsStopAutoConnect(boolean status) {
        this.isStopAutoConnect = status;
    }

    /**
     * Address and name are set separately and read back through getmDeviceAddress and
     * getmDeviceName.
     */
    public void setDeviceAddress(String value) {
        this.mDeviceAddress = value;
    }
    public void setDeviceName(String value) {
        this.mDeviceName = value;
    }
    public String getmDeviceAddress() {
        return this.mDeviceAddress;
    }
    public String getmDeviceName() {
        return this.mDeviceName;
    }
    /**
     * Replaces all eight rose fields in one call, and each field has its own getter.
     * irrigationTimes reads 0 until this runs.
     */
    public void setFlowerStatus(String roseCreatetimes, String latesIrrigationDate, int roseID, int irrigationTimes, int roseLevel, int roseState,String rosecontent,String roseauthor) {
        this.roseCreatetimes = roseCreatetimes;
        this.roseID = roseID;
        this.irrigationTimes = irrigationTimes;
        this.roseLevel = roseLevel;
        this.roseState = roseState;
        this.latesIrrigationDate = latesIrrigationDate;
        this.rosecontent = rosecontent;
        this.roseauthor = roseauthor;
    }
    public String getRoseCreatetimes() {
        return this.roseCreatetimes;
    }
    public String getLatesIrrigationDate() {
        return this.latesIrrigationDate;
    }
    public int getRoseID() {
        return this.roseID;
    }
    public int getIrrigationTimes() {
        return this.irrigationTimes;
    }
    public int getRoseLevel() {
        return this.roseLevel;
    }
    public int getRoseState() {
        return this.roseState;
    }
    /**
     * Sets serum and cream together; they are read back through separate getters.
     */
    public void setProportionValue(int serum, int cream) {
        this.serum = serum;
        this.cream = cream;
    }
    public int getSerum() {
        return this.serum;
    }
    public int getCream() {
        return this.cream;
    }


    public String getPhoto(){
        return photo;
    }
    public void setPhoto(String photo){
        this.photo = photo;
    }
    public String getUsername(){
        return username;
    }
    public void setUsername(String username){
        this.username = username;
    }


    public String getFNmae(){
        return fnmae;
    }
    public void setFNmae(String fnmae){
        this.fnmae = fnmae;
    }
    public String getLNmae(){
        return lname;
    }
    public void setLNmae(String lname){
        this.lname = lname;
    }

    public String getBirthday(){
        return birthday;
    }
    public void setBirthday(String birthday){
        this.birthday = birthday;
    }
    public String getCountry(){
        return country;
    }
    public void setCountry(String country){
        this.country = country;
    }
    public int getGender(){
        return gender;
    }
    public void setGender(int gender){
        this.gender = gender;
    }

    /**
     * rosecontent and roseauthor have no setters of their own, and only setFlowerStatus writes
     * them.
     */
    public String getRosecontent(){
        return rosecontent;
    }
    public String getAuthor(){
        return roseauthor;
    }
}
