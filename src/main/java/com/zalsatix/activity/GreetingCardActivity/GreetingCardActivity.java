/*
 * Shows a birthday greeting card for one person: the date, a countdown to the next birthday, an
 * age line and a swipeable background. The backgrounds are the built-in drawables plus images the
 * user has added. The person comes from a LitePal BirthdayListBean row when the id extra is
 * non-zero, or from SharedPreferences values when it is 0, and that choice decides where edits,
 * deletion and the chosen background index go. init builds the views, popup menu and banner once,
 * and onResume reloads the person and restores the controls each time the screen returns. Sharing
 * hides the controls, captures the window as a PNG and offers it through a chooser.
 */
package com.zalsatix.activity.GreetingCardActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zalsatix.R;
import com.zalsatix.activity.AddBirthdayActivity.AddBirthdayActivity;
import com.zalsatix.activity.AddUserInfoActivity.AddUserInfoActivity;
import com.zalsatix.base.BaseMVPActivity;
import com.zalsatix.bean.BannerImgBean;
import com.zalsatix.bean.BirthdayBGBean;
import com.zalsatix.bean.BirthdayListBean;
import com.zalsatix.componts.GlideEngine;
import com.zalsatix.presenter.IPresenter;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.AppManager;
import com.zalsatix.utils.IsNullUtils;
import com.zalsatix.utils.MyBannerImageLoader;
import com.zalsatix.utils.SharedPreferencedUtils;
import com.zalsatix.utils.TimeUtils;
import com.zalsatix.utils.widget.PopupMenu;
import com.guoqi.actionsheet.ActionSheet;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.mengpeng.mphelper.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class GreetingCardActivity extends BaseMVPActivity implements View.OnClickListener {


    @Override
    protected IPresenter createPresenter() {
        // No presenter is supplied to BaseMVPActivity for this screen.
        return null;
    }

    private FrameLayout returnButton;
    private FrameLayout rightButton;
    private TextView tvContent;
    private TextView tvBirthdatDate;
    private TextView tvNextDay;
    private TextView tvHaiyou;
    private TextView tvTian;
    private TextView tvCurrentDate;
    private TextView tvHuanbeijing;
    private TextView tvBannerIndex;
    private TextView tvShare;
    private Banner banner;

    /**
     * Row id of the BirthdayListBean to show. 0, the default when the extra is absent, selects the
     * user's own record kept in SharedPreferences.
     */
    private int id;
    private String userImg,userName,birthdayDate;
    /**
     * Rebuilt on every onResume by initActivityData. The page listener and both image pickers
     * write the chosen background index into it.
     */
    private BirthdayListBean birthdayInfoBean;

    @Override
    protected void init() {
        // The card layout is inflated into the base class's container, so the views looked up in
        // initView exist only after this line.
        titleBar.setVisibility(View.GONE);
        View.inflate(context, R.layout.activity_greeting_card, container);

        id = getIntent().getIntExtra("id",0);
        userImg = getIntent().getStringExtra("userImg");
        userName = getIntent().getStringExtra("userName");
        birthdayDate = getIntent().getStringExtra("birthdayDate");

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen, so changes saved on the edit screens show up,
        // and the controls hidden for a share capture come back.
        initActivityData();
        componentRefreshViewAction();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_Button:
                finish();
                break;
            case R.id.right_button:
                umFunc("ShengRiHeKa","GengDuo");
                // The menu was measured once in initView, and its x offset is the button width
                // minus the menu width. For example, a 120 px button and a 300 px menu give -180.
                float menuWidth = menuLayout.getMeasuredWidth();
                // Tapping the button while the menu is open closes it instead of showing it a
                // second time.
                if(mPopupMenu.isShowing()){
                    mPopupMenu.dismiss();
                }else{
                    mPopupMenu.show(v, (int) (v.getWidth() - menuWidth), 0);
                }
                break;
            case R.id.tv_huanbeijing:
                umFunc("ShengRiHeKa","HuanBeiJing");
                ActionSheet.showSheet(context, new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        // The sheet reports 100 for the gallery, 200 for the camera and 300 for
                        // cancel, which only logs.
                        switch (whichButton) {
                            case 100:
                                //相册
                                choosePic();
                                break;
                            case 200:
                                takePic();
                                break;
                            case 300:
                                Log.i("001", "点击取消");
                                break;
                        }
                    }
                }, null);
                break;
            case R.id.tv_share:
                umFunc("ShengRiHeKa","FenXiang");
                shareViewAction();
                break;

        }
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        returnButton = findViewById(R.id.return_Button);
        rightButton = findViewById(R.id.right_button);
        tvContent = findViewById(R.id.tv_content);
        tvBirthdatDate = findViewById(R.id.tv_birthdat_date);
        tvHaiyou = findViewById(R.id.tv_haiyou);
        tvNextDay = findViewById(R.id.tv_next_day);
        tvTian = findViewById(R.id.tv_tian);
        tvCurrentDate = findViewById(R.id.tv_current_date);
        tvHuanbeijing = findViewById(R.id.tv_huanbeijing);
        tvBannerIndex = findViewById(R.id.tv_banner_index);
        tvShare = findViewById(R.id.tv_share);

        returnButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        tvHuanbeijing.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        initwgBanner();

        // The menu is inflated without a parent and measured with unspecified specs (0, 0), so
        // getMeasuredWidth gives its natural width when the right button is later tapped.
        menuLayout = getLayoutInflater().inflate(R.layout.toolbar_menu, null);
        menuLayout.measure(0, 0);

        mPopupMenu = new PopupMenu((ViewGroup)menuLayout);
        mPopupMenu.setMenuItemBackgroundColor(R.color.white);
        mPopupMenu.setMenuItemHoverBackgroundColor(R.color.white_99);
        mPopupMenu.setOnMenuItemSelectedListener(new PopupMenu.OnMenuItemSelectedListener() {
            @Override
            public void onMenuItemSelected(View view) {
                switch (view.getId()){
                    case R.id.cmx_toolbar_menu_edit:
                        umFunc("ShengRiHeKa","BianJi");
                        // A non-zero id edits the stored row in AddBirthdayActivity, after
                        // registering this activity with AppManager. Id 0 opens
                        // AddUserInfoActivity for the preference-backed record.
                        if (id != 0){
                            AppManager.getAppManager().addActivity(GreetingCardActivity.this);
                            Intent intent = new Intent(context, AddBirthdayActivity.class);
                            intent.putExtra("id",id);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(context, AddUserInfoActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.cmx_toolbar_menu_delegate:
                        umFunc("ShengRiHeKa","ShanChu");
                        // A non-zero id deletes the LitePal row, and id 0 clears preferences
                        // through SharedPreferencedUtils.clear. Either way the success toast shows
                        // and finish is posted 800 ms later on a Handler bound to this thread's
                        // looper.
                        if (id != 0){
                            try {
                                LitePal.delete(BirthdayListBean.class, id);
                                ToastUtils.onSuccessShowToast("删除成功");
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },800);

                            } catch (Exception e) {
                                // A failure is only printed, so the screen stays open and no toast
                                // appears.
                                e.printStackTrace();
                            }
                        }else{
                            try {
                                SharedPreferencedUtils.clear(context);
                                ToastUtils.onSuccessShowToast("删除成功");
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },800);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });

    }
    private View menuLayout;
    private PopupMenu mPopupMenu;
    /**
     * Twenty built-in backgrounds fill banner positions 0 to 19, so a stored index below 20
     * selects one of these.
     */
    private int[] greetingCardImgArr = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4,
            R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10,
            R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13, R.drawable.bg_14, R.drawable.bg_15, R.drawable.bg_16,
            R.drawable.bg_17, R.drawable.bg_18, R.drawable.bg_19, R.drawable.bg_20};
    /**
     * Banner pages shared by initwgBanner and both pickers. The order is drawables first, then
     * saved images in findAll order, then images added during this visit.
     */
    private List<BannerImgBean> imgs = new ArrayList<>();
    private void initwgBanner() {
        for (int i = 0; i < greetingCardImgArr.length; i++) {
            BannerImgBean bean = new BannerImgBean();
            bean.setImgInt(greetingCardImgArr[i]);
            bean.setImgType(1);
            imgs.add(bean);
        }
        // Every saved BirthdayBGBean becomes a page after the drawables, so images added on
        // earlier visits stay available. Type 1 marks a drawable resource id and type 2 a file
        // path string for MyBannerImageLoader.
        ArrayList<BirthdayBGBean> birthdayBGBeans = (ArrayList<BirthdayBGBean>) LitePal.findAll(BirthdayBGBean.class);
        for (int i = 0; i < birthdayBGBeans.size(); i++){
            BirthdayBGBean bean = birthdayBGBeans.get(i);
            BannerImgBean bb = new BannerImgBean();
            bb.setImgStr(bean.getBirthdaybgstr());
            bb.setImgType(2);
            imgs.add(bb);
        }

        banner.setAdapter(new MyBannerImageLoader(imgs), false)
        .addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is the current position plus one over getRealCount. For example,
                // position 4 with a real count of 23 shows 5/23.
                tvBannerIndex.setText((banner.getCurrentItem() + 1) + "/" + banner.getRealCount());
                // Each page change records the position as the chosen background. A non-zero id
                // saves it on the row loaded by find, which updates that row. Id 0 stores it under
                // USER_BG_INDEX, which initActivityData reads back.
                birthdayInfoBean.setBirthdaybgindex(banner.getCurrentItem());
                if (id != 0){
                    birthdayInfoBean.save();
                }else{
                    SharedPreferencedUtils.setInteger(context, AppKey.USER_BG_INDEX , banner.getCurrentItem());
                }
            }
        
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
            }
        
            @Override
            public void onPageScrollStateChanged(int state) {
        
            }
        });
        banner.start();

    }

    private void initActivityData() {

        // A non-zero id loads the row. Id 0 builds an unsaved bean from the preference keys, so
        // the rest of the method treats both cases the same way.
        if (id != 0){
            birthdayInfoBean = LitePal.find(BirthdayListBean.class, id);
        }else{
            birthdayInfoBean = new BirthdayListBean();
            birthdayInfoBean.setUserName(SharedPreferencedUtils.getString(context, AppKey.USER_NAME));
            birthdayInfoBean.setBirthdayDate(SharedPreferencedUtils.getString(context,AppKey.USER_DATE));
            birthdayInfoBean.setUserImg(SharedPreferencedUtils.getString(context,AppKey.USER_IMG));
            birthdayInfoBean.setUserSex(SharedPreferencedUtils.getString(context,AppKey.USER_SEX));
            birthdayInfoBean.setBirthdayType(SharedPreferencedUtils.getInteger(context,AppKey.USER_TYPE));
            birthdayInfoBean.setUserImgIndex(SharedPreferencedUtils.getInteger(context, AppKey.USER_IMG_INDEX));
            birthdayInfoBean.setBirthdaybgindex(SharedPreferencedUtils.getInteger(context, AppKey.USER_BG_INDEX));
        }

        // A row that find no longer returns, or a date that IsNullUtils.isIsNull flags, ends the
        // screen instead of drawing the card.
        if (birthdayInfoBean != null && !IsNullUtils.isIsNull(birthdayInfoBean.getBirthdayDate())){
            tvBirthdatDate.setText(birthdayInfoBean.getBirthdayDate());
            // The count depends on the birthday type as well as the date. 0 means today and a
            // positive value is the days left. A negative value switches to
            // allTypeNextYeayToNextBirthdayDay for the number shown.
            int allTypeToNextBirthdayDay = TimeUtils.allTypeToNextBirthdayDay(birthdayInfoBean.getBirthdayDate(), birthdayInfoBean.getBirthdayType());
            if (allTypeToNextBirthdayDay == 0) {
                tvNextDay.setText("今日生日");
                // Today's branch shrinks the text to 60 and hides the labels around the number.
                // The other branches restore size 100 and those labels, because the same views are
                // reused on every onResume.
                tvNextDay.setTextSize(60);
                tvHaiyou.setVisibility(View.GONE);
                tvTian.setVisibility(View.GONE);
            } else if (allTypeToNextBirthdayDay > 0) {
                tvNextDay.setTextSize(100);
                tvNextDay.setText(allTypeToNextBirthdayDay + "");
                tvHaiyou.setVisibility(View.VISIBLE);
                tvTian.setVisibility(View.VISIBLE);
            } else {
                tvNextDay.setTextSize(100);
                tvNextDay.setText(TimeUtils.allTypeNextYeayToNextBirthdayDay(birthdayInfoBean.getBirthdayDate(),birthdayInfoBean.getBirthdayType()) + "");
                tvHaiyou.setVisibility(View.VISIBLE);
                tvTian.setVisibility(View.VISIBLE);
            }

            // A date without the year character has no usable year, so no age is shown. Otherwise
            // the first four characters are taken as the year, and calculateAge gets 0 when this
            // year's birthday is today or still ahead and 1 when it has passed.
            if (birthdayInfoBean.getBirthdayDate().indexOf("年")  == -1){
                tvContent.setText(birthdayInfoBean.getUserName() + "的下一个生日");
            }else if (allTypeToNextBirthdayDay >= 0){
                int age = TimeUtils.calculateAge(birthdayInfoBean.getBirthdayDate().substring(0,4),0);
                tvContent.setText(birthdayInfoBean.getUserName() + "的"+ age +"岁生日");
            }else {
                int age = TimeUtils.calculateAge(birthdayInfoBean.getBirthdayDate().substring(0,4),1);
                tvContent.setText(birthdayInfoBean.getUserName() + "的"+ age +"岁生日");
            }

            // The current date line is the date, a line break, and then the weekday between
            // slashes.
            tvCurrentDate.setText(TimeUtils.getYMDTime() + "\n" + "/" + TimeUtils.getWeekDayStr(TimeUtils.getWeek()) +"/");
            tvBannerIndex.setText((banner.getCurrentItem() + 1) + "/" + banner.getRealCount());
            // Moves the banner to the stored background index, taken from the row or from
            // USER_BG_INDEX.
            banner.setCurrentItem(birthdayInfoBean.getBirthdaybgindex());
        }else{
            finish();

        }

    }

    /**
     * Opens the gallery for a single image with compression turned on. Errors while building the
     * request are only printed.
     */
    public void choosePic(){
        try {
            PictureSelector.create(GreetingCardActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .compress(true)
                    .maxSelectNum(1)
                    .forResult(PictureConfig.CHOOSE_REQUEST, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Each image uses its compressed path when compression happened and
                            // its original path otherwise. It is saved as a BirthdayBGBean so
                            // initwgBanner loads it on later visits, and it is appended as a path
                            // page. The banner is then reset with the grown list, and the current
                            // position is stored like in onPageSelected.
                            for (LocalMedia media : result) {
                                if (media.isCompressed()) {
                                    BirthdayBGBean birthdayBGBean = new BirthdayBGBean();
                                    birthdayBGBean.setBirthdaybgstr(media.getCompressPath());
                                    birthdayBGBean.save();
                                    BannerImgBean bannerImgBean = new BannerImgBean();
                                    bannerImgBean.setImgStr(media.getCompressPath());
                                    bannerImgBean.setImgType(2);
                                    imgs.add(bannerImgBean);
                                    banner.setDatas(imgs);
                                    banner.setCurrentItem(imgs.size());
                                    birthdayInfoBean.setBirthdaybgindex(banner.getCurrentItem());
                                    if (id != 0){
                                        birthdayInfoBean.save();
                                    }else{
                                        SharedPreferencedUtils.setInteger(context, AppKey.USER_BG_INDEX , banner.getCurrentItem());
                                    }
                                } else {
                                    BirthdayBGBean birthdayBGBean = new BirthdayBGBean();
                                    birthdayBGBean.setBirthdaybgstr(media.getPath());
                                    birthdayBGBean.save();
                                    BannerImgBean bannerImgBean = new BannerImgBean();
                                    bannerImgBean.setImgStr(media.getPath());
                                    bannerImgBean.setImgType(2);
                                    imgs.add(bannerImgBean);
                                    banner.setDatas(imgs);
                                    banner.setCurrentItem(imgs.size());
                                    birthdayInfoBean.setBirthdaybgindex(banner.getCurrentItem());
                                    if (id != 0){
                                        birthdayInfoBean.save();
                                    }else{
                                        SharedPreferencedUtils.setInteger(context, AppKey.USER_BG_INDEX , banner.getCurrentItem());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            // 取消
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as choosePic, except the image comes from the camera under the REQUEST_CAMERA
     * code. The result handling is identical.
     */
    public void takePic() {
        try {
            PictureSelector.create(GreetingCardActivity.this)
                    .openCamera(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .compress(true)
                    .maxSelectNum(1)
                    .forResult(PictureConfig.REQUEST_CAMERA, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            for (LocalMedia media : result) {
                                if (media.isCompressed()) {
                                    BirthdayBGBean birthdayBGBean = new BirthdayBGBean();
                                    birthdayBGBean.setBirthdaybgstr(media.getCompressPath());
                                    birthdayBGBean.save();
                                    BannerImgBean bannerImgBean = new BannerImgBean();
                                    bannerImgBean.setImgStr(media.getCompressPath());
                                    bannerImgBean.setImgType(2);
                                    imgs.add(bannerImgBean);
                                    banner.setDatas(imgs);
                                    banner.setCurrentItem(imgs.size());
                                    birthdayInfoBean.setBirthdaybgindex(banner.getCurrentItem());
                                    if (id != 0){
                                        birthdayInfoBean.save();
                                    }else{
                                        SharedPreferencedUtils.setInteger(context, AppKey.USER_BG_INDEX , banner.getCurrentItem());
                                    }
                                } else {
                                    BirthdayBGBean birthdayBGBean = new BirthdayBGBean();
                                    birthdayBGBean.setBirthdaybgstr(media.getPath());
                                    birthdayBGBean.save();
                                    BannerImgBean bannerImgBean = new BannerImgBean();
                                    bannerImgBean.setImgStr(media.getPath());
                                    bannerImgBean.setImgType(2);
                                    imgs.add(bannerImgBean);
                                    banner.setDatas(imgs);
                                    banner.setCurrentItem(imgs.size());
                                    birthdayInfoBean.setBirthdaybgindex(banner.getCurrentItem());
                                    if (id != 0){
                                        birthdayInfoBean.save();
                                    }else{
                                        SharedPreferencedUtils.setInteger(context, AppKey.USER_BG_INDEX , banner.getCurrentItem());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            // 取消
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Restores the controls hidden by shareViewAction. The right menu button is made visible only
     * for a non-zero id, so for id 0 it keeps the visibility it already had.
     */
    private void componentRefreshViewAction() {
        returnButton.setVisibility(View.VISIBLE);
        if (id != 0)
            rightButton.setVisibility(View.VISIBLE);
        tvHuanbeijing.setVisibility(View.VISIBLE);
        tvBannerIndex.setVisibility(View.VISIBLE);
        tvShare.setVisibility(View.VISIBLE);
    }

    /**
     * The controls are hidden first so the screenshot holds only the card. They come back in
     * onResume, via componentRefreshViewAction, after the share screen returns, or at once when the
     * share fails.
     */
    private void shareViewAction() {
        returnButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        tvHuanbeijing.setVisibility(View.GONE);
        tvBannerIndex.setVisibility(View.GONE);
        tvShare.setVisibility(View.GONE);

        // The window's decor view is drawn into its drawing cache, and createBitmap copies that
        // cache into a separate bitmap that is written out below.
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

        if (bitmap != null) {
            try {
                // 获取内置SD卡路径
                String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                // 图片文件路径
                String filePath = sdCardPath + File.separator + "test.png";
                // The PNG goes to a fixed name at the external storage root, and FileOutputStream
                // truncates, so each share overwrites the previous file. PNG is lossless, so the
                // quality value 100 is ignored.
                File file = new File(filePath);
                FileOutputStream os = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                } finally {
                    // close runs in finally, so the stream is released even when compress or flush
                    // throws, and the exception still reaches the outer catch.
                    os.close();
                }
                if (filePath != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        // 低于7.0版本直接转换为Uri分享
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    } else {
                        // 高于7.0版本转换共享文件，支持应用间共享文件
                        // 参数一：上下文，参数二：清单文件中provider节点里面的authorities,参数三：共享的文件
                        Uri uri = FileProvider.getUriForFile(getApplication(), "com.zalsatix.fileprovider", file);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    intent.setType("image/*");//分享文件的类型
                    Intent chooser = Intent.createChooser(intent, "生日快乐");
                    // The chooser is started only if some app can handle ACTION_SEND for images;
                    // otherwise the controls come back at once, with a message.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(chooser);
                    } else {
                        componentRefreshViewAction();
                        ToastUtils.onErrorShowToast("分享失败");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure brings the controls back with a message; a denied storage write also
                // ends in a permission request. The user has to tap share again afterwards.
                componentRefreshViewAction();
                ToastUtils.onErrorShowToast("分享失败");
                getPermission();
            }

        }

    }

    /**
     * On API 23 and later, if either the camera or the storage write permission is missing, both
     * are requested together with request code 103. Earlier versions ask for nothing here.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            }
        }
    }
}
