/*
 * Runs a paged tutorial whose flow, 0, 1 or 2, comes from the starting intent and sets the page
 * count at 9, 2 or 11. Swiping is switched off through setEnableSwipe(false), so pages change only
 * through setCurrentItem calls from the fragments' buttons, scan results and delayed posts. The
 * current page and the flow together decide what each button and each page selection does. Scan
 * pages pick the first named BLE result and store it in the application object, and the service
 * then connects to it. On the measuring page a device indication starts a chain of broadcasts that
 * ends in a record posted through MeasureRecordTask, and three consistent readings lead to rose
 * creation and a baseline upload before RoseActivity opens.
 */
package com.raltefen.clartici.Activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.raltefen.clartici.Fragment.Adapter.TeachAdapter;
import com.raltefen.clartici.Fragment.TeachSubFragment;
import com.raltefen.clartici.Fragment.TeachSubFragment01;
import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.MeasureRecordTask;
import com.raltefen.clartici.Task.Object.MeasureResultObject;
import com.raltefen.clartici.Task.UserBaseLineTask;
import com.raltefen.clartici.Task.UserRoseCreateTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.DeviceAdapter;
import com.raltefen.clartici.Unit.DeviceScanResult;
import com.raltefen.clartici.Unit.TeachPager;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.Dialog.CustomLoadDialog;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as listener for its own pager, for both fragment button interfaces and for the three task
 * callbacks, so all navigation and server results arrive on this one instance.
 */
public class TeachActivity extends  BluetoothBaseActivity implements
                                                                     ViewPager.OnPageChangeListener  ,
                                                                    TeachSubFragment.OnClickViewListener,
                                                                    TeachSubFragment01.OnClickViewListener,
                                                                    MeasureRecordTask.OnMeasureTaskCompleted,
                                                                    UserRoseCreateTask.UserRoseCreateTaskCompleted,
                                                                    UserBaseLineTask.UserBaseLineTaskCompleted {
    /**
     * Chooses the scan filter: false filters by service UUID, true by the advertised name. It
     * turns true once the user closes the scan-timeout dialog and never goes back to false.
     */
    private boolean isfirstScanDevice =false;
    /**
     * Load dialog made anew by each executeDeviceScan call; it is shown while scanning and while a
     * reading is taken, and both ScanFunction and the receiver need it to be set.
     */
    private CustomLoadDialog dialog;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    /**
     * Carries the 10 s scan timeout. It is created only after an adapter exists, and
     * onActivityResult starts a scan only when it is set.
     */
    private Handler mScanHandler;
    private TeachAdapter teachAdapter;
    private TeachPager viewPager;
    private final String TAG = TeachActivity.class.getName();
    /**
     * The page 0 to 3 flags make a page's scan or service setup run once; later visits only reset
     * the device list. The page 7 and 8 flags record which result page the last three readings led
     * to, so a return to page 6 goes back there.
     */
    public boolean isinitPage0= false,isinitPage1= false,isinitPage2= false,isinitPage3= false,isinitPage7= false,isinitPage8= false;
    /**
     * Current page, written by both onPageScrolled and onPageSelected; the receiver and
     * onClickView branch on it.
     */
    private int position=0;
    /**
     * Flow chosen by the starting intent: 0, 1 or 2, with 0 when the extra is missing. It sets the
     * page count in initFragmentView and the meaning of every page.
     */
    private  int initViewTyple=0;
    private List<String> listItem=new ArrayList<>();
    /**
     * Device list filled by the scan callbacks and cleared before each new scan.
     */
    private  DeviceAdapter  mDeviceAdapter = new DeviceAdapter();
    /**
     * Set once a scan result with an address and a name is accepted, which blocks later results;
     * cleared whenever the device list is cleared for a new scan.
     */
    private  boolean  isgetDevice=false;
    /**
     * True from the indication that starts a reading until the device info arrives or the 5 s
     * timeout runs; while true, new indications are dropped.
     */
    private  boolean  isMeasureing= false;
    /**
     * Replies to the three configuration reads, filled strictly in the order 0B, 0C, 0E by the
     * receiver; an empty string marks a slot still to fill.
     */
    private  String configIndexData0B="",configIndexData0C="",configIndexData0E="";
    private  String  indicationData="";
    private  String  autoReadData="";
    private  String  clartici_serial_no_hex="";
    private  String  clartici_serial_no="";
    /**
     * Battery level parsed from the last battery broadcast; it is sent as text in the record.
     */
    private  int clartici_current_battery;
    /**
     * Handler for the 5 s reading timeout, made fresh for each indication and dropped when the
     * reading ends.
     */
    private Handler detection_measure;
    private MeasureRecordTask measureRecordTask;
    /**
     * Hydration values of the current round, three slots indexed by measure_num. Allocated only
     * when the event button leaves page 5 in flows other than 2.
     */
    private  int[] measure_value;
    /**
     * Count of stored readings, from 0 to 3. executMeasureAPI and the receiver stop at 3, and the
     * page 8 retry sets it back to 0.
     */
    private  int measure_num=0;
    /**
     * Keeps at most one message dialog from this class open at a time; while it is true,
     * ScanFunction also skips showing the load dialog.
     */
    private boolean  isShowDialog=false;
    private UserRoseCreateTask userRoseCreateTask;
    /**
     * Turns true after a successful rose creation, after which executeCreateRose sends no further
     * request.
     */
    private boolean  isCreateRose=false;
    private UserBaseLineTask userBaseLineTask;
    /**
     * Server ids of the three records, in step with measure_value; sent together by the baseline
     * task.
     */
    private  int[] record_ids;

    /**
     * Receives the service's broadcasts while the activity sits between onResume and onStop. A
     * reading passes through it as indication, configuration replies 0B, 0C and 0E, battery, then
     * device info, with most steps requesting the next one.
     */
    public BroadcastReceiver mTeachGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.i(TAG, "Action:" + action);

            // Only stores the payload; it is sent later as part of the record.
            if (Constants.AUTOREAD_DATA_AVAILABLE.equals(action)) {
                autoReadData = intent.getStringExtra(Constants.AUTOREAD_DATA_AVAILABLE);
           }else if (Constants.INDICACTION_DATA_AVAILABLE.equals(action)) {
                // An indication is ignored while a reading is in progress, once three readings are
                // stored, and on any page but 6, the measuring page, which the replay (flow 2) lacks.
                if(isMeasureing){
                    return;
                }
                if(measure_num>=3){
                     return;
                }
                if(position==6 && initViewTyple!=2){
                    // The transparent window background is set before each show, so only the
                    // dialog's own content is drawn.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    // Requests the auto-read data and keeps the indication payload for the record.
                    mBluetoothLeService.AutoReadData();
                    indicationData = intent.getStringExtra(Constants.INDICACTION_DATA_AVAILABLE);
                    // A fresh handler per reading carries only the 5 s timeout, so removing its
                    // callbacks in the device info step touches nothing else.
                    detection_measure = new Handler();
                    executDetectionLoop();
                }
            } else if (Constants.BATTERY_DATA_AVAILABLE.equals(action)) {
                   // Battery is the step before device info, so the device info read is requested
                   // first and the level parsed after. Integer.valueOf throws
                   // NumberFormatException when the text is not a decimal integer.
                   mBluetoothLeService.ReadDeviceInfo();
                   String BATTERY_DATA=intent.getStringExtra(Constants.BATTERY_DATA_AVAILABLE);
                   clartici_current_battery=Integer.valueOf(BATTERY_DATA);
                   Log.i(TAG,"//BATTERY_DATA="+BATTERY_DATA);
           }else if (Constants.DEVICEINFO_DATA_AVAILABLE.equals(action)) {
                   // Device info ends the reading: the serial number is stored, the pending
                   // timeout is removed, new indications are accepted again and the record is
                   // submitted.
                   clartici_serial_no= intent.getStringExtra(Constants.DEVICEINFO_DATA_AVAILABLE);
                   if(detection_measure != null){
                       detection_measure.removeCallbacksAndMessages(null);
                       detection_measure = null;
                   }
                   isMeasureing=false;
                   executMeasureAPI();
           }else if (Constants.DEVICEINFO_DATA_HEX_AVAILABLE.equals(action)) {
                   clartici_serial_no_hex= intent.getStringExtra(Constants.DEVICEINFO_DATA_HEX_AVAILABLE);
           }else if (Constants.CONFIGINDEXACTION_DATA_AVAILABLE.equals(action)) {
                String DATA=intent.getStringExtra(Constants.CONFIGINDEXACTION_DATA_AVAILABLE);
                // A broadcast arriving when all three slots are full starts a new round: with 0B,
                // 0C and 0E still set from the last reading, all are cleared and this broadcast
                // becomes the new 0B.
                if(!configIndexData0B.equals("") &&
                   !configIndexData0C.equals("") &&
                   !configIndexData0E.equals("")){
                    configIndexData0B="";
                    configIndexData0C="";
                    configIndexData0E="";
                }
                // At most one branch below matches, the first empty slot in the order 0B, 0C, 0E.
                // Each stores the data and asks for the next item: 0C after 0B, 0E after 0C, then
                // the battery level after 0E.
                if(configIndexData0B.equals("") &&
                    configIndexData0C.equals("")&&
                    configIndexData0E.equals("")){
                    configIndexData0B=DATA;
                    Log.i(TAG,"//INDEX0B_DATA="+DATA);
                    // The next broadcast of this action is stored as 0C, so the replies must come
                    // back in the order they were requested.
                    mBluetoothLeService.writeData("0C",1);
                }else
                if(configIndexData0C.equals("") &&
                   configIndexData0E.equals("") &&
                  !configIndexData0B.equals("")){
                    configIndexData0C=DATA;
                    Log.i(TAG,"//INDEX0C_DATA="+DATA);
                    mBluetoothLeService.writeData("0E",1);
                }else
                if(configIndexData0E.equals("") &&
                   !configIndexData0C.equals("") &&
                   !configIndexData0B.equals("")){
                    configIndexData0E=DATA;
                    Log.i(TAG,"//INDEX0E_DATA="+DATA);
                    // The battery level is the next step after 0E; its broadcast then asks for
                    // device info.
                    mBluetoothLeService.ReadBatteryLevel();
                }
           }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"__onCreate");
        setContentView(R.layout.teach_page_layout);
        viewPager=(TeachPager)findViewById(R.id.teach_vp);
        initViewTyple=this.getIntent().getIntExtra("initViewTyple",0);
        initFragmentView(initViewTyple);
    }


    @Override
    protected void onStart() {
        Log.i(TAG,"__onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG,"__onResume");
        super.onResume();
        // Registered on every resume and unregistered in onStop.
        registerReceiver(mTeachGattUpdateReceiver, Constants.makeGattUpdateIntentFilter());
        // In flow 1 the scan page is page 0, which gets no onPageSelected call, so its first scan
        // starts here.
        if(initViewTyple==1){
            if(!isinitPage0){
               isinitPage0=true;
               executeDeviceScan();
           }else {
                // Later resumes in flow 1 only empty the list and allow a new pick; a new scan
                // then waits for the event button on page 0.
                mDeviceAdapter.clear();
                isgetDevice=false;
           }
         }
     }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mTeachGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG,"__onDestroy");
        super.onDestroy();
        mTeachGattUpdateReceiver=null;
        // stopScan is only called while the scanner exists and Bluetooth is enabled.
        if(mBluetoothLeScanner!=null && mBluetoothAdapter.isEnabled()){
            mBluetoothLeScanner.stopScan(scanCallback);
        }
        scanCallback=null;
        if(detection_measure != null){
            detection_measure = null;
        }
        if(dialog!=null){
           dialog=null;
        }

        if(mScanHandler!=null){
           // Removing the pending callbacks drops a scan timeout that would otherwise still run
           // after the activity is gone.
           mScanHandler.removeCallbacksAndMessages(null);
           mScanHandler=null;
        }
        if(measureRecordTask!=null){
            measureRecordTask.cancel(true);
            measureRecordTask=null;
        }
        mBluetoothLeScanner = null;
        mDeviceAdapter = null;
        mBluetoothAdapter=null;
        bluetoothManager=null;
        teachAdapter=null;
        listItem=null;
        viewPager=null;
         if(userRoseCreateTask!=null){
            userRoseCreateTask.cancel(true);
            userRoseCreateTask = null;
        }
        if(userBaseLineTask!=null){
            userBaseLineTask.cancel(true);
            userBaseLineTask = null;
        }
        record_ids=null;
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "__onBackPressed");
        super.onBackPressed();
        // When connect to the stored address reports true, the link is closed before the activity
        // finishes.
        if (mBluetoothLeService.connect(mAppApplication.getmDeviceAddress())) {
            mBluetoothLeService.disconnect();
        }
        finish();
    }

    /**
     * The three flows differ only in page count: 9 for flow 0, 2 for flow 1 and 11 for flow 2. Any
     * other value leaves the pager without an adapter. The listener is attached after
     * setCurrentItem(0), so page 0 gets no onPageSelected call.
     */
    private void initFragmentView(int type){
          switch(type){
              case  0: teachAdapter = new TeachAdapter(this, getSupportFragmentManager(), type, 9,mDpi);
                       viewPager.setAdapter(teachAdapter);
                       viewPager.setCurrentItem(0);
                       viewPager.setEnableSwipe(false);
                       viewPager.setOnPageChangeListener(this);
                       break;
              case  1: teachAdapter = new TeachAdapter(this, getSupportFragmentManager(), type, 2,mDpi);
                       viewPager.setAdapter(teachAdapter);
                       viewPager.setCurrentItem(0);
                       viewPager.setEnableSwipe(false);
                       viewPager.setOnPageChangeListener(this);
                       break;
              case  2: teachAdapter = new TeachAdapter(this, getSupportFragmentManager(), type, 11,mDpi);
                       viewPager.setAdapter(teachAdapter);
                       viewPager.setCurrentItem(0);
                       viewPager.setEnableSwipe(false);
                       viewPager.setOnPageChangeListener(this);
                       break;
          }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.i("debug","__onPageScrolled"+String.valueOf(position));
        // Keeps position current during a scroll as well, before onPageSelected fires.
        this.position=position;
    }

    @Override
    public void onPageSelected(int position) {
        this.position=position;
        Log.i("debug","__onPageSelected"+String.valueOf(position));
        // Page 6 is handled separately: readings are taken there, and a return to it after a round
        // sends the user back to that round's result page.
        if(position !=6){
            switch (position) {
                case 1:
                    // Flow 1 connects on page 1. The service is fetched and initialized only on
                    // the first visit, and a failed initialize finishes the activity. The
                    // NullPointerException catch covers a missing service.
                    if(initViewTyple==1){
                         if(!isinitPage1){
                               isinitPage1=true;
                               mBluetoothLeService=mAppApplication.getmBluetoothLeService();
                               try{
                                  if (!mBluetoothLeService.initialize()) {
                                       Log.i(TAG, "Unable to initialize Bluetooth");
                                       finish();
                                   }
                               }catch(NullPointerException e){
                                   e.printStackTrace();
                               }
                         }
                         // Every visit, first or not, tries to connect to the address picked by
                         // the scan, with a toast on failure.
                         try{
                               if (!mBluetoothLeService.connect(mAppApplication.getmDeviceAddress())) {
                                   Toast.makeText(mContext, "Device Connect fail!! ", Toast.LENGTH_SHORT).show();
                               }
                         }catch(NullPointerException e){
                               e.printStackTrace();
                         }
                    }
                    break;
                case 2:
                   // Flows other than 2 scan on page 2. The first visit builds the scanner; later
                   // visits only reset the list, and the event button starts the new scan.
                   if(initViewTyple!=2){
                         if(!isinitPage2){
                                   isinitPage2=true;
                                   executeDeviceScan();
                         } else{
                                   mDeviceAdapter.clear();
                                   isgetDevice=false;
                         }
                     }
                    break;
                 case 3:
                    // Flow 2 scans on page 3 and first drops any connection; the other flows
                    // connect here instead, fetching and initializing the service on the first
                    // visit only.
                    if(initViewTyple==2){
                         mBluetoothLeService.disconnect();
                         if(!isinitPage3){
                              isinitPage3 = true;
                              executeDeviceScan();
                         }else {
                              mDeviceAdapter.clear();
                              isgetDevice=false;
                         }
                    }else{
                           if(!isinitPage3){
                                  isinitPage3=true;
                                   mBluetoothLeService=mAppApplication.getmBluetoothLeService();
                                  if (!mBluetoothLeService.initialize()) {
                                      Log.i(TAG, "Unable to initialize Bluetooth");
                                       finish();
                                   }
                           }
                           if (!mBluetoothLeService.connect(mAppApplication.getmDeviceAddress())) {
                                   Toast.makeText(mContext, "Device Connect fail!! ", Toast.LENGTH_SHORT).show();
                           }
                   }
                   break;
                 case 4:
                     // Flow 2 connects on page 4, the page its scan result moves to.
                     if(initViewTyple==2){
                         if (!mBluetoothLeService.connect(mAppApplication.getmDeviceAddress())) {
                                   Toast.makeText(mContext, "Device Connect fail!! ", Toast.LENGTH_SHORT).show();
                         }
                     }
                     break;
            }
        }else {
            // A return to page 6 after a consistent round goes back to page 7 after 2 s.
            if(isinitPage7){
               new  Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                            viewPager.setCurrentItem(7);
                      }
                  },2000);
            }

            if(isinitPage8){
               // After an inconsistent round, the three stored values are written into the page 6
               // fragment and page 8 returns after 2 s.
               TeachAdapter.teachSubFragment6.setTeachMeasure(0,String.valueOf(measure_value[0]));
               TeachAdapter.teachSubFragment6.setTeachMeasure(1,String.valueOf(measure_value[1]));
               TeachAdapter.teachSubFragment6.setTeachMeasure(2,String.valueOf(measure_value[2]));
                new  Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                         viewPager.setCurrentItem(8);
                    }
                }, 2000);
           }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.i("debug","__onPageScrollStateChanged"+String.valueOf(state));
    }

    @Override
    public void onClickView(int viewId) {
        Log.i("debug",String.valueOf(viewId));
        switch (viewId){
            // This button always goes to page 5, whatever the flow.
            case R.id.teach_back01_img:
                         viewPager.setCurrentItem(5);
                  break;
            // The back button steps one page back in most cases. Leaving the page where the link
            // was made (flow 1 page 1, flow 0 page 3, flow 2 page 4) also disconnects and stops
            // auto-connect. Page 8 in flows other than 2 goes to page 6, skipping the other result
            // page. Pages 5, 6, 9 and 10 do nothing outside flow 2, and page 0 does nothing in
            // flow 0.
            case R.id.teach_back_img:
                       Log.i(TAG,"back_event"+position+"/"+initViewTyple);
                       switch (position) {
                              case 0:
                                    if(initViewTyple == 2 ||initViewTyple == 1){
                                         finish();
                                    }
                                   break;
                              case 1:
                                     if(initViewTyple == 1){
                                         viewPager.setCurrentItem(0);
                                         mBluetoothLeService.disconnect();
                                         mAppApplication.setIsStopAutoConnect(true);
                                     }else {
                                         viewPager.setCurrentItem(0);
                                     }
                                   break;
                              case 2:
                                    if(initViewTyple == 2){
                                         viewPager.setCurrentItem(1);
                                    }else {
                                         viewPager.setCurrentItem(1);
                                    }
                                   break;
                              case 3:
                                    if(initViewTyple == 2){
                                         viewPager.setCurrentItem(2);
                                    }else {
                                         viewPager.setCurrentItem(2);
                                         mBluetoothLeService.disconnect();
                                         mAppApplication.setIsStopAutoConnect(true);
                                    }
                                   break;
                              case 4:
                                    if(initViewTyple == 2){
                                         viewPager.setCurrentItem(3);
                                         mBluetoothLeService.disconnect();
                                         mAppApplication.setIsStopAutoConnect(true);
                                    }else {
                                         viewPager.setCurrentItem(3);
                                    }
                                   break;
                              case 5:
                                    if(initViewTyple == 2){
                                        viewPager .setCurrentItem(4);
                                    }
                                   break;
                              case 6:
                                    if(initViewTyple == 2){
                                        viewPager .setCurrentItem(5);
                                    }
                                   break;
                              case 7:
                                    if(initViewTyple == 2){
                                        viewPager .setCurrentItem(6);
                                    }else {
                                        viewPager .setCurrentItem(6);
                                    }
                                   break;
                              case 8:
                                    if(initViewTyple == 2){
                                        viewPager .setCurrentItem(7);
                                    }else {
                                        viewPager .setCurrentItem(6);
                                    }
                                   break;
                                case 9:
                                     if(initViewTyple == 2){
                                          viewPager.setCurrentItem(8);
                                     }
                                    break;
                                case 10:
                                      if(initViewTyple == 2){
                                          viewPager.setCurrentItem(9);
                                      }
                                    break;
                         }
                   break;
            // The event button mostly moves one page forward. Scan pages restart the scan instead
            // (flow 1 page 0, page 2 outside flow 2, flow 2 page 3). The last page of each flow
            // leaves: flow 1 page 1 and flow 2 page 10 open RoseActivity, and page 7 outside flow
            // 2 uploads the baseline first.
            case R.id.teach_event_img:

                        Log.i("debug","----");

                        switch (position) {
                              case 0:
                                    if(initViewTyple == 1){
                                          mDeviceAdapter.clear();
                                          ScanFunction(true);
                                          isgetDevice=false;
                                    }else if(initViewTyple == 2){
                                         viewPager .setCurrentItem(1);
                                    }else {
                                         viewPager .setCurrentItem(1);
                                    }
                                   break;
                              case 1:
                                    if(initViewTyple == 1){
                                          ReadDeviceInfo();
                                          Intent intent = new Intent();
                                          intent.setClass(TeachActivity.this,RoseActivity.class);
                                          startActivity(intent);
                                          finish();
                                    }else if(initViewTyple == 2){
                                         viewPager .setCurrentItem(2);
                                    }else {
                                         viewPager .setCurrentItem(2);
                                    }
                                 break;
                              case 2:
                                    if(initViewTyple == 2){
                                        viewPager.setCurrentItem(3);
                                        // Auto-connect is stopped on the way to the flow 2 scan
                                        // page.
                                        mAppApplication.setIsStopAutoConnect(true);
                                    }  else {
                                       mDeviceAdapter.clear();
                                       ScanFunction(true);
                                       isgetDevice=false;
                                   }
                                  break;
                              case 3:
                                   if(initViewTyple == 2){
                                       mDeviceAdapter.clear();
                                       ScanFunction(true);
                                   }else {
                                       viewPager.setCurrentItem(4);
                                   }
                                  break;
                              case 4:
                                    if(initViewTyple == 2){
                                          viewPager .setCurrentItem(5);
                                    }else {
                                          viewPager .setCurrentItem(5);
                                       }
                                  break;
                              case 5:
                                      if(initViewTyple == 2){
                                          viewPager .setCurrentItem(6);
                                      }else {
                                          viewPager .setCurrentItem(6);
                                          // Fresh three-slot arrays for the readings are made on
                                          // the way into page 6.
                                          measure_value =new int[3];
                                          record_ids =new int[3];
                                      }
                                  break;
                              case 6:
                                       if(initViewTyple == 2){
                                           viewPager .setCurrentItem(7);
                                       }
                                  break;
                              case 7:
                                    if(initViewTyple == 2){
                                        viewPager .setCurrentItem(8);
                                    }else {
                                        ReadDeviceInfo();
                                        // The baseline request carries the three record ids of the
                                        // consistent round; its completion callback opens
                                        // RoseActivity.
                                        int userID = getSharedPreferences(Constants.USER_INFO_STREAM, Context.MODE_PRIVATE).getInt(Constants.USERID, 0);
                                        String usertoken = getSharedPreferences(Constants.USER_INFO_STREAM,Context.MODE_PRIVATE).getString(Constants.TOKEN, "");
                                       userBaseLineTask = (UserBaseLineTask) new UserBaseLineTask(
                                                this,
                                                userID,
                                                usertoken,
                                                record_ids).execute();
                                   }
                                  break;
                              case 8:
                                    if(initViewTyple == 2){
                                        viewPager .setCurrentItem(9);
                                    }else {
                                        // Retry after an inconsistent round: both result flags,
                                        // the count and the page 6 display are cleared before page
                                        // 6 is shown again.
                                        isinitPage7=false;
                                        isinitPage8=false;
                                        measure_num=0;
                                        TeachAdapter.teachSubFragment6.clearTeachMeasure();
                                        viewPager .setCurrentItem(6);
                                    }
                                  break;
                              case 9:
                                     if(initViewTyple == 2){
                                         viewPager .setCurrentItem(10);
                                     }
                                  break;
                              case 10:
                                    if(initViewTyple == 2){
                                         ReadDeviceInfo();
                                         Intent intent = new Intent();
                                         intent.setClass(TeachActivity.this,RoseActivity.class);
                                         startActivity(intent);
                                         finish();
                                    }
                                   break;
                    }
                   break;
           }
    }


    /**
     * Returns early without an adapter. When Bluetooth is off, the enable request is shown and the
     * scan starts in onActivityResult once the request is accepted.
     */
    public  void   executeDeviceScan(){
        // A new load dialog and adapter are fetched on every call, and a rescan through
        // ScanFunction relies on an earlier call here having set them.
        dialog =new CustomLoadDialog(TeachActivity.this);
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
             return;
         }

        // The handler is made before the enable check, so onActivityResult can start the scan
        // after the user turns Bluetooth on.
        mScanHandler=new Handler();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        } else {
            // Bluetooth is already on, so the scan starts at once.
            ScanFunction(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the enable request in executeDeviceScan; the scan starts only if
        // Bluetooth was turned on and the scan handler exists.
        if (requestCode == 1 && resultCode == RESULT_OK && mScanHandler != null) {
            ScanFunction(true);
        }
    }


    /**
     * Needs dialog, mBluetoothAdapter and mScanHandler from executeDeviceScan; false does nothing.
     * Each call posts its own 10 s timeout that stops the scan and, when no device was picked,
     * replaces the load dialog with an error dialog.
     */
    private void  ScanFunction(boolean  enable){
        if (enable) {
            if(isShowDialog==false){
                 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                 dialog.show();
            }
              mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
              // The timeout is posted before the scan starts; a picked device removes it through
              // removeCallbacksAndMessages on mScanHandler.
              mScanHandler.postDelayed(new Runnable() {
                    @Override
                   public void run() {
                        mBluetoothLeScanner.stopScan(scanCallback);
                        // When a device was picked within 10 s, the load dialog is left to the
                        // pick's own 2 s post.
                        if (isgetDevice == false) {
                             dialog.dismiss();
                              final MessageDialog messageDialog = new MessageDialog(TeachActivity.this);
                              messageDialog.setTitle("Unable to Connect to Your Tracker")
                                      .setMessage("Error connecting your Clartici Beauty Tracker. Please make sure your tracker is nearby and powerd on and then please try again.")
                                     .setSingle(true)
                                     .setPositive(getResources().getString(R.string.txt_ok))
                                     .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                       @Override
                                       public void onPositiveClick() {
                                             // From now on, scans filter by the name instead of
                                             // the service UUID.
                                             isfirstScanDevice=true;
                                             messageDialog.dismiss();
                                       }
                                      @Override
                                      public void onNegtiveClick() {
                                      }
                                    }).show();
                        }
                   }
             }, 10000);

            // The first scans filter by service UUID; after a timeout has been acknowledged, they
            // filter by the advertised name. Both use balanced scan mode.
            if(isfirstScanDevice==false){
                ScanFilter scanFilter = new ScanFilter.Builder()
                        .setServiceUuid(ParcelUuid.fromString(Constants.SERVICE_UUID_Str))
                        .setServiceUuid(ParcelUuid.fromString(Constants.GENERIC_ACCESS_STRING_UUID_Str))
                        .setServiceUuid(ParcelUuid.fromString(Constants.ENVIRONMENTAL_SENSING_STRING_UUID_Str))
                        .setServiceUuid(ParcelUuid.fromString(Constants.CUSTOMSERVICE_UUID_Str))
                        .build();

                List<ScanFilter> scanFilters = new ArrayList<>();
                scanFilters.add(scanFilter);
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
                mBluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback);
            }else{
                ScanFilter scanFilter = new ScanFilter.Builder()
                        .setDeviceName("Clartici")
                        .build();
                List<ScanFilter> scanFilters = new ArrayList<>();
                scanFilters.add(scanFilter);
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
                mBluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback);
              }
          }
    }


    /**
     * Lists every match in mDeviceAdapter and picks the first named device for the application
     * object.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            DeviceScanResult deviceScanResult = new DeviceScanResult(result);
            // mDeviceAdapter is set to null in onDestroy; a late result recreates it rather than
            // failing.
            if (mDeviceAdapter == null) {
                mDeviceAdapter = new DeviceAdapter();
            }
            mDeviceAdapter.addDevice(deviceScanResult);
            mDeviceAdapter.notifyDataSetChanged();
            deviceScanResult.getAddress();
            // Only the first usable result is taken. The result's device must report both an
            // address and a name. isgetDevice then stays true and blocks later results until the
            // list is cleared.
            if (isgetDevice == false) {
                BluetoothDevice device = deviceScanResult.getDevice();
                if (device.getAddress() != null && device.getName() != null) {
                      isgetDevice=true;
                     try{
                           mAppApplication.setDeviceAddress(device.getAddress());
                           mAppApplication.setDeviceName(device.getName());
                     }catch (NullPointerException e){
                             e.printStackTrace();
                     }
                     // After 2 s the load dialog closes, the 10 s scan timeout is dropped with
                     // all other posts on mScanHandler and the scan is stopped. The next page
                     // depends on the flow: 2 for type 1, 4 for type 2, 3 otherwise.
                     new Handler().postDelayed(new Runnable() {
                              @Override
                               public void run() {
                                      try{
                                             dialog.dismiss();
                                             mScanHandler.removeCallbacksAndMessages(null);
                                             mBluetoothLeScanner.stopScan(scanCallback);
                                          if(initViewTyple == 1){
                                               viewPager.setCurrentItem(2);
                                          }else if(initViewTyple == 2){
                                               viewPager.setCurrentItem(4);
                                          }else {
                                               viewPager.setCurrentItem(3);
                                          }
                                      }catch (NullPointerException e){
                                                e.printStackTrace();
                                      }
                               }
                      }, 2000);
                } else{
                    isgetDevice = false;
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (ScanResult result : results) {
                DeviceScanResult deviceScanResult = new DeviceScanResult(result);
                mDeviceAdapter.addDevice(deviceScanResult);
                if (isgetDevice == false) {
                    BluetoothDevice device = deviceScanResult.getDevice();
                    if (device.getAddress() != null && device.getName() != null) {
                        isgetDevice=true;
                        mAppApplication.setDeviceAddress(device.getAddress());
                        mAppApplication.setDeviceName(device.getName());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                viewPager.setCurrentItem(3);
                            }
                        }, 1500);
                   }else {
                        isgetDevice = false;
                  }
              }
          }
        }
    };


    /**
     * Marks a reading as running and gives it 5 s: if device info has not arrived by then, the
     * load dialog closes and the flag clears so the next indication can start over.
     */
    private  void executDetectionLoop(){
        isMeasureing=true;
        detection_measure.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isMeasureing){
                    dialog.dismiss();
                    isMeasureing=false;
                    detection_measure=null;
                }
            }
        }, 5000);
    }


    /**
     * Stops once three readings are stored. Builds the record in a fixed order: user id, four
     * fixed values, the three configuration replies, indication and auto-read data, serial number
     * as text and hex, battery, location and weather; the token goes separately. Location and
     * weather fields are inherited from BluetoothBaseActivity.
     */
    private   void executMeasureAPI(){
              if(measure_num>2){
                  return;
              }
              temperature=openWeatherMapTask.getTemop();
              humidity=openWeatherMapTask.getHumidity();
              int userID = getSharedPreferences(Constants.USER_INFO_STREAM, Context.MODE_PRIVATE).getInt(Constants.USERID, 0);
              String usertoken = getSharedPreferences(Constants.USER_INFO_STREAM,Context.MODE_PRIVATE).getString(Constants.TOKEN, "");
              String[] record_array={
                      String.valueOf(userID),
                      String.valueOf(4),
                      String.valueOf(2),
                      String.valueOf(-1),
                      String.valueOf(-1),
                      configIndexData0B,
                      configIndexData0C,
                      configIndexData0E,
                      indicationData,
                      autoReadData,
                      clartici_serial_no,
                      clartici_serial_no_hex,
                      String.valueOf(clartici_current_battery),
                      String.valueOf(latitude),
                      String.valueOf(longitude),
                      temperature,
                      humidity
             };
             measureRecordTask = (MeasureRecordTask) new MeasureRecordTask(TeachActivity.this,
                     record_array,
                     usertoken).execute();
   }

   /**
    * Only a result whose measure status is true is used. An isSuccess other than "1" shows a
    * try-again dialog and stores nothing; a success fills the next slot of the page 6 display and
    * of both arrays.
    */
   @Override
   public void OnMeasureTaskCompleted(MeasureResultObject result) {
             if(dialog!=null){
                 dialog.dismiss();
             }
           if(result.getMeasureStatus()){
               if(!result.getIsSuccess().equals("1")){
                    if(isShowDialog==false){
                        // The flag is set before the dialog shows, so further failures while it is
                        // open create no second dialog; the positive button clears it.
                        isShowDialog=true;
                        final MessageDialog messageDialog = new MessageDialog(TeachActivity.this);
                        messageDialog.setTitle(getResources().getString(R.string.msg_title_measure_wrog))
                                .setMessage(getResources().getString(R.string.msg_content_measure_wrog))
                                .setSingle(true)
                                .setPositive(getResources().getString(R.string.txt_tryagain))
                                .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        messageDialog.dismiss();
                                        isShowDialog=false;
                                    }
                                    @Override
                                    public void onNegtiveClick() {
                                    }
                                }).show();
                    }
              }else {
                    TeachAdapter.teachSubFragment6.setTeachMeasure(measure_num,String.valueOf(result.getHydrationvalue()));
                    if(measure_num>2){
                        return;
                    }
                   // Value and id share the index, so record_ids[i] names the record of
                   // measure_value[i].
                   measure_value[measure_num]=result.getHydrationvalue();
                   record_ids[measure_num]=result.getId();
                   measure_num+=1;
               }
               // Runs once the third reading is stored and chooses between page 7 and page 8.
               if(measure_num==3){
                  // Mean of the three readings: 40, 41 and 43 sum to 124, and 124/3 gives about
                  // 41.33.
                  double mean =(measure_value[0]+measure_value[1]+measure_value[2])/3.0;
                  // Population standard deviation about that mean. For 40, 41 and 43 the squared
                  // deviations sum to about 4.67, 4.67/3 is about 1.56 and the root is about 1.25.
                  double standardDeviation =Math.sqrt((Math.pow(measure_value[0]-mean,2)+Math.pow(measure_value[1]-mean,2)+Math.pow(measure_value[2]-mean,2))/3);
                  Log.i(TAG,"standardDeviation:"+String.valueOf(standardDeviation));
                    // A spread under 3.5 counts as consistent. Readings of 30, 40 and 50 have a
                    // spread of about 8.16, above 3.5, so they lead to page 8 for a retry.
                    if(standardDeviation<3.5){
                        // The rose request goes out at once; the page change waits 1.5 s and sets
                        // the page 7 flag that onPageSelected reads on a return to page 6.
                        executeCreateRose(isCreateRose);
                        new  Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isinitPage7=true;
                                isinitPage8=false;
                                viewPager.setCurrentItem(7);
                            }
                        }, 1500);
                    }else {
                            new  Handler().postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                  isinitPage8=true;
                                  isinitPage7=false;
                                  viewPager.setCurrentItem(8);
                              }
                        }, 1500);
                   }
              }
           }
   }


    /**
     * The parameter hides the field of the same name; the caller passes that field, so no request
     * is sent once a rose has been created.
     */
    private  void   executeCreateRose(boolean isCreateRose){
        if(isCreateRose == false){
            int userID = getSharedPreferences(Constants.USER_INFO_STREAM, Context.MODE_PRIVATE).getInt(Constants.USERID, 0);
            String usertoken = getSharedPreferences(Constants.USER_INFO_STREAM,Context.MODE_PRIVATE).getString(Constants.TOKEN, "");
            userRoseCreateTask = (UserRoseCreateTask) new UserRoseCreateTask(
                    TeachActivity.this,
                    userID,
                    usertoken).execute();
        }
    }


    /**
     * Acts only on an "OK" result. A true task status marks the rose as created. Error -1 shows a
     * toast, and -7 shows a toast plus a session dialog whose OK opens LoginActivity and finishes.
     * Other codes pass silently.
     */
    @Override
    public void UserRoseCreateTaskCompleted(String result) {
        if(result.equals("OK")){
           if(userRoseCreateTask.getUserRoseCreateTaskStatus()){
                 isCreateRose=true;
           }else{
                 if(userRoseCreateTask.getErrCode()==-1){
                     UIUtil.showToast(TeachActivity.this,"Operation failed");
                 }else if(userRoseCreateTask.getErrCode()==-7){
                     UIUtil.showToast(TeachActivity.this,"Verify token failed");
                     // Only one session dialog can open, even if both task callbacks fail with -7.
                     if(isShowDialog==false){
                              isShowDialog=true;
                              final MessageDialog err7messageDialog = new MessageDialog(TeachActivity.this);
                              err7messageDialog.setTitle("Session Expired").setMessage("Please log in again.")
                                      .setSingle(true)
                                      .setPositive("OK")
                                      .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                          @Override
                                          public void onPositiveClick() {
                                              err7messageDialog.dismiss();
                                              isShowDialog=false;
                                              Intent intent = new Intent();
                                              intent.setClass(TeachActivity.this, LoginActivity.class);
                                              startActivity(intent);
                                              finish();
                                          }
                                          @Override
                                          public void onNegtiveClick() {
                                          }
                                      }).show();
                     }
                }
            }
        }
    }



    /**
     * Requests the battery level, then the device info. Each call has its own catch, so a
     * NullPointerException in the first does not skip the second.
     */
    private  void    ReadDeviceInfo(){
        try{
             mBluetoothLeService.ReadBatteryLevel();
        }catch(NullPointerException e){
            e.printStackTrace();
        }

       try{
            mBluetoothLeService.ReadDeviceInfo();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }



    /**
     * On an "OK" result with a true status, opens RoseActivity and finishes. Errors -1 and -4 show
     * a toast; -7 also shows the session dialog, at most once because of isShowDialog. Other codes
     * and results other than "OK" do nothing.
     */
    @Override
    public void UserBaseLineTaskCompleted(String result) {
        if(result.equals("OK")){
            if(userBaseLineTask.getUserBaseLineTaskStatus()){
                Intent intent = new Intent();
                intent.setClass(TeachActivity.this, RoseActivity.class);
                startActivity(intent);
                finish();
            }else{
                int ErrCode = userBaseLineTask.getErrCode();
                switch (ErrCode) {
                    case -1:
                        UIUtil.showToast(TeachActivity.this,"Operation failed");
                        break;
                    case -7:
                        UIUtil.showToast(TeachActivity.this,"Verify token failed");
                        if(isShowDialog==false){
                            isShowDialog=true;
                            final MessageDialog err7messageDialog = new MessageDialog(TeachActivity.this);
                            err7messageDialog.setTitle("Session Expired").setMessage("Please log in again.")
                                    .setSingle(true)
                                    .setPositive("OK")
                                    .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            err7messageDialog.dismiss();
                                            isShowDialog=false;
                                            Intent intent = new Intent();
                                            intent.setClass(TeachActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        @Override
                                        public void onNegtiveClick() {
                                        }
                                    }).show();
                        }
                        break;
                    case -4:
                        UIUtil.showToast(TeachActivity.this,"Field cannot be empty");
                        break;
                }
            }
        }
    }
}
