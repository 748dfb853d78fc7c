/*
 * Adds a new birthday record or edits an existing one, depending on the "id" extra (0 means add).
 * init inflates the layout and reads the extras, then initView fills the form and creates one
 * BirthdayListBean as the shared working record. Every click handler, image-picker callback and
 * the CalendarSelector callback transmitPeriod writes into that bean. The save button validates
 * the name and date and persists the bean with LitePal. The delete button removes the row by id
 * and closes the activities AppManager tracks.
 */
package com.zalsatix.activity.AddBirthdayActivity;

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
import com.zalsatix.bean.BirthdayListBean;
import com.zalsatix.componts.GlideEngine;
import com.zalsatix.presenter.IPresenter;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.AppManager;
import com.zalsatix.utils.BirthdaySharedPreferencedUtils;
import com.zalsatix.utils.DatePickerUtils.CalendarSelector;
import com.zalsatix.utils.IsNullUtils;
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
import java.util.Random;

import org.litepal.LitePal;

/**
 * 生日添加
 */
public class AddBirthdayActivity extends BaseMVPActivity implements View.OnClickListener,
        CalendarSelector.ICalendarSelectorCallBack {

    //返回按钮
    private FrameLayout returnButton;
    //删除按钮
    private FrameLayout rightButton;
    private ImageView cvUserTouxiang;
    private EditText etName;
    private TextView tvSexMan;
    private TextView tvSexWoman;
    private LinearLayout llNewsItem;
    //生日日期
    private TextView tvBirthdatDate;
    private TextView tvSave;

    /**
     * Working record for the whole screen: a fresh unsaved bean in add mode, or the row loaded by
     * id in edit mode. The sex taps, the photo callbacks and transmitPeriod all update it, and the
     * save case persists it.
     */
    private BirthdayListBean birthdayListBean;

    //生日id
    private int id;
    //默认日期
    private String defaultDate;

    /**
     * Created at the end of initView. If it is null when the date is tapped, onClick creates it
     * again so the next tap can open it.
     */
    private CalendarSelector mCalendarSelector;

    /**
     * The extras must be read before initView, because initView branches on id. titleBar and
     * container come from BaseMVPActivity; the layout is inflated into container.
     */
    @Override
    protected void init() {
        titleBar.setVisibility(View.GONE);
        View.inflate(context, R.layout.activity_add_birthday, container);
        //生日id
        id = getIntent().getIntExtra("id", 0);
        //默认日期
        defaultDate = getIntent().getStringExtra("defaultDate");
        initView();
    }

    /**
     * Binds every view to this listener, then prepares either a blank record or a loaded one. Edit
     * mode returns early without creating the selector when the row no longer exists.
     */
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

        if (id == 0) {//新增
            birthdayListBean = new BirthdayListBean();
            rightButton.setVisibility(View.GONE);

            // Picks a random index from 0 to 3 into MyApp.myImgArr and stores it in the bean. Edit
            // mode can then redraw the same built-in avatar when no custom image path was saved.
            Random r = new Random();
            int num = r.nextInt(4);
            Drawable myImg = getResources().getDrawable(MyApp.myImgArr[num]);
            birthdayListBean.setUserImgIndex(num);
            // The bean starts as 男, so saving without tapping either sex option still stores a
            // value.
            birthdayListBean.setUserSex("男");
            Glide.with((Context) context).load(myImg).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);
            // A passed-in default date is shown and stored as-is with type 1, the same type
            // transmitPeriod uses for non-lunar dates. The save check then passes without opening
            // the picker.
            if (!IsNullUtils.isIsNull(defaultDate)) {

                tvBirthdatDate.setText(defaultDate);
                birthdayListBean.setBirthdayType(1);
                birthdayListBean.setBirthdayDate(defaultDate);

            }
        } else {//修改
            rightButton.setVisibility(View.VISIBLE);
            // Looks the row up by primary key. A null result means it no longer exists, so the
            // screen closes and no form is shown.
            birthdayListBean = LitePal.find(BirthdayListBean.class, id);
            if (birthdayListBean == null) {
                finish();
                return;
            }
            // A stored custom image path takes precedence. Otherwise the built-in avatar at the
            // stored index is used; both are drawn circle-cropped.
            if (IsNullUtils.isIsNull(birthdayListBean.getUserImg())) {
                Drawable myImg = context.getResources().getDrawable(MyApp.myImgArr[birthdayListBean.getUserImgIndex()]);
                Glide.with((Context) context).load(myImg).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);
            } else {
                Glide.with((Context) context).load(birthdayListBean.getUserImg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);
            }
            etName.setText(birthdayListBean.getUserName());
            // The selected option gets the red dot and dark text, and the other gets the gray dot
            // and light text. setBounds is required because setCompoundDrawables draws with the
            // drawable's own bounds, which are empty until set.
            if (birthdayListBean.getUserSex().equals("男")){
                Drawable drawable= ContextCompat.getDrawable(context,R.mipmap.xuanzhong_dian_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSexMan.setCompoundDrawables(drawable, null, null, null);
                tvSexMan.setTextColor(context.getResources().getColor(R.color.ff333333));

                Drawable drawable2= ContextCompat.getDrawable(context,R.mipmap.weixuanzhong_dian_gray);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tvSexWoman.setCompoundDrawables(drawable2, null, null, null);
                tvSexWoman.setTextColor(context.getResources().getColor(R.color.ffaaaaaa));
            }else{
                Drawable drawable= ContextCompat.getDrawable(context,R.mipmap.weixuanzhong_dian_gray);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSexMan.setCompoundDrawables(drawable, null, null, null);
                tvSexMan.setTextColor(context.getResources().getColor(R.color.ffaaaaaa));

                Drawable drawable2= ContextCompat.getDrawable(context,R.mipmap.xuanzhong_dian_red);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tvSexWoman.setCompoundDrawables(drawable2, null, null, null);
                tvSexWoman.setTextColor(context.getResources().getColor(R.color.ff333333));
            }
            tvBirthdatDate.setText(birthdayListBean.getBirthdayDate());
        }

        // This activity is both the context and the callback, so picked dates arrive in
        // transmitPeriod.
        mCalendarSelector = new CalendarSelector(this, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_Button://左上角返回
                finish();
                break;
            case R.id.right_button://右上角删除
                umFunc("TianJiaShengRi", "ShanChu");
                try {
                    // Deletes by the id from the intent. Any exception is only printed, so a
                    // failed delete shows no toast and closes nothing.
                    LitePal.delete(BirthdayListBean.class, id);
                    ToastUtils.onSuccessShowToast("删除成功");
                    // The 800 ms delay lets the success toast appear before AppManager closes the
                    // activities it tracks, and then this one.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {

                            AppManager.getAppManager().finishAllActivity();
                            AddBirthdayActivity.this.finish();
                        }
                    };
                    handler.postDelayed(r, 800);//延时跳转
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.cv_user_touxiang://点击头像
                // The sheet reports a button code: 100 opens the gallery picker, 200 opens the
                // camera, and 300 only logs.
                ActionSheet.showSheet(context, new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 100:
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
            // Same highlight pattern as in initView. The bean's sex is updated alongside the
            // views, so what is shown and what is saved stay in step.
            case R.id.tv_sex_man://性别-男
                Drawable drawable= ContextCompat.getDrawable(context,R.mipmap.xuanzhong_dian_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSexMan.setCompoundDrawables(drawable, null, null, null);
                tvSexMan.setTextColor(context.getResources().getColor(R.color.ff333333));

                Drawable drawable2= ContextCompat.getDrawable(context,R.mipmap.weixuanzhong_dian_gray);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tvSexWoman.setCompoundDrawables(drawable2, null, null, null);
                tvSexWoman.setTextColor(context.getResources().getColor(R.color.ffaaaaaa));
                birthdayListBean.setUserSex("男");
                break;

            case R.id.tv_sex_woman://性别-女
                Drawable drawable3= ContextCompat.getDrawable(context,R.mipmap.weixuanzhong_dian_gray);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                tvSexMan.setCompoundDrawables(drawable3, null, null, null);
                tvSexMan.setTextColor(context.getResources().getColor(R.color.ffaaaaaa));

                Drawable drawable4= ContextCompat.getDrawable(context,R.mipmap.xuanzhong_dian_red);
                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                tvSexWoman.setCompoundDrawables(drawable4, null, null, null);
                tvSexWoman.setTextColor(context.getResources().getColor(R.color.ff333333));
                birthdayListBean.setUserSex("女");
                break;

            // Passes tvBirthdatDate to the selector. When the selector is missing, it shows an
            // error toast and rebuilds it instead of opening it.
            case R.id.tv_birthdat_date://农历阳历选择
                if (mCalendarSelector!=null) {
                    mCalendarSelector.show(tvBirthdatDate);
                }else{
                    ToastUtils.onErrorShowToast("稍后重试");
                    mCalendarSelector = new CalendarSelector(this, this);
                }
                break;

            // The name is trimmed and required, then the date is required. Either failure returns
            // with a warning before saving. The name is written into the bean before the date
            // check runs.
            case R.id.tv_save://保存
                umFunc("TianJiaShengRi", "BaoCun");
                String userName = etName.getText().toString().trim();
                if (IsNullUtils.isIsNull(userName)) {
                    ToastUtils.onWarnShowToast("请输入姓名!");
                    return;
                }
                birthdayListBean.setUserName(userName);

                if (IsNullUtils.isIsNull(birthdayListBean.getBirthdayDate())) {
                    ToastUtils.onWarnShowToast("请选择生日!");
                    return;
                }

                try {
                    // save() inserts a new bean or updates the row loaded in edit mode. It returns
                    // false on failure, which shows the error toast. Exceptions are only printed.
                    if (birthdayListBean.save()) {
                        //如果今天就是生日 保存到 sp中
                         if (TimeUtils.allTypeToNextBirthdayDay(birthdayListBean.getBirthdayDate(),birthdayListBean.getBirthdayType())==0){
                            // Only new records reach the preference write. It stores the bean's
                            // id, read after save(), under AppKey.ADD_BIRTHDAY_DIALOGS; edits
                            // never write this key.
                            if (id==0){
                                BirthdaySharedPreferencedUtils.setInteger(context, AppKey.ADD_BIRTHDAY_DIALOGS, birthdayListBean.getId());
                            }
                        }
                        ToastUtils.onSuccessShowToast("保存成功");
                        // The screen finishes 600 ms later, after the success toast has been
                        // shown.
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                AddBirthdayActivity.this.finish();
                            }
                        };
                        handler.postDelayed(r, 600);//延时跳转
                    } else {
                        ToastUtils.onErrorShowToast("保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
        }
    }

    /**
     * 选择图片
     */
    public void choosePic() {
        // Opens the gallery for one image with compression and a 10:10 (square) crop. The result
        // arrives in the callback rather than in onActivityResult.
        try {

            PictureSelector.create(AddBirthdayActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .compress(true)
                    .maxSelectNum(1)
                    .enableCrop(true)
                    .withAspectRatio(10, 10)

                    .forResult(PictureConfig.CHOOSE_REQUEST, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Each returned item overwrites the bean's image, so with several
                            // items the last one wins. The compressed path is preferred when the
                            // item reports compression; otherwise the plain path is stored and
                            // shown.
                            for (LocalMedia media : result) {
                                if (media.isCompressed()) {//有没有压缩裁剪
                                    birthdayListBean.setUserImg(media.getCompressPath());
                                    Glide.with((Context) context).load(media.getCompressPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);
                                } else {
                                    birthdayListBean.setUserImg(media.getPath());
                                    Glide.with((Context) context).load(media.getPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);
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

    //拍照的方法
    public void takePic() {
        // Same flow as choosePic, but the image comes from the camera under
        // PictureConfig.REQUEST_CAMERA.
        try {
            PictureSelector.create(AddBirthdayActivity.this)
                    .openCamera(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .compress(true)
                    .maxSelectNum(1)
                    .enableCrop(true)
                    .withAspectRatio(10, 10)
                    .forResult(PictureConfig.REQUEST_CAMERA, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Same rule as the gallery result: the compressed path if available,
                            // else the original path, stored in the bean and drawn circle-cropped.
                            for (LocalMedia media : result) {
                                if (media.isCompressed()) {//有没有压缩裁剪
                                    birthdayListBean.setUserImg(media.getCompressPath());
                                    Glide.with((Context) context).load(media.getCompressPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);
                                } else {
                                    birthdayListBean.setUserImg(media.getPath());
                                    Glide.with((Context) context).load(media.getPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);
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

    @Override
    public void transmitPeriod(HashMap<String, String> dataHashMap) {
        //是否隐藏年份
        if (dataHashMap.get("isHideYear").equals("是")) {
            tvBirthdatDate.setText(dataHashMap.get("month") + dataHashMap.get("day"));
            birthdayListBean.setBirthdayDate(dataHashMap.get("month") + dataHashMap.get("day"));
        } else {
            tvBirthdatDate.setText(dataHashMap.get("year") + dataHashMap.get("month") + dataHashMap.get("day"));
            birthdayListBean.setBirthdayDate(dataHashMap.get("year") + dataHashMap.get("month") + dataHashMap.get("day"));
        }
        //是否为农历
        if (dataHashMap.get("isLunar").equals("是")) {
            birthdayListBean.setBirthdayType(2);
        } else {
            birthdayListBean.setBirthdayType(1);
        }
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }
}
