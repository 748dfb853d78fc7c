/*
 * Creates or edits one StarBirthdatBean row stored through LitePal. init reads the "id" extra, and
 * initView then either prepares a fresh bean with a random built-in avatar and sex "男" (id 0) or
 * loads the stored row and mirrors its avatar, name, sex and date into the views. Click handlers,
 * the photo picker callbacks and transmitPeriod all write into the same birthdayListBean field,
 * and the save button persists it. Because of that shared field, initView must finish before any
 * click or calendar callback arrives.
 */
package com.zalsatix.activity.AddStarBirthdayActivity;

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
import com.zalsatix.utils.DatePickerUtils.CalendarSelector;
import com.zalsatix.utils.IsNullUtils;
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
 * 添加明星生日功能
 */
public class AddStarBirthdayActivity extends BaseMVPActivity implements View.OnClickListener , CalendarSelector.ICalendarSelectorCallBack {


    /**
     * Value of the "id" extra: 0 selects add mode, any other value is the primary key of the row
     * to load, save over and delete.
     */
    private int id;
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
     * Single bean every handler mutates; nothing reaches the database until tv_save calls save()
     * on it.
     */
    private StarBirthdatBean birthdayListBean;
    /**
     * Built at the end of initView with this activity as both host and callback, so selections
     * come back through transmitPeriod.
     */
    private CalendarSelector mCalendarSelector;

    @Override
    protected IPresenter createPresenter() {
        // No presenter is created; the screen reads and writes LitePal directly.
        return null;
    }

    @Override
    protected void init() {
        // The inflated layout carries its own return and delete buttons, so the base title bar is
        // hidden.
        titleBar.setVisibility(View.GONE);
        View.inflate(context, R.layout.activity_add_birthday, container);

        // A missing extra defaults to 0, which opens the screen in add mode.
        id = getIntent().getIntExtra("id", 0);
        initView();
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


        if (id==0){
            //新增
            birthdayListBean = new StarBirthdatBean();
            // Nothing is stored yet in add mode, so the delete button is hidden; this also keeps
            // the delete branch in onClick reachable only for an existing row.
            rightButton.setVisibility(View.GONE);
            Random random = new Random();
            // nextInt(4) yields 0 to 3, used as an index into MyApp.myImgArr; the index rather
            // than the drawable is stored so edit mode can resolve the same avatar again.
            int nextInt = random.nextInt(4);
            Drawable drawable = getResources().getDrawable(MyApp.myImgArr[nextInt]);
            birthdayListBean.setUserImgIndex(nextInt);
            // Default sex, so a save without touching either sex label still stores "男".
            birthdayListBean.setUserSex("男");
            Glide.with((Context) context).load(drawable).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);

        }else{
            //修改
            rightButton.setVisibility(View.VISIBLE);
             // find returns null when no row has this id; the screen then closes, and the return
             // skips the field binding and the calendar setup below.
             birthdayListBean = LitePal.find(StarBirthdatBean.class, id);
            if (birthdayListBean ==null){
                finish();
                return;
            }

            // An empty custom image path falls back to the built-in avatar at the stored index;
            // otherwise the picked file path is loaded, cropped to a circle.
            if (IsNullUtils.isIsNull(birthdayListBean.getUserImg())){
                Drawable drawable = context.getResources().getDrawable(MyApp.myImgArr[birthdayListBean.getUserImgIndex()]);
                Glide.with((Context) context).load(drawable).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);
            }else {
                Glide.with((Context) context).load(birthdayListBean.getUserImg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);

            }
            etName.setText(birthdayListBean.getUserName() );

            // Only the exact string "男" selects the man label; any other stored value shows the
            // woman label as selected.
            if (birthdayListBean.getUserSex().equals("男")){
                Drawable leftDrawable = ContextCompat.getDrawable(context, R.mipmap.xuanzhong_dian_red);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                tvSexMan.setCompoundDrawables(leftDrawable, null, null, null);
                tvSexMan.setTextColor(context.getResources().getColor(R.color.ff333333));

                Drawable leftDrawable02 = ContextCompat.getDrawable(context, R.mipmap.weixuanzhong_dian_gray);
                leftDrawable02.setBounds(0, 0, leftDrawable02.getMinimumWidth(), leftDrawable02.getMinimumHeight());
                tvSexWoman.setCompoundDrawables(leftDrawable02, null, null, null);
                tvSexWoman.setTextColor(context.getResources().getColor(R.color.ffaaaaaa));

            }else {
                Drawable leftDrawable = ContextCompat.getDrawable(context, R.mipmap.weixuanzhong_dian_gray);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                tvSexMan.setCompoundDrawables(leftDrawable, null, null, null);
                tvSexMan.setTextColor(context.getResources().getColor(R.color.ffaaaaaa));

                Drawable leftDrawable02 = ContextCompat.getDrawable(context, R.mipmap.xuanzhong_dian_red);
                leftDrawable02.setBounds(0, 0, leftDrawable02.getMinimumWidth(), leftDrawable02.getMinimumHeight());
                tvSexWoman.setCompoundDrawables(leftDrawable02, null, null, null);
                tvSexWoman.setTextColor(context.getResources().getColor(R.color.ff333333));
            }
            // Shows the stored date string exactly as transmitPeriod built it.
            tvBirthdatDate.setText(birthdayListBean.getBirthdayDate());
        }


        // Created after both branches, so the date field works in add and edit mode alike.
        mCalendarSelector = new CalendarSelector(this,this);

    }

    @Override
    public void onClick(View v) {
        // Each case is keyed on the clicked view's id; the sex, avatar and date cases change only
        // the in-memory bean and the views.
        switch (v.getId()){
            case R.id.return_Button:
                finish();
                break;
            case R.id.right_button:

                umFunc("TianJiaMingXingShengRi", "ShanChu");

                // Deletes the row by id; exceptions are caught and printed, so a failed delete
                // shows no toast and leaves the screen open.
                try {
                    //删除
                    LitePal.delete(StarBirthdatBean.class, id);
                    ToastUtils.onSuccessShowToast("删除成功");
                    // The 800 ms delay lets the success toast appear before the activity finishes.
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
            case R.id.cv_user_touxiang:
                // The sheet reports 100 for gallery, 200 for camera and 300 for cancel; any other
                // index does nothing.
                ActionSheet.showSheet(context, new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int index) {
                        switch (index){
                            case 100:
                                choosePic();
                                break;
                            case 200:
                                takePic();
                                break;
                            case 300:
                                Log.i("001","点击取消");
                                break;
                        }
                    }
                },null);
                break;
            case R.id.tv_sex_man:
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds are
                // set to its minimum size first; without them the dot would have zero size.
                Drawable leftDrawable1 = ContextCompat.getDrawable(context, R.mipmap.xuanzhong_dian_red);
                leftDrawable1.setBounds(0, 0, leftDrawable1.getMinimumWidth(), leftDrawable1.getMinimumHeight());
                tvSexMan.setCompoundDrawables(leftDrawable1, null, null, null);
                tvSexMan.setTextColor(context.getResources().getColor(R.color.ff333333));

                Drawable leftDrawable02 = ContextCompat.getDrawable(context, R.mipmap.weixuanzhong_dian_gray);
                leftDrawable02.setBounds(0, 0, leftDrawable02.getMinimumWidth(), leftDrawable02.getMinimumHeight());
                tvSexWoman.setCompoundDrawables(leftDrawable02, null, null, null);
                tvSexWoman.setTextColor(context.getResources().getColor(R.color.ffaaaaaa));

                // Only the bean changes here; the choice is persisted when tv_save runs.
                birthdayListBean.setUserSex("男");


                break;
            // Mirror of the man case: the woman label gets the red dot and dark text, the man
            // label the gray dot and light text.
            case R.id.tv_sex_woman:
                Drawable leftDrawable2 = ContextCompat.getDrawable(context, R.mipmap.weixuanzhong_dian_gray);
                leftDrawable2.setBounds(0, 0, leftDrawable2.getMinimumWidth(), leftDrawable2.getMinimumHeight());
                tvSexMan.setCompoundDrawables(leftDrawable2, null, null, null);
                tvSexMan.setTextColor(context.getResources().getColor(R.color.ffaaaaaa));

                Drawable leftDrawable03 = ContextCompat.getDrawable(context, R.mipmap.xuanzhong_dian_red);
                leftDrawable03.setBounds(0, 0, leftDrawable03.getMinimumWidth(), leftDrawable03.getMinimumHeight());
                tvSexWoman.setCompoundDrawables(leftDrawable03, null, null, null);
                tvSexWoman.setTextColor(context.getResources().getColor(R.color.ff333333));

                birthdayListBean.setUserSex("女");

                break;
            case R.id.tv_birthdat_date:

                // The selector opens anchored to the date text; if it is ever null, the user is
                // told to retry and a new one is built for the next tap.
                if (mCalendarSelector!=null){
                    mCalendarSelector.show(tvBirthdatDate);
                }else {
                    ToastUtils.onErrorShowToast("稍后重试");
                    mCalendarSelector = new CalendarSelector(this,this);
                }

                break;
            case R.id.tv_save:
                umFunc("TianJiaMingXingShengRi", "BaoCun");
                //保存

                String userName = etName.getText().toString().trim();
                // The name is trimmed first, so input of only spaces counts as empty; return
                // leaves onClick without saving.
                if (IsNullUtils.isIsNull(userName)){
                    ToastUtils.onWarnShowToast("请输入姓名!");
                    return;
                }
                // The name is written before the date check, so a failed date check still leaves
                // the typed name in the bean.
                birthdayListBean.setUserName(userName);

                // The date is set only by transmitPeriod or by loading an existing row, so a new
                // record cannot be saved until a date is picked.
                if (IsNullUtils.isIsNull(birthdayListBean.getBirthdayDate())){
                    ToastUtils.onWarnShowToast("请选择生日!");
                    return;
                }

                try {
                    // save() inserts a bean with no stored row and updates the row a bean was
                    // loaded from, returning false when the write fails.
                    if (birthdayListBean.save()){
                        ToastUtils.onSuccessShowToast("保存成功");

                        // 600 ms delay so the success toast is seen before the screen closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },600);
                    }else {
                        ToastUtils.onErrorShowToast("保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    //选择照片
    public void choosePic() {
        // Gallery pick limited to one image, compressed and cropped to a 10:10 square; exceptions
        // from building the request are printed and swallowed.
        try {

            // 进入相册
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项 // 设置裁剪时图片加载引擎，必传项
                    .compress(true)// 是否压缩true or false
                    .maxSelectNum(1)// 最大图片选择数量 int
                    .enableCrop(true)//是否裁剪
                    .withAspectRatio(10,10)
                    .forResult(PictureConfig.CHOOSE_REQUEST, new OnResultCallbackListener<LocalMedia>() {

                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // 结果回调

                            for (LocalMedia media : result) {
                                // The compressed path is preferred when compression ran; each
                                // result overwrites userImg, so with several results the last one
                                // wins.
                                if (media.isCompressed()){
                                    // This path becomes userImg, which initView loads instead of
                                    // the built-in avatar when the row is edited later.
                                    birthdayListBean.setUserImg(media.getCompressPath());
                                    Glide.with((Context) context).load(media.getCompressPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);
                                }else {
                                    birthdayListBean.setUserImg(media.getPath());
                                    Glide.with((Context) context).load(media.getPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);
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

    //拍照
    public void takePic() {
        try {
            // Camera capture with the same compression, square crop and result handling as
            // choosePic.
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项 // 设置裁剪时图片加载引擎，必传项
                    .compress(true)// 是否压缩true or false
                    .maxSelectNum(1)// 最大图片选择数量 int
                    .enableCrop(true)//是否裁剪
                    .withAspectRatio(10,10)
                    .forResult(PictureConfig.REQUEST_CAMERA, new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // 结果回调
                            for (LocalMedia media : result) {
                                // Same rule as the gallery result: compressed path if present,
                                // else the original path, stored and shown as a circle.
                                if (media.isCompressed()){
                                    birthdayListBean.setUserImg(media.getCompressPath());
                                    Glide.with((Context) context).load(media.getCompressPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);
                                }else {
                                    birthdayListBean.setUserImg(media.getPath());
                                    Glide.with((Context) context).load(media.getPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(cvUserTouxiang);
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


    @Override
    public void transmitPeriod(HashMap<String, String> hashMap) {

        // The map parts are joined with no separator; if it held year "1990", month "05" and day
        // "20", a hidden year stores "0520" and otherwise "19900520".
        if (hashMap.get("isHideYear").equals("是")){ //隐藏年份
            tvBirthdatDate.setText(hashMap.get("month")+ hashMap.get("day"));
            birthdayListBean.setBirthdayDate(hashMap.get("month")+ hashMap.get("day"));

        }else {
            // The text view and the bean always receive the same string, so the label matches what
            // will be saved.
            tvBirthdatDate.setText(hashMap.get("year") + hashMap.get("month")+ hashMap.get("day"));
            birthdayListBean.setBirthdayDate(hashMap.get("year") + hashMap.get("month")+ hashMap.get("day"));
        }

        // birthdayType 2 marks a lunar date and 1 any other; this flag is set on every selection,
        // independent of the hidden-year choice.
        if (hashMap.get("isLunar").equals("是")){   //农历
            birthdayListBean.setBirthdayType(2);
        }else {
            birthdayListBean.setBirthdayType(1);
        }
    }
}
