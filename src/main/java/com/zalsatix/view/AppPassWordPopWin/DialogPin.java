/*
 * Shows a full-screen, non-cancelable PIN dialog over a blurred snapshot of the calling activity.
 * It either sets a four-character unlock code or checks one against the code saved in shared
 * preferences. The constructor inflates the views and builds the dialog once, and show() must run
 * before each display because it sets the mode, callback and background and clears any typed
 * characters. Keystrokes pass through a hidden EditText into the codes list, which drives the dots
 * and box colours. The button handler then compares or saves the joined characters and reports
 * through ICalendarSelectorCallBack, while MyApp.passwordShow is true while the dialog is up.
 */
package com.zalsatix.view.AppPassWordPopWin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatix.R;
import com.zalsatix.base.MyApp;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.BirthdaySharedPreferencedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance can be shown repeatedly, because show() resets mode, text and typed characters each
 * time.
 */
public class DialogPin {
    private Context mContext;
    private LinearLayout mPopLayout;
    private AlertDialog mAlertDialog;
    private TextView mTvTitle;
    private TextView mTvCodeOne;
    private TextView mTvCodeTwo;
    private TextView mTvCodeThree;
    private TextView mTvCodeFour;
    private EditText mEditPassword;
    private TextView mTvNextBut;
    private ICalendarSelectorCallBack mCallBack;
    private ImageView ivBg;
    private BlurringView mBvBg;
    private ImageView mIvClose;
    private InputMethodManager imm;

    //用来存储输入的密码
    private List<String> codes = new ArrayList<>();

    private int passwordType = 0;//0 设置 1 解锁
    /**
     * Holds the first entry in set mode until the confirmation entry matches it; show() does not
     * clear it.
     */
    private String passsOneStr = "";

    /**
     * initView must run before initListener because the listeners attach to views created there;
     * mCallBack stays null until show() is called.
     */
    public DialogPin(Context context) {
        this.mContext = context;
        initView();
        initListener();
    }


    private void initView() {

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = View.inflate(mContext, R.layout.popup_windos_app_password, null);

        ivBg = view.findViewById(R.id.ivBg);
        mBvBg = view.findViewById(R.id.bvBg);

        mPopLayout = view.findViewById(R.id.pop_layout);
        mIvClose = view.findViewById(R.id.iv_close);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvCodeOne = view.findViewById(R.id.tv_code_one);
        mTvCodeTwo = view.findViewById(R.id.tv_code_two);
        mTvCodeThree = view.findViewById(R.id.tv_code_three);
        mTvCodeFour = view.findViewById(R.id.tv_code_four);
        mEditPassword = view.findViewById(R.id.edit_password);
        mTvNextBut = view.findViewById(R.id.tv_next_but);


        mBvBg.setBlurredView(ivBg);
        mBvBg.invalidate();

         // Picks the initial mode from the stored APPISOPEN flag (true gives unlock mode 1);
         // show() later overrides it with its pwdType argument.
         passwordType = BirthdaySharedPreferencedUtils.getBoolean(mContext, AppKey.APPISOPEN,false)?1:0;
        if (passwordType == 0) {
            mTvNextBut.setText("下一步");
            mTvTitle.setText("请设置解锁密码");
            mIvClose.setVisibility(View.VISIBLE);
        } else {
            mTvNextBut.setText("解锁");
            mTvTitle.setText("请输入解锁密码");
            mIvClose.setVisibility(View.GONE);
        }
        initEvent();


        initPopup(view);

    }


    private void initPopup(View view) {
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.DialogFadeStyle).create();
        final Window window = mAlertDialog.getWindow();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Sizes the dialog window to the full screen in pixels, so the blurred snapshot behind the
        // PIN boxes covers the whole display.
        window.setLayout(dm.widthPixels, dm.heightPixels);

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置内容边距
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // On Android P and later the window may extend into the short-edge display cutout, so the
        // background has no gap under a notch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);

            //设置页面全屏显示
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        window.setAttributes(attrs);
        //设置弹窗背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击空白区域不消失
        mAlertDialog.setCancelable(false);
        // The inflated view is attached after create(), which AlertDialog accepts as long as it
        // happens before show().
        mAlertDialog.setView(view);
    }

    private void initListener() {

        mTvNextBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNextButAction();
            }
        });

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon is visible only in set mode, so this path reports failure (false)
                // only while setting a code.
                mAlertDialog.dismiss();
                MyApp.passwordShow = false;
                mCallBack.transmitPeriod(false,passwordType);
            }
        });
    }

    /**
     * Runs the state machine for the action button: in unlock mode it checks the code, and in set
     * mode the button text marks which step is current.
     */
    private void onClickNextButAction(){

        if(getPinCode().length() == 0){
            Toast.makeText(mContext, "请输入密码~", Toast.LENGTH_SHORT).show();
            return;
        }

        if(passwordType == 1){

            // A wrong code only shows a toast; the typed characters stay so the user can delete
            // and retype them.
            if(BirthdaySharedPreferencedUtils.getString(mContext,AppKey.AppPassWord).equals(getPinCode())){
                MyApp.passwordShow = false;
                mAlertDialog.dismiss();
                mCallBack.transmitPeriod(true,passwordType);
            }else{
                Toast.makeText(mContext, "密码不正确~", Toast.LENGTH_SHORT).show();
            }
        }else{

            // The second step is recognised by the button text "完成", which the first step sets
            // below.
            if(mTvNextBut.getText().toString().equals("完成")){
                if(getPinCode().length() >= 4){

                    // On mismatch only the current entry is cleared; passsOneStr and the "完成"
                    // label stay, so for example first 1234 and then 1243 keeps 1234 and asks for
                    // confirmation again.
                    if(passsOneStr.equals(getPinCode())){
                        mAlertDialog.dismiss();
                        MyApp.passwordShow = false;
                        BirthdaySharedPreferencedUtils.setString(mContext,AppKey.AppPassWord,getPinCode());
                        mCallBack.transmitPeriod(true,passwordType);
                    }else{
                        codes.clear();
                        showCode();
                        Toast.makeText(mContext, "两次密码输入不一致~", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(mContext, "请输入密码~", Toast.LENGTH_SHORT).show();
                }
            }else{
                // First step: at least four characters are needed, and these are stored as
                // passsOneStr before the boxes are emptied for the confirmation entry.
                if(getPinCode().length() >= 4){
                    passsOneStr = getPinCode();
                    mTvNextBut.setText("完成");
                    mTvTitle.setText("请再次确认密码");
                    codes.clear();
                    showCode();
                }else{
                    Toast.makeText(mContext, "请输入密码~", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    public void show(Activity activity, int pwdType,ICalendarSelectorCallBack callBack) {
        //截图并进行高斯模糊
        Bitmap bitmap = getShareBitmap(activity);
        ivBg.setImageBitmap(bitmap);

        // Started before the dialog is shown; its delayed UI-thread post lets the focus request
        // run after the dialog is on screen.
        initInputTask(activity);

        mCallBack = callBack;

        passwordType = pwdType;
        if (passwordType == 0) {
            mTvNextBut.setText("下一步");
            mTvTitle.setText("请设置解锁密码");
            mIvClose.setVisibility(View.VISIBLE);
        } else {
            mTvNextBut.setText("解锁");
            mTvTitle.setText("请输入解锁密码");
            mIvClose.setVisibility(View.GONE);
        }

        codes.clear();
        showCode();

        try {
            MyApp.passwordShow = true;
            // If show() throws, the exception is only printed, and passwordShow has already been
            // set true.
            mAlertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initEvent() {
        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The EditText is emptied right away so that each keystroke arrives as new text;
                // the setText("") call fires this method again with an empty s, which the length
                // check ignores.
                if (s != null) {
                    if (s.length() > 0) {
                        mEditPassword.setText("");
                        //如果之前没有四位 则继续输入
                        if (codes.size() < 4) {//少于4
                            codes.add(s.toString());
                            showCode();
                        }
                    }
                }
            }
        });

        mEditPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Because the EditText is always empty, the delete key is caught here on
                // ACTION_DOWN to remove the last entry; with an empty list it returns false and
                // leaves the key to default handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (codes.size() > 0) {
                        codes.remove(codes.size() - 1);
                        showCode();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void showCode() {
        // Each box shows a dot once that many entries exist; the fourth test is written inverted
        // but means the same as size >= 4.
        String one = codes.size() >= 1 ? "●" : "";
        String two = codes.size() >= 2 ? "●" : "";
        String three = codes.size() >= 3 ? "●" : "";
        String four = codes.size() < 4 ? "" : "●";
        mTvCodeOne.setText(one);
        mTvCodeTwo.setText(two);
        mTvCodeThree.setText(three);
        mTvCodeFour.setText(four);

        setColor();
    }


    /**
     * Paints the first n boxes red and the rest gray, where n is the number of entries capped at
     * four, e.g. two entries give red boxes one and two.
     */
    private void setColor() {
        Drawable gray  = mContext.getResources().getDrawable(R.drawable.bg_password_gray);
        Drawable red  = mContext.getResources().getDrawable(R.drawable.bg_password_red);

        mTvCodeOne.setBackground(gray);
        mTvCodeTwo.setBackground(gray);
        mTvCodeThree.setBackground(gray);
        mTvCodeFour.setBackground(gray);

        if(codes.size() == 1)
            mTvCodeOne.setBackground(red);

        if(codes.size() == 2){
            mTvCodeOne.setBackground(red);
            mTvCodeTwo.setBackground(red);
        }

        if(codes.size() >= 3){
            mTvCodeOne.setBackground(red);
            mTvCodeTwo.setBackground(red);
            mTvCodeThree.setBackground(red);
        }

        if(codes.size() >= 4){
            mTvCodeOne.setBackground(red);
            mTvCodeTwo.setBackground(red);
            mTvCodeThree.setBackground(red);
            mTvCodeFour.setBackground(red);
        }

    }

    /**
     * 弹出键盘的操作放在子线程中
     */
    public void initInputTask(final Activity activity) {
        // The 100 ms sleep runs off the UI thread, and the result is posted back with
        // runOnUiThread because views may only be touched on the UI thread.
        Thread inputTask = new Thread(new Runnable() {
            public void run() {

                try {
                    Thread.sleep(100);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInputTips(mEditPassword);
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        inputTask.start();
    }

    /**
     * 弹出输入键盘
     */
    private void showInputTips(EditText et) {
        //设置可获得焦点
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        //请求获得焦点
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    /**
     * 获取已输入的密码
     */
    public String getPinCode() {
        // Concatenates the entries in order; an empty list yields "", which the button handler
        // treats as no input.
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            sb.append(code);
        }
        return sb.toString();
    }


    /**
     * Copies the activity's decor view drawing cache into a new bitmap for the blurred background.
     */
    private Bitmap getShareBitmap(Activity activity) {
        Bitmap result;
        try {
            View dView = activity.getWindow().getDecorView();
            dView.setDrawingCacheEnabled(true);
            dView.buildDrawingCache();
            result = Bitmap.createBitmap(dView.getDrawingCache());
            return result;
        }catch (Exception e){
            e.printStackTrace();
            Log.i("DialogPin", "-------------->" + e.toString());

            // On failure it returns a screen-sized bitmap filled with a fixed colour and schedules
            // a new capture.
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            result = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
            result.eraseColor(Color.parseColor("#aaffffff"));

            // The Handler uses the calling thread's looper, and the retry after 600 ms replaces
            // the background and invalidates the blur view so it redraws; a retry that fails again
            // schedules another one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    ivBg.setImageBitmap(getShareBitmap(activity) );

                    mBvBg.invalidate();
                }
            }, 600);

        }
        return result;
    }

    /**
     * Receives the outcome and the mode in effect, where success is true after a correct unlock or
     * a confirmed new code and false only from the close icon.
     */
    public interface ICalendarSelectorCallBack {
        void transmitPeriod(Boolean success, int passwordType);
    }

}
