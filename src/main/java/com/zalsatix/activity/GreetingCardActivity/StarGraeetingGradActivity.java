/*
 * Shows a greeting card for one star's birthday: a swipeable background banner, a countdown to the
 * next birthday, an age line, and share, edit and delete actions. The intent extras set the mode.
 * A nonzero id reloads a stored StarBirthdatBean from LitePal on every onResume. An id of 0 builds
 * an unsaved bean from the name, image and date extras. The banner holds the twenty built-in
 * backgrounds followed by every user-added background, and the chosen position is kept in the
 * bean's background index. Gallery or camera picks become new BirthdayBGBean rows at the end of
 * the banner. Sharing hides the controls, captures the window to a PNG and sends it through a
 * chooser, and onResume shows the controls again.
 */
package com.zalsatix.activity.GreetingCardActivity;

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
import com.zalsatix.activity.AddStarBirthdayActivity.AddStarBirthdayActivity;
import com.zalsatix.base.BaseMVPActivity;
import com.zalsatix.bean.BannerImgBean;
import com.zalsatix.bean.BirthdayBGBean;
import com.zalsatix.bean.StarBirthdatBean;
import com.zalsatix.componts.GlideEngine;
import com.zalsatix.presenter.IPresenter;
import com.zalsatix.utils.AlertDialogUtil;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.AppManager;
import com.zalsatix.utils.IOSAlertDialog;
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

public class StarGraeetingGradActivity extends BaseMVPActivity implements View.OnClickListener{
    private FrameLayout returnButton,rightButton;
    private TextView tvContent,tvBirthdatDate,tvHaiyou,tvNextDay,tvTian,tvCurrentDate,tvHuanbeijing
            ,tvBannerIndex,tvShare;
    private Banner banner;
    /**
     * Banner data: built-in drawables (type 1) come first, then image paths (type 2). A birthday's
     * stored background index is a position in this combined list.
     */
    private List<BannerImgBean> imgs = new ArrayList<>();
    /**
     * Database id of the StarBirthdatBean from the intent. A value of 0 marks an unsaved entry,
     * which hides the more menu and skips every database save of the bean.
     */
    private int id;
    /**
     * For a nonzero id this is reloaded from LitePal on each resume. Otherwise it is created once
     * and refilled from the extras.
     */
    private StarBirthdatBean birthdayInfoBean;
    private PopupMenu mPopupMenu;
    private View menuLayout;
    /**
     * The twenty built-in backgrounds, which fill banner positions 0 to 19.
     */
    private int[] greetingCardImgArr = {R.drawable.bg_1,R.drawable.bg_2,R.drawable.bg_3,R.drawable.bg_4,R.drawable.bg_5,R.drawable.bg_6
            ,R.drawable.bg_7,R.drawable.bg_8,R.drawable.bg_9,R.drawable.bg_10,R.drawable.bg_11,R.drawable.bg_12,R.drawable.bg_13
            ,R.drawable.bg_14,R.drawable.bg_15,R.drawable.bg_16,R.drawable.bg_17,R.drawable.bg_18,R.drawable.bg_19,R.drawable.bg_20};
    /**
     * Read from the extras and used only when id is 0, to fill an unsaved bean.
     */
    private String userName,userImg,birthdayDate;

    @Override
    protected IPresenter createPresenter() {
        // The screen uses no presenter; it reads and writes LitePal directly.
        return null;
    }

    @Override
    protected void init() {
        // The base class's title bar is hidden because the card layout, inflated into the base
        // container, draws its own return and more buttons.
        titleBar.setVisibility(View.GONE);
        View.inflate(context,R.layout.activity_greeting_card, container);
        // A missing "id" extra defaults to 0, which selects the unsaved-entry mode.
        id = getIntent().getIntExtra("id", 0);
        userImg = getIntent().getStringExtra("userImg");
        userName = getIntent().getStringExtra("userName");
        birthdayDate = getIntent().getStringExtra("birthdayDate");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so changes made in the edit screen show up here. The second
        // call brings back the controls that shareViewAction hides.
        initActivityData();
        componentRefreshViewAction();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_share:
                umFunc("MingXingShengRiHeKa","FenXiang");
                shareViewAction();
                break;
            case R.id.tv_huanbeijing:
                umFunc("MingXingShengRiHeKa","HuanBeiJing");
                // The sheet reports 100 for the gallery, 200 for the camera and 300 for cancel,
                // which is only logged.
                ActionSheet.showSheet(context, new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int which) {
                        switch (which){
                            case 100:
                                choosePic();
                                break;
                            case 200:
                                takePic();
                                break;
                            case 300:
                                Log.i("001", "点击取消");
                                break;
                            default:
                                break;
                        }
                    }
                }, null);
                break;
            case R.id.return_Button:
                finish();
                break;
            case R.id.right_button:
                umFunc("MingXingShengRiHeKa","GengDuo");
                // The offset lines up the popup's right edge with the button's right edge. For
                // example, a 48 px button and a 300 px menu give an xOff of -252. This relies on
                // menuLayout having been measured in initView.
                float width = menuLayout.getMeasuredWidth();
                float xOff = view.getWidth() - width;
                // The same button toggles the menu: a second tap while it is showing dismisses it.
                if (mPopupMenu.isShowing()) {
                    mPopupMenu.dismiss();
                } else {
                    mPopupMenu.show(view, (int)xOff , 0);
                }
                break;
            default:
                break;
        }
    }

    private void initView(){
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

        /** 更多菜单 */
        menuLayout = getLayoutInflater().inflate(R.layout.toolbar_menu, null);
        // The menu is measured with unspecified size up front, so getMeasuredWidth has a value the
        // first time the menu is positioned.
        menuLayout.measure(0, 0);
        mPopupMenu = new PopupMenu((ViewGroup) menuLayout);
        mPopupMenu.setMenuItemBackgroundColor(R.color.white);
        mPopupMenu.setMenuItemHoverBackgroundColor(R.color.white_99);

        mPopupMenu.setOnMenuItemSelectedListener(new PopupMenu.OnMenuItemSelectedListener() {
            @Override
            public void onMenuItemSelected(View itemView) {
                switch (itemView.getId()) {
                    case R.id.cmx_toolbar_menu_edit://编辑
                        umFunc("MingXingShengRiHeKa","BianJi");
                        // This registers the screen with AppManager and then opens the editor on
                        // the same id. The edited record is read back by initActivityData on the
                        // next resume.
                        AppManager.getAppManager().addActivity(StarGraeetingGradActivity.this);
                        Intent intent = new Intent(context, AddStarBirthdayActivity.class);
                        intent.putExtra("id",id);
                        startActivity(intent);
                        break;
                    case R.id.cmx_toolbar_menu_delegate://删除
                        umFunc("MingXingShengRiHeKa","ShanChu");
                        IOSAlertDialog iosAlertDialog = AlertDialogUtil.simpleTwoButtonAlertView(context,
                                "温馨提示", "确定删除?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // The row is removed by id, and the screen closes 800
                                            // ms later. If the delete throws, the trace is printed
                                            // and the card stays open.
                                            LitePal.delete(StarBirthdatBean.class, id);
                                            ToastUtils.onSuccessShowToast("删除成功");
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    finish();
                                                }
                                            }, 800);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                        iosAlertDialogs.add(iosAlertDialog);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds the banner list once, in a fixed order: the built-in images first, then the stored
     * user backgrounds. Positions therefore stay stable across screens as long as no background
     * row is removed. The page listener writes each selected position into the current bean.
     */
    private void initwgBanner(){
        //初始化系统默认生日祝福主题Bg
        for (int i = 0;i<greetingCardImgArr.length;i++){
            BannerImgBean bean = new BannerImgBean();
            bean.setImgInt(greetingCardImgArr[i]);
            bean.setImgType(1);
            imgs.add(bean);
        }
        //加载用户添加的背景图
        List<BirthdayBGBean> birthdayBGBeans = LitePal.findAll(BirthdayBGBean.class);
        for (BirthdayBGBean bean:birthdayBGBeans){
            BannerImgBean picBean = new BannerImgBean();
            picBean.setImgStr(bean.getBirthdaybgstr());
            picBean.setImgType(2);
            imgs.add(picBean);
        }
        banner.setAdapter(new MyBannerImageLoader(imgs),false)
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The counter shows a 1-based position over the total. For example, item 2
                        // of 22 images shows "3/22".
                        tvBannerIndex.setText(banner.getCurrentItem()+1+"/"+banner.getRealCount());
                        // The selected page always goes into the bean. Only a stored record is
                        // written to the database; an unsaved bean keeps the index in memory
                        // across resumes.
                        birthdayInfoBean.setBirthdaybgindex(banner.getCurrentItem());
                        if (id !=0){
                            birthdayInfoBean.save();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        banner.start();
    }

    private void initActivityData(){
        // A stored record is read fresh on each resume. If the row is gone, find gives null, and
        // the check below closes the screen.
        if (id !=0){
            rightButton.setVisibility(View.VISIBLE);
            birthdayInfoBean = LitePal.find(StarBirthdatBean.class,id);
        }else {
            rightButton.setVisibility(View.GONE);
            // An unsaved entry keeps its bean across resumes, and with it the background chosen.
            if (birthdayInfoBean == null) {
                birthdayInfoBean = new StarBirthdatBean();
            }
            birthdayInfoBean.setUserName(userName);
            birthdayInfoBean.setBirthdayDate(birthdayDate);
            birthdayInfoBean.setUserImg(userImg);
            birthdayInfoBean.setBirthdayType(1);
        }
        // A missing record or an empty date ends the screen before any text is set.
        if (birthdayInfoBean==null || IsNullUtils.isIsNull(birthdayInfoBean.getBirthdayDate())){
            finish();
            return;
        }
        tvBirthdatDate.setText(birthdayInfoBean.getBirthdayDate());
        // The three cases set the countdown. A result of 0 shows the today text at size 60 and
        // hides the two labels around the number. A positive result is shown as the day count. A
        // negative result is replaced by the count from the next-year helper.
        int nextDay = TimeUtils.allTypeToNextBirthdayDay(birthdayInfoBean.getBirthdayDate(),birthdayInfoBean.getBirthdayType());
        if (nextDay==0){
            tvNextDay.setText("今日生日");
            tvNextDay.setTextSize(60);
            tvHaiyou.setVisibility(View.GONE);
            tvTian.setVisibility(View.GONE);
        }else if (nextDay>0){
            tvNextDay.setTextSize(100);
            tvNextDay.setText(nextDay+"");
            tvHaiyou.setVisibility(View.VISIBLE);
            tvTian.setVisibility(View.VISIBLE);
        }else {
            tvNextDay.setTextSize(100);
            tvNextDay.setText(TimeUtils.allTypeNextYeayToNextBirthdayDay(birthdayInfoBean.getBirthdayDate(),birthdayInfoBean.getBirthdayType())+"");
            tvHaiyou.setVisibility(View.VISIBLE);
            tvTian.setVisibility(View.VISIBLE);
        }
        // A date without 年 carries no year, so no age can be computed. Otherwise the first four
        // characters are taken as the year. The second argument is 1 when the birthday has passed,
        // and 0 otherwise (today included).
        if (birthdayInfoBean.getBirthdayDate().indexOf("年")==-1){
            tvContent.setText(birthdayInfoBean.getUserName()+"的下一个生日");
        }else {
            // For example, a date starting with "1990年" passes "1990" as the year, with 1 as the
            // second argument once this year's birthday has gone by.
            tvContent.setText(birthdayInfoBean.getUserName()+"的"+TimeUtils.calculateAge(birthdayInfoBean.getBirthdayDate().substring(0,4),nextDay<0?1:0)+"岁生日");
        }
        // The current date goes on the first line and the weekday, wrapped in slashes, on the
        // second.
        tvCurrentDate.setText(TimeUtils.getYMDTime()+"\n/"+TimeUtils.getWeekDayStr(TimeUtils.getWeek())+"/");
        // The counter is set from the banner's position before it is moved. onPageSelected
        // refreshes it if setCurrentItem below changes the page.
        tvBannerIndex.setText((banner.getCurrentItem()+1)+"/"+banner.getRealCount());
        // Restores the background saved for this record, or the one chosen for an unsaved entry.
        // A new record starts at 0, the first built-in image.
        banner.setCurrentItem(birthdayInfoBean.getBirthdaybgindex());
    }

    /**
     * Opens the gallery for a single image, with compression on. Each returned image is stored as
     * a user background, appended to the banner and selected for this card. Any exception while
     * starting the picker is printed and ignored.
     */
    public void choosePic(){
        try {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .compress(true)// 是否压缩
                    .maxSelectNum(1)
                    .forResult(PictureConfig.CHOOSE_REQUEST, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // The compressed file path is used when compression happened;
                            // otherwise the original path is used. Apart from the path, the two
                            // branches are identical.
                            for (LocalMedia media : result) {
                                if (media.isCompressed()) {
                                    BirthdayBGBean birthdayBGBean = new BirthdayBGBean();
                                    birthdayBGBean.setBirthdaybgstr(media.getCompressPath());
                                    // Saving the path as a BirthdayBGBean row makes the image part
                                    // of every card's banner the next time initwgBanner runs.
                                    birthdayBGBean.save();
                                    BannerImgBean bean = new BannerImgBean();
                                    bean.setImgStr(media.getCompressPath());
                                    bean.setImgType(2);
                                    imgs.add(bean);
                                    // The whole list is handed back to the banner so it shows the
                                    // new last item. The banner is then moved to the end, and the
                                    // resulting position is stored as this card's background.
                                    banner.setDatas(imgs);
                                    banner.setCurrentItem(imgs.size());
                                    birthdayInfoBean.setBirthdaybgindex(banner.getCurrentItem());
                                    if (id !=0){
                                        birthdayInfoBean.save();
                                    }else {
                                        // For an unsaved entry, the index goes to shared
                                        // preferences under USER_BG_INDEX instead of the database.
                                        // The in-memory bean also keeps it for the next resume.
                                        SharedPreferencedUtils.setInteger(context, AppKey.USER_BG_INDEX, banner.getCurrentItem());
                                    }
                                } else {
                                    BirthdayBGBean birthdayBGBean = new BirthdayBGBean();
                                    birthdayBGBean.setBirthdaybgstr(media.getPath());
                                    birthdayBGBean.save();
                                    BannerImgBean bean = new BannerImgBean();
                                    bean.setImgStr(media.getPath());
                                    bean.setImgType(2);
                                    imgs.add(bean);
                                    banner.setDatas(imgs);
                                    banner.setCurrentItem(imgs.size());
                                    birthdayInfoBean.setBirthdaybgindex(banner.getCurrentItem());
                                    if (id !=0){
                                        birthdayInfoBean.save();
                                    }else {
                                        SharedPreferencedUtils.setInteger(context, AppKey.USER_BG_INDEX, banner.getCurrentItem());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Works like choosePic, but the single image comes from the camera. The result is handled the
     * same way: it is saved as a background row, appended, selected and stored for this card.
     */
    public void takePic(){
        try {
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .compress(true)// 是否压缩
                    .maxSelectNum(1)
                    .forResult(PictureConfig.REQUEST_CAMERA, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            for (LocalMedia media : result) {
                                // The compressed path is preferred, as in choosePic.
                                if (media.isCompressed()) {
                                    BirthdayBGBean birthdayBGBean = new BirthdayBGBean();
                                    birthdayBGBean.setBirthdaybgstr(media.getCompressPath());
                                    birthdayBGBean.save();
                                    BannerImgBean bean = new BannerImgBean();
                                    bean.setImgStr(media.getCompressPath());
                                    bean.setImgType(2);
                                    imgs.add(bean);
                                    banner.setDatas(imgs);
                                    banner.setCurrentItem(imgs.size());
                                    birthdayInfoBean.setBirthdaybgindex(banner.getCurrentItem());
                                    if (id !=0){
                                        birthdayInfoBean.save();
                                    }else {
                                        // An unsaved entry stores the index in shared preferences,
                                        // as in choosePic.
                                        SharedPreferencedUtils.setInteger(context, AppKey.USER_BG_INDEX, banner.getCurrentItem());
                                    }
                                } else {
                                    BirthdayBGBean birthdayBGBean = new BirthdayBGBean();
                                    birthdayBGBean.setBirthdaybgstr(media.getPath());
                                    birthdayBGBean.save();
                                    BannerImgBean bean = new BannerImgBean();
                                    bean.setImgStr(media.getPath());
                                    bean.setImgType(2);
                                    imgs.add(bean);
                                    banner.setDatas(imgs);
                                    banner.setCurrentItem(imgs.size());
                                    birthdayInfoBean.setBirthdaybgindex(banner.getCurrentItem());
                                    if (id !=0){
                                        birthdayInfoBean.save();
                                    }else {
                                        SharedPreferencedUtils.setInteger(context, AppKey.USER_BG_INDEX, banner.getCurrentItem());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Undoes shareViewAction. The more button returns only for a stored record, since an unsaved
     * entry has nothing to edit or delete.
     */
    private void componentRefreshViewAction(){
        returnButton.setVisibility(View.VISIBLE);
        if (id !=0){
            rightButton.setVisibility(View.VISIBLE);
        }
        tvHuanbeijing.setVisibility(View.VISIBLE);
        tvBannerIndex.setVisibility(View.VISIBLE);
        tvShare.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every control so the captured window shows only the card. The controls come back in
     * componentRefreshViewAction on the next onResume, for example after returning from the share
     * chooser, or at once when the share fails.
     */
    private void shareViewAction(){
        returnButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        tvHuanbeijing.setVisibility(View.GONE);
        tvBannerIndex.setVisibility(View.GONE);
        tvShare.setVisibility(View.GONE);
        View view = this.getWindow().getDecorView();
        // 允许当前窗口保存缓存信息
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
        if (bmp!=null){
            try {
                // Every share writes the same test.png in the external storage root, replacing the
                // previous capture.
                String fileName = Environment.getExternalStorageDirectory().getPath() + File.separator + "test.png";
                File file = new File(fileName);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                if (fileName != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplication(), "com.zalsatix.fileprovider",file));
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                    share.setType("image/*");
                    // The chooser wraps the send intent, so the user picks the target app each
                    // time.
                    Intent intent = Intent.createChooser(share, "生日快乐");
                    // The chooser starts only when some app can handle the send intent; otherwise
                    // the controls come back at once, with a message.
                    if(share.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }else {
                        componentRefreshViewAction();
                        ToastUtils.onErrorShowToast("分享失败");
                    }
                }
            }catch (Exception e){
                // A failure to write or share brings the controls back and shows the error toast.
                // It then asks for the camera and storage permissions, if either is missing, so a
                // later share can write the file.
                e.printStackTrace();
                componentRefreshViewAction();
                ToastUtils.onErrorShowToast("分享失败");
                getPermission();
            }
        }
    }

    /**
     * Asks for the camera and external-storage permissions together if either one is not yet
     * granted. Below Android M these are granted at install time, so nothing is asked.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if ((ContextCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
                    ||(ContextCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)){
                String[] strings = {android.Manifest.permission.CAMERA,android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Both permissions are requested in one dialog flow, under request code 103.
                this.requestPermissions(strings,103);
            }
        }
    }
}
