/*
 * Runs the screen for editing a user's profile (name, nickname, phone, gender, avatar and, for
 * driver roles, plate number and vehicle type). setAndStart builds the form, wires the confirm
 * button, fills fields from the stored user info and loads the vehicle-type choices. Gender,
 * vehicle type and avatar source are picked from one action sheet; currentAction records which
 * list was shown so onOtherButtonClick can read the chosen index. Avatar picks go to a crop
 * screen, and the cropped path lands in imagePath for the next upload. On confirm, up to two
 * requests go out (a plate/type collection request and the profile upload), and tastIndex counts
 * their replies up to tastOverTag before finishing.
 */
package com.dalrator.sdk.ui.module.userinfo.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.config.ColorPalette;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditDriverInfoModule extends SpotliveModule implements ActionSheet.ActionSheetListener {
    /**
     * Values for currentAction; each tells onOtherButtonClick which array the tapped action-sheet
     * index belongs to.
     */
    private static final int action_takePhoto = 1;
    private static final int action_chooseCarType = 2;
    private static final int action_chooseSex = 3;

    private EditText carNumber;
    LinearLayout carNumberLayout;
    private TextView carNumberTitle;
    private EditText carType;
    LinearLayout carTypeLayout;
    private TextView carTypeTitle;
    private EditText displayName;
    private TextView displayNameTitle;
    SpotliveImageView driverIcon;
    private EditText firstName;
    private EditText lastName;
    private LinearLayout mainLayout;
    private EditText phone;
    private TextView phoneTitle;
    EditText sex;
    private TextView sexTitle;
    private ArrayAdapter spinnerAdapter;
    /**
     * Form text is three units smaller than the window title text size.
     */
    private int currentTXTSize = DalratorConfSetting.window_title_txtsize - 3;

    /**
     * Sizes the avatar and row titles from the screen width. For example, a 1080-pixel-wide screen
     * gives 1080 * 9 / 40 = 243 before getRightSize adjusts it.
     */
    public EditDriverInfoModule(Context context) {
        super(context);
        iconWidth = SpotliveTabBarRootActivity.getScreenWidth() * 9 / 40;
        iconWidth = (int) MousekeTools.getRightSize(iconWidth, 0.0F, 0.0F);
        // imgSize and iconP use the width after one getRightSize pass. The titleP width below is
        // passed through getRightSize again, and that result is stored back into iconWidth.
        imgSize = iconWidth;
        iconP = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        titleP = new LinearLayout.LayoutParams(iconWidth = (int) MousekeTools.getRightSize(iconWidth, 0.0F, 0.0F),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both lists are reused on every send and cleared before they are refilled, so they must
        // exist before the first click.
        uploadFiles = new ArrayList();

        requestCollections = new ArrayList();
        operator = new CollectionOperator(context);

    }

    /**
     * Maps the displayed gender to the code the server stores: "男" gives "M", "女" gives "F", and
     * anything else, including the empty string, gives "".
     */
    private String getSexStr(String sex) {
        String sexStr = "";
        if (!sex.equals("")) {
            if (sex.equals("男")) {
                sexStr = "M";
            } else if (sex.equals("女")) {
                sexStr = "F";
            }
        }
        return sexStr;
    }

    /**
     * Order matters: initLayout finds the views that the later steps use, and initUi reads them.
     * chooseArray is filled last, but it is only read when the vehicle-type field is tapped.
     */
    @Override
    public void setAndStart(AyTransaction t) {
        this.transaction = t;
        DalratorLoginAdapter.tagEditUserInfo();
        initLayout();
        editSendBtn();
        initUi();
        initCarTypeArray(this.transaction);
    }

    /**
     * With a null transaction chooseArray stays unset, and showActionSheet then shows nothing for
     * vehicle type.
     */
    private void initCarTypeArray(AyTransaction transaction) {
        if (transaction != null) {
            Item mi = MousekeTools.getItemWithTransaction(transaction);
            initCarTypes(mi);
        }
    }

    /**
     * Builds the vehicle-type choices from option7, which holds semicolon-separated values.
     * Full-width semicolons are turned into ASCII ones first, so "A；B;C" yields A, B and C.
     * Interior empty segments are kept, but split drops trailing ones, so ";" yields no entries
     * and the built-in list of eleven types is used.
     */
    private void initCarTypes(Item mi) {
        List<String> carTypes = new ArrayList<String>();
        if (mi != null) {
            String carTypeString = mi.getOption7();
            if (carTypeString != null && !carTypeString.equals("")) {
                String[] str = carTypeString.replaceAll("；", ";").split(";");
                for (String carType : str) {
                    carTypes.add(carType);
                }
            }
        }
        int typeSize = carTypes.size();
        if (typeSize == 0) {
            chooseArray = new String[] { "面包车", "金杯车", "2.4米", "4.2米", "5.2米", "6.8米", "7.2米", "9.6米", "13米",
                    "17.5米", "特种车" };
        } else {
            chooseArray = new String[typeSize];
            for (int i = 0; i < chooseArray.length; i++) {
                chooseArray[i] = carTypes.get(i);
            }
        }
    }

    /**
     * tastIndex counts replies for the current send. tastOverTag is how many replies mean the send
     * is done: two when both requests go out, one when only the profile upload does.
     */
    int tastIndex;// 任务索引
    int tastOverTag = 2;// 任务最后的索引

    /**
     * Sends the plate number (passed through UserInfo.exChange2) and, for a driver role on the
     * logistics app, the vehicle type as one collection request. The reply listener counts any
     * result, whatever its content, toward completion.
     */
    final void submitCarNumber() {
        String carNo = UserInfo.exChange2(carNumber.getText().toString().trim());
        AyLog.d("carNo", carNo);
        ShunfengcheCollection carNoColl = ShunfengcheCollection
                .getDriverCarNumberCollection(carNo, currentOperation);
        ShunfengcheCollection carTypeColl = ShunfengcheCollection
                .getDriverCarTypeCollection(carType.getText().toString().trim(),
                        currentOperation);
        // The Shunfengche app sends only the plate number, and a driver on the logistics app sends
        // plate and type. Any other role sends nothing.
        requestCollections.clear();
        if (CurrentApp.currentAppIsShunfengche()) {
            requestCollections.add(carNoColl);
        } else if (WuliushijieTools.isSijiOnWuliushijie()) {
            requestCollections.add(carNoColl);
            requestCollections.add(carTypeColl);
        }
        // With nothing to send, the profile upload becomes the only expected reply. This is the
        // only place that sets the target to 1.
        if (requestCollections.size() == 0) {
            tastOverTag = 1;
            return;
        }
        String requestString = ShunfengcheCollection
                .getEntity(requestCollections);
        operator.sendRequest(requestString, currentOperation,
                new CollectionOperator.RequestListener() {
                    public void result(String result, int tag) {
                        ++tastIndex;
                        checkTaskOver();
                    }
                });
    }

    /**
     * Uses an equality test, so the success toast and onTasksFinished fire once, when the reply
     * count reaches the target exactly.
     */
    final void checkTaskOver() {
        if (tastIndex == tastOverTag) {
            ActivityHolder.onTasksFinished();
            Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the title bar's right button into the confirm button. Only its colours differ between
     * the logistics app and the others.
     */
    private void editSendBtn() {
        title_right_btn.setVisibility(View.VISIBLE);
        if (CurrentApp.currentAppIsWuliushijie()) {
            title_right_btn.setBackGroundResource(ResourceLookup.getResourceId("R.drawable.bg_aybutton_transparent"),
                    ResourceLookup.getResourceId("R.drawable.bg_aybutton_transparent"), ColorPalette.colorSilver,
                    ColorPalette.colorWhite);
        } else {
            title_right_btn.setBackGroundResource(ResourceLookup.getResourceId("R.drawable.bg_aybutton_transparent"),
                    ResourceLookup.getResourceId("R.drawable.bg_aybutton_transparent"), ColorPalette.colorWhite,
                    Color.BLACK);
        }
        title_right_btn.setText(getResources().getString(ResourceLookup.getResourceId("R.string.positive")));
        title_right_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Checks apply per role: plate only for Shunfengche, plate and type for a driver
                // on the logistics app. Gender is required for every role, and a failed check
                // shows a dialog and stops before anything is sent.
                if (AvoidDoubleClick.clickAble()) {
                    if (CurrentApp.currentAppIsShunfengche()) {
                        if (!checkCarNumber()) {
                            return;
                        }
                    } else if (WuliushijieTools.isSijiOnWuliushijie()) {
                        if (!checkCarNumber() || !checkCarType()) {
                            return;
                        }
                    }
                    String sexText = sex.getText().toString().trim();
                    if (sexText.equals("")) {
                        AyDialog.showSimpleMsgOnlyOk(context, "请选择性别");
                        return;
                    }
                    // This goes before the upload so that tastOverTag is already settled, at 1 or
                    // 2, before either response can arrive; the count starts again for each send.
                    tastIndex = 0;
                    submitCarNumber();
                    // Rebuilds the file list before the map, so the upload carries the avatar
                    // cropped most recently.
                    resetUploadFiles();
                    UploadFilesAndMapTask tt = new UploadFilesAndMapTask(context, uploadFiles,
                            getPostMap());
                    tt.setCurrentUrl(DalratorConfSetting.CR_Edit_UserInfo_URL_New);
                    tt.setResponseListener(new UploadFilesAndMapTask.ResponseListener() {

                        @Override
                        public void result(String result) {
                            ++tastIndex;
                            checkTaskOver();
                        }

                    });
                    tt.execute();
                }
            }
        });
    }

    /**
     * Validates the trimmed plate: an empty value and a value rejected by UserInfo.isCarnumberNO
     * each get their own prompt. The check runs on the text as typed, before the exChange2
     * conversion that submitCarNumber applies.
     */
    final boolean checkCarNumber() {
        String carNo = carNumber.getText().toString().trim();
        if (carNo.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入车牌号");
            return false;
        } else if (!UserInfo.isCarnumberNO(carNo)) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入正确车牌号");
            return false;
        } else
            return true;
    }

    /**
     * Only checks that a vehicle type was picked. The field can't be typed into, so its text comes
     * from chooseArray or from the stored profile.
     */
    final boolean checkCarType() {
        String carTypeText = carType.getText().toString().trim();
        if (carTypeText.equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请输入车型");
            return false;
        } else
            return true;
    }

    /**
     * Holds UploadFile entries for UploadFilesAndMapTask. It has at most one entry, the cropped
     * avatar.
     */
    List uploadFiles;

    /**
     * imagePath is never cleared after an upload, so a later send without a new crop uploads the
     * same avatar file again.
     */
    final void resetUploadFiles() {
        if (imagePath != null) {
            uploadFiles.clear();
            UploadFile file = new UploadFile();
            file.fileName = new File(imagePath).getName();
            file.filePath = imagePath;
            uploadFiles.add(file);
        } else {
            uploadFiles.clear();
        }

    }

    /**
     * Wraps the edited profile as a JSON string under the single form key "requestData". It also
     * replaces currentUserInfo with the edited copy.
     */
    final Map getPostMap() {
        Map<String, String> map = new HashMap<String, String>();
        currentUserInfo = getEditUserInfo();
        String requestData = null;
        try {
            JSONObject object = new JSONObject();
            try {
                // A birthdate such as "1990-05-12" splits into year "1990", month "05" and day
                // "12". Any other number of parts sends three empty strings. If the birthdate is
                // null, the exception is swallowed and the three keys are left out.
                String[] date = currentUserInfo.getBirthdate().split("-");
                if (date.length == 3) {
                    object.put("birthDay", date[2]);
                    object.put("birthMonth", date[1]);
                    object.put("birthYear", date[0]);
                } else {
                    object.put("birthDay", "");
                    object.put("birthMonth", "");
                    object.put("birthYear", "");
                }
            } catch (Exception e) {
            }
            object.put("contactPhone", currentUserInfo.getPhone());
            object.put("email", currentUserInfo.getEmail());
            object.put("firstName", currentUserInfo.getFirstname());
            object.put("gender", currentUserInfo.getGender());
            object.put("lastName", currentUserInfo.getLastname());
            // Email and street come unchanged from the stored profile, and organization is always
            // sent empty.
            object.put("organization", "");
            object.put("street", currentUserInfo.getAddress());
            object.put("username", currentUserInfo.getDisplayName());
            requestData = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("requestData", requestData);
        return map;
    }

    /**
     * Starts from the stored profile so fields not on this form keep their values, then overwrites
     * them with the trimmed form text. The vehicle type isn't copied here; it travels only in the
     * collection request.
     */
    private UserInfo getEditUserInfo() {
        UserInfo info = UserInfo.getUserInfo(DalratorLoginAdapter.getUserInfoStr());
        info.setFirstname(firstName.getText().toString().trim());
        info.setLastname(lastName.getText().toString().trim());
        info.setPhone(phone.getText().toString().trim());
        info.setDisplayName(displayName.getText().toString().trim());
        info.setCarNumber(carNumber.getText().toString().trim());
        info.setGender(getSexStr(sex.getText().toString().trim()));
        return info;
    }

    /**
     * Inflates the form into currentLayout and shows or hides the plate and vehicle-type rows by
     * app and role. A role matching none of the three branches keeps the layout's own visibility.
     */
    private void initLayout() {
        mainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.edit_driver_info"), null);
        currentLayout.addView(mainLayout, params);
        carNumberLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_carnumberlayout"));
        carTypeLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_cartypelayout"));
        if (CurrentApp.currentAppIsShunfengche()) {
            carNumberLayout.setVisibility(View.VISIBLE);
            carTypeLayout.setVisibility(View.GONE);
        } else if (WuliushijieTools.isSijiOnWuliushijie()) {
            carNumberLayout.setVisibility(View.VISIBLE);
            carTypeLayout.setVisibility(View.VISIBLE);
        } else if (WuliushijieTools.isHuozhuOnWuliushijie()) {
            carNumberLayout.setVisibility(View.GONE);
            carTypeLayout.setVisibility(View.GONE);
        }
        driverIcon = (SpotliveImageView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_icon"));

        driverIcon.setLayoutParams(iconP);
        lastName = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_lastname"));
        firstName = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_firstname"));
        lastName.setTextSize(currentTXTSize);
        firstName.setTextSize(currentTXTSize);

        displayNameTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_display"));
        phoneTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_phone"));
        carNumberTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_carnumber"));
        carTypeTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_cartype"));
        carType = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_cartype_enter"));
        // Vehicle type and gender are made non-focusable, so tapping them opens a picker through
        // initUi's click listeners instead of the keyboard.
        carType.setFocusable(false);
        sexTitle = (TextView) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_sextitle"));
        sex = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_sex"));
        sex.setFocusable(false);
        // All row titles share titleP, so they line up in one column as wide as the avatar.
        sexTitle.setLayoutParams(titleP);
        displayNameTitle.setLayoutParams(titleP);
        phoneTitle.setLayoutParams(titleP);
        carNumberTitle.setLayoutParams(titleP);
        carTypeTitle.setLayoutParams(titleP);
        sexTitle.setText("性别");
        displayNameTitle.setText("昵称");
        phoneTitle.setText("电话");
        carNumberTitle.setText("车牌");
        carTypeTitle.setText("车型");

        sexTitle.setTextColor(Color.BLACK);
        displayNameTitle.setTextColor(Color.BLACK);
        phoneTitle.setTextColor(Color.BLACK);
        carNumberTitle.setTextColor(Color.BLACK);
        carTypeTitle.setTextColor(Color.BLACK);

        sexTitle.setTextSize(currentTXTSize);
        sex.setTextSize(currentTXTSize);
        displayNameTitle.setTextSize(currentTXTSize);
        phoneTitle.setTextSize(currentTXTSize);
        carNumberTitle.setTextSize(currentTXTSize);
        carTypeTitle.setTextSize(currentTXTSize);

        displayName = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_display_enter"));
        phone = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_phone_enter"));
        carNumber = (EditText) findViewById(mainLayout, ResourceLookup.getResourceId("R.id.edit_driver_carnumber_enter"));

        sexTitle.setTextColor(Color.BLACK);
        displayName.setTextColor(Color.BLACK);
        phone.setTextColor(Color.BLACK);
        carNumber.setTextColor(Color.BLACK);
        carType.setTextColor(Color.BLACK);

        displayName.setTextSize(currentTXTSize);
        phone.setTextSize(currentTXTSize);
        carNumber.setTextSize(currentTXTSize);
        carType.setTextSize(currentTXTSize);

    }

    /**
     * The index order of these arrays is what onOtherButtonClick relies on: the photo list is
     * camera then album, and the gender list is male then female.
     */
    String[] chooseArray;
    String[] currentStr = new String[] { "拍照", "从相册中获取" };
    String[] currentSexStr = new String[] { "男", "女" };

    /**
     * Casts context to FragmentActivity to reach its fragment manager, so this module must be
     * hosted by one. A null array shows no sheet.
     */
    final void showActionSheet(String[] ss) {
        if (ss != null) {
            ActionSheet.createBuilder(context, ((FragmentActivity) (context)).getSupportFragmentManager())
                    .setCancelButtonTitle("Cancel").setOtherButtonTitles(ss).setCancelableOnTouchOutside(true)
                    .setListener(this).show();
        }
    }

    /**
     * Must be set just before showActionSheet, because the sheet's listener is this module and the
     * tapped index means something different for each list.
     */
    int currentAction = action_takePhoto;

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The camera and gallery results return to the hosting activity with the DazibaoModule
        // request codes. Those are the codes it must match to pass the image back to this module.
        switch (currentAction) {
            case action_takePhoto:
                switch (index) {
                    case 0:// 相机
                        Intent intent = new Intent();
                        intent.setClass(context, DalratorCamera.class);
                        ((FragmentActivity) (context)).startActivityForResult(intent, DazibaoModule.RESULT_TAKE_PHOTO);
                        break;
                    case 1:// 相册
                        Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ((FragmentActivity) (context)).startActivityForResult(intent2, DazibaoModule.RESULT_LOAD_IMAGE);
                        break;
                }
                break;
            case action_chooseCarType:
                // Indexes chooseArray, which must still be the array that was shown when the sheet
                // opened.
                carType.setText(chooseArray[index]);
                break;
            case action_chooseSex:
                sex.setText(currentSexStr[index]);
                break;
            default:
                break;
        }
    }

    /**
     * Path of the last cropped avatar. It is read by the handler for display and by
     * resetUploadFiles for upload.
     */
    String imagePath;

    /**
     * Called with the cropped file's path. A null path keeps the previous one, so the handler
     * redisplays the earlier image.
     */
    @Override
    public void sendCropImageMessage(String imagePath) {
        super.sendCropImageMessage(imagePath);
        Message msg = new Message();
        msg.what = initImage;
        if (imagePath != null) {
            this.imagePath = imagePath;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void sendInitImageMessage(String bitmapPath) {
        super.sendInitImageMessage(bitmapPath);
        editImage(bitmapPath);
    }

    private void editImage(String image) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("before_crop_image", image);
        ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_CropImage);

    }

    UserInfo currentUserInfo;
    private final int initImage = 0x00;
    /**
     * Bitmap decoding and display run through this handler, on the looper of the thread that built
     * the module. decodeFile returns null for an unreadable path, and the avatar is then left
     * blank.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case initImage:// 显示裁剪后的头像
                    showBm = BitmapFactory.decodeFile(imagePath);
                    driverIcon.setImageBitmap(showBm);
                    break;

                default:
                    break;
            }
        }

    };
    Bitmap showBm;
    int imgSize;
    private int iconWidth;
    private LinearLayout.LayoutParams iconP;
    private LinearLayout.LayoutParams titleP;

    /**
     * Fills the form from the stored profile and attaches the picker listeners. If there is no
     * stored info, or it can't be parsed, it returns before any listener is attached, so the
     * gender, avatar and vehicle-type fields then do nothing when tapped.
     */
    private void initUi() {
        String info = DalratorLoginAdapter.getUserInfoStr();
        if (info != null) {
            currentUserInfo = UserInfo.getUserInfo(info);
            if (currentUserInfo == null) {
                return;
            }
            currentUserInfo.showPersonImg(driverIcon);
            sex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AvoidDoubleClick.clickAble()) {
                        currentAction = action_chooseSex;
                        showActionSheet(currentSexStr);
                    }
                }
            });

            // 设置头像
            driverIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (AvoidDoubleClick.clickAble()) {
                        currentAction = action_takePhoto;
                        showActionSheet(currentStr);
                    }
                }
            });
            this.carType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (AvoidDoubleClick.clickAble()) {
                        currentAction = action_chooseCarType;
                        showActionSheet(chooseArray);
                    }
                }
            });
            String firstname = currentUserInfo.getFirstname();
            String lastname = currentUserInfo.getLastname();
            String displayName = currentUserInfo.getDisplayName();
            String carnumber = currentUserInfo.getCarNumber();
            String gender = currentUserInfo.getGender();
            String carType = currentUserInfo.getCarType();

            // Treats the literal text "null" like an empty value. Gender codes other than "M" or
            // "F" show the hint rather than a value.
            if ("null".equals(gender) || gender.equals("")) {
                sex.setHint("请选择");
            } else {
                if (gender.equals("M")) {
                    sex.setText("男");
                } else if (gender.equals("F")) {
                    sex.setText("女");
                } else {
                    sex.setHint("请选择");
                }
            }

            // Every field below follows the same rule: "null", null or "" shows a hint, and
            // anything else is shown as the field's text.
            if ("null".equals(carnumber) || carnumber == null || "".equals(carnumber)) {
                this.carNumber.setHint("请输入");
            } else {
                this.carNumber.setText(carnumber);
            }

            if ("null".equals(carType) || carType == null || "".equals(carType)) {
                this.carType.setHint("请选择");
            } else {
                this.carType.setText(carType);
            }

            if ("null".equals(firstname) || firstname == null || "".equals(firstname)) {
                firstName.setHint("名");
            } else {
                firstName.setText(firstname);
            }

            if ("null".equals(lastname) || lastname == null || "".equals(lastname)) {
                lastName.setHint("姓");
            } else {
                lastName.setText(lastname);
            }

            if ("null".equals(displayName) || displayName == null || "".equals(displayName)) {
                this.displayName.setHint("请输入");
            } else {
                this.displayName.setText(displayName);
            }

            String phone = currentUserInfo.getPhone();

            if ("null".equals(phone) || phone == null || "".equals(phone)) {
                this.phone.setHint("phone");
            } else {
                this.phone.setText(phone);
            }
        }
    }
    String sexChooseStr;

    /**
     * Records the picked gender from currentSexStr by position and restyles the selected row view
     * to match the form's text size and left alignment.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            sexChooseStr = currentSexStr[pos];
            ((TextView) view).setTextSize(currentTXTSize);
            ((TextView) view).setPadding(0, 0, 0, 0);
            ((TextView) view).setGravity(Gravity.LEFT);
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Shared by every submitCarNumber call: the list is cleared and refilled each time.
     * currentOperation is passed both when building the collections and when sending them.
     */
    private List requestCollections;
    private CollectionOperator operator;
    private String currentOperation = "write";
}
