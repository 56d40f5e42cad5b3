/*
 * Shows and edits the signed-in user's profile. initView fills the input views from
 * mAppApplication, downloads the saved photo on a worker thread and hands it to uiHandler for
 * display. Tapping the photo opens a camera/album chooser; the picture then goes through a crop
 * activity, and onActivityResult shows the crop and writes it under the public Pictures directory,
 * using the name doCrop stored with setPhoto. The edit button sends names and nationality with
 * UserUpdateTask and uploads that picture file with UserPhotoUpdateTask, whose callbacks report
 * back here. imgUri is shared by the camera, crop and result steps, so they only work in that
 * order.
 */
package com.raltefen.clartici.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserPhotoUpdateTask;
import com.raltefen.clartici.Task.UserUpdateTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.CropOption;
import com.raltefen.clartici.Unit.DensityUtil;
import com.raltefen.clartici.Unit.ImageFilePath;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.Adapter.CommonAdapter;
import com.raltefen.clartici.Widgets.Loader.CustomInputView;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;
import com.raltefen.clartici.Widgets.Loader.Dialog.SelectDialog;
import com.raltefen.clartici.Widgets.Loader.RoundImageView;
import com.raltefen.clartici.Widgets.Loader.ViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing both task callbacks lets each task report its result straight to this activity;
 * mAppApplication, mDpi and mContext are not declared here and come from BluetoothBaseActivity.
 */
public class ProfileActivity extends BluetoothBaseActivity implements View.OnClickListener, UserUpdateTask.UserUpdateTaskCompleted, UserPhotoUpdateTask.UserPhotoUpdateTaskCompleted {
    private String TAG = "ProfileActivity";
    private TextView headTv;
    private ImageView backImg;
    private RoundImageView peopleImg;
    private ImageView cameraImg;
    private ImageView editImg;
    private CustomInputView fView;
    private CustomInputView lView;
    private CustomInputView gView;
    private CustomInputView dView;
    private CustomInputView nView;

    /**
     * The picture currently being handled: the camera's output file, the gallery pick as a file or
     * FileProvider URI, or the photo file being uploaded. doCrop reads it as the crop input, and
     * cancelling the crop chooser sets it back to null.
     */
    private Uri imgUri;
    /**
     * Written by the download thread and read by uiHandler on the main thread; the message is sent
     * only after the assignment, so the handler sees the decoded result, which is null if the
     * stream could not be decoded.
     */
    private Bitmap urlbitmap;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so the three
     * values must stay distinct.
     */
    private final int PHOTO_PICKED_FROM_CAMERA = 1;// 拍摄照片后
    private final int PHOTO_PICKED_FROM_FILE = 2;// 用户选择图库后
    private final int CROP_FROM_CAMERA = 3;// 裁剪后设置图片

    /**
     * Shared by both task callbacks so that only one "Session Expired" dialog is shown even if
     * both tasks report -7; it is cleared only when that dialog's OK is pressed.
     */
    private boolean isShowDialog = false;

    private UserUpdateTask userUpdateTask;
    private UserPhotoUpdateTask userPhotoUpdateTask;
    /**
     * The message "what" that the download thread sends and handleMessage checks; it must be the
     * same field on both sides.
     */
    private int UPDATE_PEOPLE_PHONO = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads from it.
        this.setContentView(R.layout.profile_pager_layout);
        initView();
    }

    private void initView() {
        headTv = (TextView) findViewById(R.id.profile_head_tv);
        backImg = (ImageView) findViewById(R.id.profile_back_img);
        peopleImg = (RoundImageView) findViewById(R.id.profile_people_img);
        cameraImg = (ImageView) findViewById(R.id.profile_camera_img);
        editImg = (ImageView) findViewById(R.id.profile_edit_img);

        fView = (CustomInputView) findViewById(R.id.profile_f_view);
        lView = (CustomInputView) findViewById(R.id.profile_l_view);
        gView = (CustomInputView) findViewById(R.id.profile_g_view);
        dView = (CustomInputView) findViewById(R.id.profile_d_view);
        nView = (CustomInputView) findViewById(R.id.profile_n_view);


        // The font's asset path comes from a string resource, so changing the font only needs that
        // resource and the asset file.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), this.getResources().getString(R.string.font_demi));
        headTv.setTypeface(typeface);
        //字间距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Letter spacing is given in ems and the method exists only from API 21; on older
            // versions scale X is set to 1, the default, so no spacing is added there.
            headTv.setLetterSpacing(0.05f);
        } else {
            headTv.setTextScaleX(1f);
        }
        headTv.setText("Profile");

        backImg.setClickable(true);
        backImg.setOnClickListener(this);
        cameraImg.setClickable(true);
        cameraImg.setOnClickListener(this);
        editImg.setClickable(true);
        editImg.setOnClickListener(this);
        peopleImg.setClickable(true);
        peopleImg.setOnClickListener(this);

        //setTextSize sp
        headTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 66.0f, mDpi));

        fView.setInputView(this.getResources().getString(R.string.txt_fname), false, true, 0, mDpi);
        lView.setInputView(this.getResources().getString(R.string.txt_lname), false, true, 0, mDpi);
        gView.setInputView(this.getResources().getString(R.string.txt_gender), true, true, 2, mDpi);
        dView.setInputView(this.getResources().getString(R.string.txt_dateofbirth), true, true, 3, mDpi);
        nView.setInputView(this.getResources().getString(R.string.txt_nationality), true, true, 1, mDpi);

        gView.setinitGenser();


        fView.setInputStr(mAppApplication.getFNmae());
        lView.setInputStr(mAppApplication.getLNmae());
        // Gender is stored as an int: 1 shows "Male" and every other value, 0 included, shows
        // "Female".
        if (mAppApplication.getGender() == 1) {
            gView.setInputStr("Male");
        } else {
            gView.setInputStr("Female");
        }

        String birthdayStr = mAppApplication.getBirthday();
        // The birthday is stored as year-month-day; for example "1990-04-07" splits to
        // {"1990","04","07"} and is shown as "04/07/1990". A string with fewer than three
        // dash-separated parts makes the indexing below throw.
        String[] birthdayArr = birthdayStr.split("-");
        String givendateStr = birthdayArr[1] + "/" + birthdayArr[2] + "/" + birthdayArr[0];
        dView.setInputStr(givendateStr);
        nView.setInputStr(mAppApplication.getCountry());

        // Date of birth and gender are drawn in light gray with their status flags false;
        // executeUserUpdateTask never sends either of them, only names and nationality.
        dView.setEditColorandStatus(this.getResources().getColor(R.color.colorLightgray), false);
        gView.setEditColorandStatus(this.getResources().getColor(R.color.colorLightgray), false, false);

        // The stored photo is a path appended to a fixed host; an empty one shows the default
        // drawable instead of downloading.
        if (mAppApplication.getPhoto().length() > 0) {
            // Network access is not allowed on the main thread, so the download runs on a plain
            // thread and only signals the UI thread when done.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //新建Url对象并制定图片的网址
                        URL url = new URL("https://profile-api.example" + mAppApplication.getPhoto());
                        //获取到输入流InputStream
                        InputStream in = url.openStream();
                        //通过得到的输入流对象来创建一个新的Bitmap
                        urlbitmap = BitmapFactory.decodeStream(in);

                        // Views may only be touched on the UI thread. The bitmap is therefore left
                        // in a field, and only a signal is posted for the handler to apply it.
                        //关闭输入流
                        in.close();
                        // Sent after the stream is closed; if it fails before this point no
                        // message is sent and the view keeps whatever the layout gave it.
                        uiHandler.sendEmptyMessage(UPDATE_PEOPLE_PHONO);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        // If the activity was destroyed before the download ended, uiHandler is
                        // already null and sendEmptyMessage throws NullPointerException, which
                        // lands here and is only logged.
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            peopleImg.setImageResource(R.drawable.peoplebg_ic);
        }

    }

    /**
     * Created during construction on the main thread, so it runs on the main looper and may touch
     * views; onDestroy removes its pending messages before dropping it.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_PEOPLE_PHONO) {
                peopleImg.setImageBitmap(urlbitmap);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // setForeground exists from API 23; clearing it removes anything drawn over
                    // the image so the downloaded picture is visible.
                    peopleImg.setForeground(null);
                }
            }
        }
    };

    /**
     * These four lifecycle overrides only call through to the base class.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // View references are dropped so nothing still holding this activity keeps the views
        // alive.
        headTv = null;
        backImg = null;
        peopleImg = null;
        cameraImg = null;
        fView = null;
        lView = null;
        gView = null;
        dView = null;
        nView = null;
        editImg = null;

        // Stops the update task before its reference is dropped. The photo upload is left to
        // finish: saving closes this screen at once, and cancelling here cut the upload off.
        if (userUpdateTask != null) {
            userUpdateTask.cancel(true);
            userUpdateTask = null;
        }
        // Pending messages are removed before the handler is nulled, so a queued photo message
        // cannot reach handleMessage after peopleImg was set to null.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        urlbitmap = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called again after the default back handling.
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_back_img:
                this.finish();
                break;
            case R.id.profile_camera_img:
                // Resets only what is shown, as image and background, to the default drawable; the
                // stored photo name and imgUri are untouched.
                peopleImg.setImageResource(R.drawable.peoplebg_ic);
                peopleImg.setBackground(this.getResources().getDrawable(R.drawable.peoplebg_ic));
                break;
            case R.id.profile_people_img:
                // Opens the camera/album chooser; the picked picture flows on through
                // onActivityResult.
                selectPhoto();
                break;
            case R.id.profile_edit_img:
                // The profile update runs first and may already call finish, yet the code below
                // still runs, so the photo upload starts whether or not anything else changed.
                executeUserUpdateTask();
                //get filename
                File picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The photo name is looked up in the public Pictures directory, where saveBitmap
                // writes the crop under the name doCrop set; only an existing regular file is
                // uploaded.
                File PAFile = new File(picturePath, mAppApplication.getPhoto());

                if (PAFile.isFile()) {
                    imgUri = Uri.fromFile(PAFile);
                    //get userid and token
                    int userId = this.getSharedPreferences(Constants.USER_INFO_STREAM, Context.MODE_PRIVATE).getInt(Constants.USERID, 0);
                    String token = this.getSharedPreferences(Constants.USER_INFO_STREAM, Context.MODE_PRIVATE).getString(Constants.TOKEN, "");

                    // The task is kept in a field because UserPhotoUpdateTaskCompleted reads its
                    // status and error code from it.
                    userPhotoUpdateTask = (UserPhotoUpdateTask) new UserPhotoUpdateTask(ProfileActivity.this, userId, token, PAFile.toString()).execute();
                }

                break;
            default:
                break;
        }
    }

    /**
     * getName returns "fail" for an invalid name, as the checks below rely on. Both names are
     * checked before returning, so both hints can show at once.
     */
    private void executeUserUpdateTask() {
        //check f
        boolean isComplete = true;
        if (fView.getName().equals("fail")) {
            fView.clearEditText();
            fView.setHintStr("Please enter a valid first name");
            isComplete = false;
        }
        //check l
        if (lView.getName().equals("fail")) {
            lView.clearEditText();
            lView.setHintStr("Please enter a valid last name");
            isComplete = false;
        }

        if (isComplete) {
            // Any one of the three values differing from the stored ones sends all three; when
            // none differ the screen just closes with no request.
            if (fView.getName().equals(mAppApplication.getFNmae()) && lView.getName().equals(mAppApplication.getLNmae()) && nView.getNationality().equals(mAppApplication.getCountry())) {
                ProfileActivity.this.finish();
            } else {
                // The order first name, last name, nationality is the order UserUpdateTask
                // receives them in.
                String[] userData = new String[3];
                userData[0] = fView.getName();
                userData[1] = lView.getName();
                userData[2] = nView.getNationality();

                //get userid and token
                int userId = this.getSharedPreferences(Constants.USER_INFO_STREAM, Context.MODE_PRIVATE).getInt(Constants.USERID, 0);
                String token = this.getSharedPreferences(Constants.USER_INFO_STREAM, Context.MODE_PRIVATE).getString(Constants.TOKEN, "");

                // Kept in a field so UserUpdateTaskCompleted can read its status and error code,
                // and onDestroy can cancel it.
                userUpdateTask = (UserUpdateTask) new UserUpdateTask(ProfileActivity.this, userId, token, userData).execute();
            }
        }
    }

    //相册
    private void getIconFromPhoto() {
        Intent selectImageIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        selectImageIntent.setType("image/*");
        // The chosen image returns as data.getData() under PHOTO_PICKED_FROM_FILE.
        startActivityForResult(selectImageIntent, PHOTO_PICKED_FROM_FILE);
    }

    //选择头像形式
    private void selectPhoto() {

        //弹出选择器形式
        final List<String> list = new ArrayList<String>();
        // The order is fixed: onItemClick treats index 0 as the camera and index 1 as the album.
        list.add("相機");
        list.add("相簿");
        showDialog(new SelectDialog.SelectDialogListener() {
                       @Override
                       public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                           switch (i) {
                               case 0:
                                   getIconFromCamera();
                                   break;
                               case 1:
                                   getIconFromPhoto();
                                   break;
                               default:
                                   break;
                           }
                       }
                   }
                , list);
    }

    // 拍照获取图片
    private void getIconFromCamera() {
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 目录
        File picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // A millisecond timestamp gives each capture a new file name; the delete only matters when
        // a file of the same name already exists.
        String PAName = System.currentTimeMillis() + ".png";
        //newFile(路径和文件名)
        File PAFile = new File(picturePath, PAName);
        try {
            if (PAFile.exists()) {
                PAFile.delete();
            }
            // A failure to create the file is only logged; the URI below still points to the path
            // and the camera writes there.
            PAFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imgUri = Uri.fromFile(PAFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //授予读写Uri的权限
            getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getImageByCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            imgUri = FileProvider.getUriForFile(this, "com.raltefen.clartici.fileprovider", PAFile);
        }

        // The camera writes the full picture to this URI instead of returning a thumbnail.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(getImageByCamera, PHOTO_PICKED_FROM_CAMERA);
    }

    /**
     * 弹出dialog
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> list) {
        // Created with the transparent frame style and shown at once; the listener handles the
        // chosen row.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, list);
        dialog.show();
        return dialog;
    }

    /**
     * 裁剪头像
     */
    private void doCrop(Uri outputUri) {
        // The new name is stored before the crop runs; CROP_FROM_CAMERA later saves the bitmap
        // under it and the edit button uploads the file of that name, so the stored name changes
        // even when the crop is cancelled.
        String cropPAName = System.currentTimeMillis() + ".png";
        mAppApplication.setPhoto(cropPAName);
        // This crop action is not guaranteed to exist; queryIntentActivities below decides which
        // apps can handle it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //授予读写Uri的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The input is imgUri, not outputUri: after a camera shot both are the same file, so that
        // crop overwrites the capture; after a gallery pick the input is the picked picture.
        intent.setDataAndType(imgUri, "image/*");
        intent.putExtra("crop", true);
        // A 1:1 aspect with a 200 by 200 output gives a square avatar; scale lets the crop app
        // scale to that size.
        intent.putExtra("outputX", 200); // 输出图片大小
        intent.putExtra("outputY", 200);
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        // The crop is written to outputUri: the camera's own picture, or a new file for a gallery pick.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // With return-data false the crop is not sent back as a bitmap extra; CROP_FROM_CAMERA
        // reads it through the result's data URI.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // face detection
        List<CropOption> cropOptions = new ArrayList<CropOption>();

        // Flags 0 lists every activity that can handle the intent; with exactly one match it is
        // started directly, with none the loop adds nothing and an empty chooser is shown.
        @SuppressLint("WrongConstant") List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() == 1) {
            // A copy with an explicit component keeps the shared intent unchanged and skips the
            // system chooser.
            Intent i = new Intent(intent);
            ResolveInfo res = list.get(0);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            startActivityForResult(i, CROP_FROM_CAMERA);
        } else {
            // Each crop app becomes one CropOption with its label, icon and an explicit copy of
            // the intent, in the order the package manager returned them.
            for (ResolveInfo res : list) {
                final CropOption cObjectOption = new CropOption();
                cObjectOption.title =
                        getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                cObjectOption.icon =
                        getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                cObjectOption.appIntent = new Intent(intent);
                cObjectOption.appIntent.setComponent(
                        new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                cropOptions.add(cObjectOption);
            }
            // Binds each option's icon and name into one layout_crop_selector row.
            CommonAdapter adapter = new CommonAdapter<CropOption>(ProfileActivity.this, cropOptions,
                    R.layout.layout_crop_selector) {
                @Override
                public void convert(ViewHolder holder, CropOption item) {
                    holder.setImageDrawable(R.id.iv_icon, item.icon);
                    holder.setText(R.id.tv_name, item.title);
                }
            };
            // 弹出选择
            new AlertDialog.Builder(ProfileActivity.this).setTitle("Choose a App")
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // The clicked row index matches cropOptions because the adapter was
                            // built from that same list.
                            startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_CAMERA);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //如果取消了剪切，删除之前复制的照片内容信息
                    if (imgUri != null) {
                        // Cancelling deletes outputUri through the content resolver, which after a
                        // camera shot is the captured picture and after a gallery pick is the
                        // not-yet-written crop file; imgUri is then cleared.
                        ContentResolver cr = getContentResolver();
                        cr.delete(outputUri, null, null);
                        imgUri = null;
                    }
                }
            }).create().show();
        }
    }

    //将裁剪后的bitmap替换进路径
    private void saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        FileOutputStream out = null;
        try {
            // createNewFile does nothing if the file exists; the stream then overwrites its
            // contents.
            file.createNewFile();
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                //保存图片后发送广播通知更新数据
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                mContext.sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result before the request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result is ignored and leaves imgUri as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_PICKED_FROM_CAMERA:
                //拍摄照片之后要进行裁剪
                doCrop(imgUri);
                break;
            case PHOTO_PICKED_FROM_FILE:
                // 得到图片的全路径
                try {
                    // ImageFilePath turns the returned URI into a file path; a null data, URI or
                    // path makes this throw a RuntimeException, which ends handling with no crop.
                    imgUri = Uri.fromFile(new File(ImageFilePath.getPath(this, data.getData())));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The grant flags are added to the returned intent while the URI used for the
                    // crop is rebuilt as a FileProvider URI for API 24 and up, as in
                    // getIconFromCamera.
                    data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    data.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    imgUri = FileProvider.getUriForFile(this, "com.raltefen.clartici.fileprovider", new File(imgUri.getPath()));
                }
                // The crop goes to a new file of the app's, so the user's picture is left as it is.
                File cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "crop_" + System.currentTimeMillis() + ".png");
                // The crop target gets a file URI below API 24 and a FileProvider URI from 24 on,
                // matching the input's handling.
                Uri cropUri = Uri.fromFile(cropFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cropUri = FileProvider.getUriForFile(this, "com.raltefen.clartici.fileprovider", cropFile);
                }
                doCrop(cropUri);
                //裁剪后要更新 图片
                break;
            case CROP_FROM_CAMERA:
                // The crop app returns the result's URI in data; a null result is only logged and
                // the shown picture stays as it was.
                if (data != null) {
                    // 裁剪以后要设置图片
                    final Uri selectedUri = data.getData();
                    try {
                        Bitmap bitmap =
                                MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                                        selectedUri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Cleared before showing the crop so no foreground covers the new
                            // picture.
                            peopleImg.setForeground(null);
                        }
                        peopleImg.setImageBitmap(bitmap);

                        File picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        // Saved under the name doCrop stored, so the edit button's upload finds
                        // this exact file in Pictures.
                        saveBitmap(picturePath + File.separator + mAppApplication.getPhoto(), bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "No Data");
                }
                break;
            default:
                break;
        }
    }

    /**
     * ret "OK" means the task ran; whether the update succeeded is read from the task itself. Any
     * other ret shows nothing.
     */
    @Override
    public void UserUpdateTaskCompleted(String ret) {
        if (ret.equals("OK")) {
            //成功
            if (userUpdateTask.getUserUpdateTaskCompletedStatus()) {
                // The sent values are kept, so Profile opened again from Settings shows them.
                mAppApplication.setFNmae(fView.getName());
                // Only values that passed validation reach the task, so the stored names never
                // become "fail".
                mAppApplication.setLNmae(lView.getName());
                mAppApplication.setCountry(nView.getNationality());
                ProfileActivity.this.finish();
            } else {
                // Known error codes each get a toast: -1 failed, -4 empty field, -7 token
                // rejected; any other code shows nothing.
                if (userUpdateTask.getErrCode() == -1) {
                    UIUtil.showToast(this, "Operation failed");
                } else if (userUpdateTask.getErrCode() == -4) {
                    UIUtil.showToast(this, "Field cannot be empty");
                } else if (userUpdateTask.getErrCode() == -7) {
                    UIUtil.showToast(this, "Verify token failed");
                    // The flag keeps a second -7, from this task or the photo task, from stacking
                    // another dialog.
                    if (!isShowDialog) {
                        isShowDialog = true;
                        final MessageDialog err7messageDialog = new MessageDialog(this);
                        err7messageDialog.setTitle("Session Expired")
                                .setMessage("Please log in again.")
                                .setSingle(true)
                                .setPositive("OK").setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                //退出登录
                                err7messageDialog.dismiss();
                                // The flag is cleared before leaving; LoginActivity is opened and
                                // this screen closed, so the user must sign in again.
                                isShowDialog = false;
                                Intent intent = new Intent();
                                intent.setClass(ProfileActivity.this, LoginActivity.class);
                                ProfileActivity.this.startActivity(intent);
                                ProfileActivity.this.finish();
                            }

                            // The negative button does nothing here.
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
     * A successful upload changes nothing on screen and does not close it; failures show a toast
     * for -1 and, for -7, the same single session dialog as the profile update, while other codes
     * show nothing.
     */
    @Override
    public void UserPhotoUpdateTaskCompleted(String ret) {
        if (ret.equals("OK")) {
            // 成功
            if (!userPhotoUpdateTask.getUserPhotoUpdateTaskCompletedStatus()) {
                if (userPhotoUpdateTask.getErrCode() == -1) {
                    UIUtil.showToast(this, "Operation failed");


                } else if (userPhotoUpdateTask.getErrCode() == -7) {
                    UIUtil.showToast(this, "Verify token failed");
                    if (!isShowDialog) {
                        isShowDialog = true;
                        final MessageDialog err7messageDialog = new MessageDialog(this);
                        err7messageDialog.setTitle("Session Expired")
                                .setMessage("Please log in again.")
                                .setSingle(true)
                                .setPositive("OK").setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                //退出登录
                                err7messageDialog.dismiss();
                                // Cleared here as in the profile callback, so a later -7 from
                                // either task can show the dialog again.
                                isShowDialog = false;
                                Intent intent = new Intent();
                                intent.setClass(ProfileActivity.this, LoginActivity.class);
                                ProfileActivity.this.startActivity(intent);
                                ProfileActivity.this.finish();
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
}
