/*
 * Lets the user create, edit or delete one personal birthday profile: name, sex, avatar image,
 * birthday date and calendar type. initView fills a StarBirthdatBean working copy, either from the
 * USER_* preference keys or with defaults when no USER_DATE is stored. The sex buttons, the
 * calendar callback (transmitPeriod) and the gallery or camera callbacks change only that bean.
 * The save click checks it and writes it back, while the delete button clears the preferences.
 * Whether USER_DATE holds a value decides if a profile already exists, both when the screen opens
 * and when it is saved.
 */
package com.zalsatix.activity.AddUserInfoActivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalsatix.R;
import com.zalsatix.base.BaseMVPActivity;
import com.zalsatix.base.MyApp;
import com.zalsatix.bean.StarBirthdatBean;
import com.zalsatix.componts.GlideEngine;
import com.zalsatix.presenter.IPresenter;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.BirthdaySharedPreferencedUtils;
import com.zalsatix.utils.DatePickerUtils.CalendarSelector;
import com.zalsatix.utils.IsNullUtils;
import com.zalsatix.utils.SharedPreferencedUtils;
import com.zalsatix.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.guoqi.actionsheet.ActionSheet;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.mengpeng.mphelper.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Registered as the click listener for every interactive view and as the CalendarSelector
 * callback, so all user actions run through onClick and transmitPeriod on the main thread.
 */
public class AddUserInfoActivity extends BaseMVPActivity implements View.OnClickListener, CalendarSelector.ICalendarSelectorCallBack {
    private FrameLayout returnButton;
    private FrameLayout rightButton;
    private ImageView cvUserTouxiang;
    private EditText etName;
    private TextView tvSexMan;
    private TextView tvSexWoman;
    private LinearLayout llNewsItem;
    private TextView tvBirthdatDate;
    private TextView tvSave;
    /**
     * Draft of the profile being edited; it is written to preferences only by the save click, so
     * leaving through the return button drops any unsaved edits.
     */
    private StarBirthdatBean birthdayListBean;
    /**
     * Built at the end of initView; onClick rebuilds it if it is ever null.
     */
    private CalendarSelector mCalendarSelector;//日期选择器

    @Override
    protected void init() {
        // The inflated layout carries its own return and delete buttons, so the base title bar is
        // hidden to avoid showing two headers.
        titleBar.setVisibility(View.GONE); //隐藏顶部布局
        // Must run before initView, because the findViewById calls there look up views that exist
        // only after this layout is added to container.
        View.inflate(context, R.layout.activity_add_birthday, container);
        initView();
    }

    @Override
    protected IPresenter createPresenter() {
        // No presenter is used; loading and saving are done here directly through the preference
        // utilities.
        return null;
    }

    private void initView() {
        returnButton = findViewById(R.id.return_Button);
        rightButton = findViewById(R.id.right_button);
        cvUserTouxiang = findViewById(R.id.cv_user_touxiang);
        etName = findViewById(R.id.et_name);
        tvSexMan = findViewById(R.id.tv_sex_man);
        tvSexWoman = findViewById(R.id.tv_sex_woman);
        llNewsItem = findViewById(R.id.ll_news_item);
        tvBirthdatDate = findViewById(R.id.tv_birthdat_date);
        tvSave = findViewById(R.id.tv_save);

        returnButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        cvUserTouxiang.setOnClickListener(this);
        tvSexMan.setOnClickListener(this);
        tvSexWoman.setOnClickListener(this);
        tvBirthdatDate.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        // A fresh bean is made on each opening, so nothing from an earlier visit survives unless
        // it was saved to preferences.
        birthdayListBean = new StarBirthdatBean();

        // An empty stored date means no profile has been saved yet: the delete button is hidden
        // and the bean starts with sex "男", so a save still stores a sex if neither sex button is
        // tapped.
        if (IsNullUtils.isIsNull(SharedPreferencedUtils.getString(context, AppKey.USER_DATE))) {
            rightButton.setVisibility(View.GONE);
            // The stored index chooses the default avatar from MyApp.myImgArr; it has to be a
            // valid position in that array or this lookup fails.
            Drawable drawable = getResources().getDrawable(MyApp.myImgArr[SharedPreferencedUtils.getInteger(context, AppKey.USER_IMG_INDEX)]);
            birthdayListBean.setUserSex("男");
            Glide.with((Context) context)
                    .load(drawable)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(cvUserTouxiang);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            // All five fields are copied into the bean, so saving without touching anything writes
            // the same values back.
            birthdayListBean.setBirthdayDate(SharedPreferencedUtils.getString(context, AppKey.USER_DATE));
            birthdayListBean.setBirthdayType(SharedPreferencedUtils.getInteger(context, AppKey.USER_TYPE));
            birthdayListBean.setUserName(SharedPreferencedUtils.getString(context, AppKey.USER_NAME));
            birthdayListBean.setUserImg(SharedPreferencedUtils.getString(context, AppKey.USER_IMG));
            birthdayListBean.setUserSex(SharedPreferencedUtils.getString(context, AppKey.USER_SEX));

            // No stored image path means the user never picked a photo, so the same default avatar
            // as for a new profile is shown.
            if (IsNullUtils.isIsNull(birthdayListBean.getUserImg())) {
                Drawable drawable = getResources().getDrawable(MyApp.myImgArr[SharedPreferencedUtils.getInteger(context, AppKey.USER_IMG_INDEX)]);
                Glide.with((Context) context)
                        .load(drawable)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(cvUserTouxiang);
            } else {
                // Otherwise the stored path is the file path saved earlier from the gallery or
                // camera result, loaded and cropped to a circle.
                Glide.with((Context) context)
                        .load(birthdayListBean.getUserImg())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(cvUserTouxiang);
            }


            etName.setText(birthdayListBean.getUserName());
            // Any stored sex other than "男" shows the woman option as selected.
            if (birthdayListBean.getUserSex().equals("男")) {
                // Selected option gets the red dot and dark text, the other the gray dot and light
                // text; setBounds is needed because setCompoundDrawables draws a drawable only at
                // the bounds it already has.
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.xuanzhong_dian_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSexMan.setCompoundDrawables(drawable, null, null, null);
                tvSexMan.setTextColor(context.getResources().getColor(R.color.ff333333));

                Drawable drawable2 = ContextCompat.getDrawable(context, R.mipmap.weixuanzhong_dian_gray);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tvSexWoman.setCompoundDrawables(drawable2, null, null, null);
                tvSexWoman.setTextColor(context.getResources().getColor(R.color.ffaaaaaa));
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.weixuanzhong_dian_gray);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSexMan.setCompoundDrawables(drawable, null, null, null);
                tvSexMan.setTextColor(context.getResources().getColor(R.color.ffaaaaaa));

                Drawable drawable2 = ContextCompat.getDrawable(context, R.mipmap.xuanzhong_dian_red);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tvSexWoman.setCompoundDrawables(drawable2, null, null, null);
                tvSexWoman.setTextColor(context.getResources().getColor(R.color.ff333333));
            }
            // The stored text is shown as is, for example "3月15日" for a date saved without a year.
            tvBirthdatDate.setText(birthdayListBean.getBirthdayDate());
        }

        // Created after the bean is ready; passing this as the callback makes chosen dates arrive
        // in transmitPeriod.
        mCalendarSelector = new CalendarSelector(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_Button:
                // Closes without saving, so changes made on this visit are lost.
                finish();
                break;
            case R.id.right_button:
                umFunc("TianJiaWoDeShengRi", "ShanChu");
                try {
                    // Removes the stored profile by clearing the preferences; afterwards USER_DATE
                    // no longer holds a date, so the next opening treats the profile as new.
                    SharedPreferencedUtils.clear(context);
                    ToastUtils.onSuccessShowToast("删除成功");
                    // The 800 ms delay lets the success toast appear before the screen closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 800);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_sex_man:
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.xuanzhong_dian_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSexMan.setCompoundDrawables(drawable, null, null, null);
                tvSexMan.setTextColor(context.getResources().getColor(R.color.ff333333));

                Drawable drawable2 = ContextCompat.getDrawable(context, R.mipmap.weixuanzhong_dian_gray);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tvSexWoman.setCompoundDrawables(drawable2, null, null, null);
                tvSexWoman.setTextColor(context.getResources().getColor(R.color.ffaaaaaa));
                // The bean and the two sex buttons are updated together, so the saved sex always
                // matches what is shown.
                birthdayListBean.setUserSex("男");
                break;
            case R.id.tv_sex_woman:
                Drawable drawable3 = ContextCompat.getDrawable(context, R.mipmap.weixuanzhong_dian_gray);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                tvSexMan.setCompoundDrawables(drawable3, null, null, null);
                tvSexMan.setTextColor(context.getResources().getColor(R.color.ffaaaaaa));

                Drawable drawable4 = ContextCompat.getDrawable(context, R.mipmap.xuanzhong_dian_red);
                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                tvSexWoman.setCompoundDrawables(drawable4, null, null, null);
                tvSexWoman.setTextColor(context.getResources().getColor(R.color.ff333333));
                birthdayListBean.setUserSex("女");
                break;
            case R.id.tv_birthdat_date:
                // The selector opens anchored to the date field; if it is missing, a retry toast
                // is shown and it is rebuilt, so the next tap opens it.
                if (null != mCalendarSelector) {
                    mCalendarSelector.show(tvBirthdatDate);
                } else {
                    ToastUtils.onErrorShowToast("稍后重试");
                    mCalendarSelector = new CalendarSelector(this, this);
                }
                break;
            case R.id.tv_save:
                umFunc("TianJiaWoDeShengRi", "BaoCun");
                // The name is trimmed before the empty check and stored trimmed.
                String userName = etName.getText().toString().trim();
                if (IsNullUtils.isIsNull(userName)) {
                    ToastUtils.onWarnShowToast("请输入姓名!");
                    return;
                }

                // The name enters the bean before the date check, but an early return below still
                // saves nothing.
                birthdayListBean.setUserName(userName);
                // A date reaches the bean only from stored preferences or from transmitPeriod, so
                // a new profile must pick a date in the calendar first.
                if (IsNullUtils.isIsNull(birthdayListBean.getBirthdayDate())) {
                    ToastUtils.onWarnShowToast("请选择生日!");
                    return;
                }


                try {
                    // Days until the next birthday are worked out from the date string and its
                    // type; when that is 0 and no profile was stored before, ADD_BIRTHDAY_DIALOGS
                    // is set to -1. This test reads USER_DATE before the saves below write it;
                    // after them it would never be empty.
                    if (TimeUtils.allTypeToNextBirthdayDay(birthdayListBean.getBirthdayDate(), birthdayListBean.getBirthdayType()) == 0
                            && IsNullUtils.isIsNull(SharedPreferencedUtils.getString(context, AppKey.USER_DATE))) {
                        BirthdaySharedPreferencedUtils.setInteger(context, AppKey.ADD_BIRTHDAY_DIALOGS, -1);
                    }

                    // The image path may still be empty if no photo was chosen; the next opening
                    // then falls back to the default avatar.
                    SharedPreferencedUtils.saveConfig(context, AppKey.USER_DATE, birthdayListBean.getBirthdayDate());
                    SharedPreferencedUtils.saveConfig(context, AppKey.USER_TYPE, birthdayListBean.getBirthdayType());
                    SharedPreferencedUtils.saveConfig(context, AppKey.USER_NAME, birthdayListBean.getUserName());
                    SharedPreferencedUtils.saveConfig(context, AppKey.USER_IMG, birthdayListBean.getUserImg());
                    SharedPreferencedUtils.saveConfig(context, AppKey.USER_SEX, birthdayListBean.getUserSex());
                    ToastUtils.onSuccessShowToast("保存成功");
                    // The 600 ms delay lets the save toast appear before the screen closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 600);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.cv_user_touxiang:
                // Whatever photo is chosen through the sheet goes only into the bean and the
                // avatar view; it reaches preferences on the next save.
                ActionSheet.showSheet(context, new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        // 100: 相册, 200: 拍照, 300: 取消
                        switch (whichButton) {
                            case 100:
                                choosePic();
                                break;
                            case 200:
                                takePic();
                                break;
                            case 300:
                                // Cancelling only writes a log line; the current avatar stays.
                                Log.i("001", "点击取消");
                                break;
                        }
                    }
                }, null);
                break;
        }
    }


    /**
     * 选择图片
     */
    public void choosePic() {


        try {
            // Opens the gallery for one image, compressed and cropped at a 10:10 (square) ratio,
            // which suits the circular avatar display.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//图片PictureMimeType.ofAll()，视频PictureMimeType.ofVideo()，音频PictureMimeType.ofAudio()
                    .selectionMode(PictureConfig.SINGLE)// 单选
                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                    .compress(true)// 是否压缩
                    .maxSelectNum(1)// 最大图片选择数量
                    .enableCrop(true)// 是否裁剪
                    .withAspectRatio(10, 10)
                    .forResult(PictureConfig.CHOOSE_REQUEST, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Each returned item overwrites the image path, so with more than one
                            // item the last is kept; the compressed file is preferred when
                            // compression took place.
                            for (LocalMedia media : result) {
                                if (media.isCompressed()) {//如果压缩了
                                    birthdayListBean.setUserImg(media.getCompressPath());
                                    Glide.with((Context) context)
                                            .load(media.getCompressPath())
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .into(cvUserTouxiang);
                                } else {
                                    birthdayListBean.setUserImg(media.getPath());
                                    Glide.with((Context) context)
                                            .load(media.getPath())
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .into(cvUserTouxiang);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 拍照
     */
    public void takePic() {
        try {
            // Same flow as choosePic but from the camera, with the camera request code; the result
            // handling is identical.
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())//图片PictureMimeType.ofAll()，视频PictureMimeType.ofVideo()，音频PictureMimeType.ofAudio()
                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                    .compress(true)// 是否压缩
                    .maxSelectNum(1)// 最大图片选择数量
                    .enableCrop(true)// 是否裁剪
                    .withAspectRatio(10, 10)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .forResult(PictureConfig.REQUEST_CAMERA, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Compressed path first, else the original path; the last item wins if
                            // several come back.
                            for (LocalMedia media : result) {
                                if (media.isCompressed()) {//如果压缩了
                                    birthdayListBean.setUserImg(media.getCompressPath());
                                    Glide.with((Context) context)
                                            .load(media.getCompressPath())
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .into(cvUserTouxiang);
                                } else {
                                    birthdayListBean.setUserImg(media.getPath());
                                    Glide.with((Context) context)
                                            .load(media.getPath())
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .into(cvUserTouxiang);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills in the date chosen in the calendar. When the year is hidden only month and day are
     * joined, e.g. "3月" + "15日" gives "3月15日", while "1990年" + "3月" + "15日" gives "1990年3月15日";
     * a date holds a year only when it contains "年". Type 2 marks a lunar date and type 1 a solar one.
     */
    @Override
    public void transmitPeriod(HashMap<String, String> map) {
        // The selector's flags arrive as strings, and only the exact value "是" counts as true; any
        // other value uses the full year, month and day text.
        if (map.get("isHideYear").equals("是")) {
            tvBirthdatDate.setText(map.get("month") + map.get("day"));
            birthdayListBean.setBirthdayDate(map.get("month") + map.get("day"));
        } else {
            tvBirthdatDate.setText(map.get("year") + map.get("month") + map.get("day"));
            birthdayListBean.setBirthdayDate(map.get("year") + map.get("month") + map.get("day"));
        }

        // The type set here is saved as USER_TYPE and passed with the date string to
        // allTypeToNextBirthdayDay when the profile is saved.
        if (map.get("isLunar").equals("是")) {
            birthdayListBean.setBirthdayType(2);
        } else {
            birthdayListBean.setBirthdayType(1);
        }
    }


}
