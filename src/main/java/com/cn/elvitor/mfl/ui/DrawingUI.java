/*
 * Runs a drawing screen around a PaletteView. A row of eight colour radio buttons picks the pen
 * colour, two popup grids pick the eraser or pen size, and other buttons undo, clear, save or
 * leave. Each colour button owns a ValueAnimator in mList, stored in the order the buttons are
 * wired, so a list index and a button stay paired. Saving runs on a worker thread that writes a
 * JPEG to the public Pictures folder, asks the media scanner to index it, and sends a success or
 * failure key through HandlerManager. baseUIMessage turns that key into a toast and, on success,
 * sets the canvas isSave flag to 1; leaving by the back button or key then finishes at once, and
 * otherwise asks whether to save first.
 */
package com.cn.elvitor.mfl.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.DrawPopAdapter;
import com.cn.elvitor.mfl.customview.NoScrollGridView;
import com.cn.elvitor.mfl.tools.HandlerManager;
import com.cn.elvitor.mfl.tools.MsgKey;
import com.cn.elvitor.mfl.tools.PaletteView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 画板UI界面
 */

public class DrawingUI extends DCBaseUI implements View.OnClickListener{
    // 设置View
    private PaletteView mPaletteView;
    // 存放动画的List
    private ArrayList<ValueAnimator> mList = new ArrayList<>();
    // 弹出的PopupWindow
    private PopupWindow popupWindow;
    // 橡皮擦
    private ImageButton mXPImageBtn;
    // 笔宽
    private ImageButton mHBImageBtn;
    // 撤销
    private ImageButton mCXImageBtn;
    // 清除
    private ImageButton mQCImageBtn;
    // RadioGroup
    private RadioGroup mRadioGroup;
    // 黑色
    private AppCompatRadioButton mQBHei;
    // 白色
    private AppCompatRadioButton mQBBai;
    // 粉色
    private AppCompatRadioButton mQBFen;
    // 橙色
    private AppCompatRadioButton mQBCheng;
    // 翠绿
    private AppCompatRadioButton mQBCuiL;
    // 蓝色
    private AppCompatRadioButton mQBLan;
    // 黄色
    private AppCompatRadioButton mQBHuang;
    // 紫色
    private AppCompatRadioButton mQBZi;
    // 橡皮擦list
    private ArrayList<Integer> mXPList = new ArrayList<>();
    // 画笔list
    private ArrayList<Integer> mHBList = new ArrayList<>();
    // 返回
    private ImageButton mBackImageBtn;
    // 完成保存
    private ImageButton mSaveImageBtn;

    /**
     * Grid position last chosen in the eraser popup, 0 to 2, passed into DrawPopAdapter each time
     * that popup opens.
     */
    private int mXPClick = 0;
    /**
     * Grid position last chosen in the pen width popup, 0 to 5, passed into DrawPopAdapter the
     * same way.
     */
    private int mHBClick = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing_ui);
    }

    @Override
    protected EditText getEdittext() {
        // No text field is handed to the base class for this screen.
        return null;
    }

    @Override
    public void initView() {
        // 橡皮擦弹窗
        mXPList.add(R.mipmap.xp_xh_w);
        // The order of these entries is the grid order, and onItemClick gives each position its
        // size by that order, so reordering an icon here changes which size it applies.
        mXPList.add(R.mipmap.xp_zh_w);
        mXPList.add(R.mipmap.xp_dh_w);

        // 笔宽弹窗
        mHBList.add(R.mipmap.bahao);
        mHBList.add(R.mipmap.shiwuhao);
        mHBList.add(R.mipmap.ershihao);
        mHBList.add(R.mipmap.sanshih);
        mHBList.add(R.mipmap.sishihao);
        mHBList.add(R.mipmap.wushihao);

        // Every id must be present in the layout, because the casts and listener calls that follow
        // use the results directly.
        mPaletteView = (PaletteView) findViewById(R.id.pv);
        mXPImageBtn = (ImageButton) findViewById(R.id.xp);
        mHBImageBtn = (ImageButton) findViewById(R.id.hb);
        mCXImageBtn = (ImageButton) findViewById(R.id.cx);
        mQCImageBtn = (ImageButton) findViewById(R.id.qc);
        mXPImageBtn.setOnClickListener(this);
        mHBImageBtn.setOnClickListener(this);
        mCXImageBtn.setOnClickListener(this);
        mQCImageBtn.setOnClickListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg);
        mQBHei = (AppCompatRadioButton) findViewById(R.id.qb_hei);
        mQBBai = (AppCompatRadioButton) findViewById(R.id.qb_bai);
        mQBFen = (AppCompatRadioButton) findViewById(R.id.qb_fen);
        mQBCheng = (AppCompatRadioButton) findViewById(R.id.qb_cheng);
        mQBCuiL = (AppCompatRadioButton) findViewById(R.id.qb_cuil);
        mQBLan = (AppCompatRadioButton) findViewById(R.id.qb_lan);
        mQBHuang = (AppCompatRadioButton) findViewById(R.id.qb_huang);
        mQBZi = (AppCompatRadioButton) findViewById(R.id.qb_zi);
        // 添加动画
        setAnimation(mQBHei);
        // Each call appends one animator, so after these eight calls index 0 of mList belongs to
        // mQBHei and index 7 to mQBZi; the colour branches below depend on that order.
        setAnimation(mQBBai);
        setAnimation(mQBFen);
        setAnimation(mQBCheng);
        setAnimation(mQBCuiL);
        setAnimation(mQBLan);
        setAnimation(mQBHuang);
        setAnimation(mQBZi);
        // 默认添加动画1，list位置0
        startAnimation(mList.get(0));
        // 监听颜色
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // 复原变动的动画位置
                mQBHei.setTranslationY(0);
                // Resetting all eight before starting one animator leaves only the newly checked
                // button raised.
                mQBBai.setTranslationY(0);
                mQBFen.setTranslationY(0);
                mQBCheng.setTranslationY(0);
                mQBCuiL.setTranslationY(0);
                mQBLan.setTranslationY(0);
                mQBHuang.setTranslationY(0);
                mQBZi.setTranslationY(0);
                // 设置画笔模式
                mPaletteView.setMode(PaletteView.Mode.DRAW);
                // Each branch starts the animator at the button's own index in mList and hands
                // setPenColor a fixed int. A checkedId that matches no button only resets
                // positions and sets DRAW mode.
                if (checkedId == mQBHei.getId()) {
                    startAnimation(mList.get(0));
                    mPaletteView.setPenColor(-15923193);
                } else if (checkedId == mQBBai.getId()) {
                    // Example: checking mQBBai starts mList.get(1), the animator created for
                    // mQBBai, so that button rises while the others stay at 0.
                    startAnimation(mList.get(1));
                    mPaletteView.setPenColor(-592643);
                } else if (checkedId == mQBFen.getId()) {
                    startAnimation(mList.get(2));
                    mPaletteView.setPenColor(-113562);
                } else if (checkedId == mQBCheng.getId()) {
                    startAnimation(mList.get(3));
                    mPaletteView.setPenColor(-431616);
                } else if (checkedId == mQBCuiL.getId()) {
                    startAnimation(mList.get(4));
                    mPaletteView.setPenColor(-10181103);
                } else if (checkedId == mQBLan.getId()) {
                    startAnimation(mList.get(5));
                    mPaletteView.setPenColor(-15695927);
                } else if (checkedId == mQBHuang.getId()) {
                    startAnimation(mList.get(6));
                    mPaletteView.setPenColor(-6586);
                } else if (checkedId == mQBZi.getId()) {
                    startAnimation(mList.get(7));
                    mPaletteView.setPenColor(-9486482);
                }
            }
        });
        mBackImageBtn = (ImageButton) findViewById(R.id.back);
        mSaveImageBtn = (ImageButton) findViewById(R.id.wc);
        mBackImageBtn.setOnClickListener(this);
        mSaveImageBtn.setOnClickListener(this);

    }
    // 添加动画
    private void setAnimation(final View view) {
        // Runs from 0 to -30, negative so the button moves up by 30 pixels of translationY; the
        // listener below writes each frame's value onto the view.
        ValueAnimator animator = ValueAnimator.ofFloat(0, -30);
        animator.setTarget(view);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setTranslationY((float) valueAnimator.getAnimatedValue());
            }
        });
        mList.add(animator);
    }

    // 开始动画
    private void startAnimation(ValueAnimator animator){
        // The duration is set on every start, so each lift takes half a second.
        animator.setDuration(500).start();
    }

    // 弹出窗
    private void initPopwindow(final int type){
        // 填充布局
        View view = LayoutInflater.from(this).inflate(R.layout.draw_pop_item,null);
        ViewGroup.LayoutParams para;
        para = view.getLayoutParams();
        view.getLayoutParams();
        // 实例化popupWindow
        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // 控制popupWindow点击屏幕其他地方消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置空的背景
        popupWindow.setOutsideTouchable(true);//点击外面的控件也可以使得PopUpWindow dimiss
        // The grid comes from the freshly inflated layout, so each opening builds a new grid,
        // adapter and PopupWindow, and the popupWindow field points at the latest one until a
        // touch clears it.
        NoScrollGridView grid = (NoScrollGridView) view.findViewById(R.id.grid);
        DrawPopAdapter adapter = null;
        // Type 1 fills the grid from mXPList and type 2 from mHBList; any other type leaves the
        // adapter null.
        switch (type){
            case 1:
                adapter = new DrawPopAdapter(this,mXPClick,1);
                adapter.setData(mXPList);
                break;
            case 2:
                adapter = new DrawPopAdapter(this,mHBClick,2);
                adapter.setData(mHBList);
                break;
        }
        // 显示的对象，以及显示的样式
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 0 to 2 exist in both lists. Positions 3 to 5 only exist in the pen
                // width list, so there they act only for type 2. Eraser sizes are 10, 30 and 60,
                // and pen sizes are 8, 15, 20, 30, 40 and 50, in the order of mXPList and
                // mHBList.
                switch (position){
                    case 0:
                        // 细橡皮
                        switch (type){
                            // Picking an eraser size also switches the canvas into ERASER mode,
                            // and picking a pen size switches it into DRAW mode, so either popup
                            // changes both the size and the tool.
                            case 1:
                                mXPClick = position;
                                mPaletteView.setEraserSize(10);
                                mPaletteView.setMode(PaletteView.Mode.ERASER);
                                break;
                            case 2:
                                mHBClick = position;
                                mPaletteView.setPenRawSize(8);
                                mPaletteView.setMode(PaletteView.Mode.DRAW);
                                break;
                        }
                        break;
                    // Example: with type 2, tapping position 1 stores 1 in mHBClick, sets the pen
                    // size to 15 and switches to DRAW, so that icon shows as the current choice
                    // the next time the popup opens.
                    case 1:
                        // 中橡皮
                        switch (type){
                            case 1:
                                mXPClick = position;
                                mPaletteView.setEraserSize(30);
                                mPaletteView.setMode(PaletteView.Mode.ERASER);
                                break;
                            case 2:
                                mHBClick = position;
                                mPaletteView.setPenRawSize(15);
                                mPaletteView.setMode(PaletteView.Mode.DRAW);
                                break;
                        }
                        break;
                    case 2:
                        // 大橡皮
                        switch (type){
                            case 1:
                                mXPClick = position;
                                mPaletteView.setEraserSize(60);
                                mPaletteView.setMode(PaletteView.Mode.ERASER);
                                break;
                            case 2:
                                mHBClick = position;
                                mPaletteView.setPenRawSize(20);
                                mPaletteView.setMode(PaletteView.Mode.DRAW);
                                break;
                        }
                        break;
                    case 3:
                        // 笔宽大小
                        switch (type){
                            case 2:
                                mHBClick = position;
                                mPaletteView.setPenRawSize(30);
                                mPaletteView.setMode(PaletteView.Mode.DRAW);
                                break;
                        }
                        break;
                    case 4:
                        // 笔宽大小
                        switch (type){
                            case 2:
                                mHBClick = position;
                                mPaletteView.setPenRawSize(40);
                                mPaletteView.setMode(PaletteView.Mode.DRAW);
                                break;
                        }
                        break;
                    case 5:
                        // 笔宽大小
                        switch (type){
                            case 2:
                                mHBClick = position;
                                mPaletteView.setPenRawSize(50);
                                mPaletteView.setMode(PaletteView.Mode.DRAW);
                                break;
                        }
                        break;
                }
                // Every tap closes the popup, including a tap on a position that the current type
                // ignores.
                popupWindow.dismiss();
            }
        });
        // A touch on the popup's content dismisses it and clears the field; returning false leaves
        // the touch unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // Shown centred over the window's decor view, then shifted by 50 on x and -200 on y from
        // that centre.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 50, -200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                // An isSave of 1 means the last save succeeded, as set in baseUIMessage; any other
                // value asks through showTKDialog before leaving.
                if (mPaletteView.isSave == 1){
                    finish();
                }else {
                    showTKDialog();
                }
                break;
            case R.id.wc:
                // 保存图片
                ClickSaveImage();
                break;
            case R.id.xp:
                // Type 1 opens the eraser popup, and R.id.hb below opens the pen width popup as
                // type 2.
                initPopwindow(1);
                break;
            case R.id.hb:
                initPopwindow(2);
                break;
            case R.id.cx:
                // 撤销
                mPaletteView.undo();
                break;
            case R.id.qc:
                // 清除
                mPaletteView.clear();
                break;
        }
    }

    // 点击保存图片
    private void ClickSaveImage(){
        // Building the bitmap, writing the file and sending the broadcast run off the main thread;
        // the result reaches the screen only as a message key through HandlerManager.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 100 is the JPEG quality, the top of the range that compress accepts.
                String imgPath = saveImage(mPaletteView.buildBitmap(), 100);
                if (imgPath != null) {
                    // 通知图库更新
                    scanFile(DrawingUI.this, imgPath);
                    HandlerManager.getInstance().sendEmptyMessage(MsgKey.MSG_SAVE_SUCCESS, MsgKey.MSG_SAVE_SUCCESS);
                } else {
                    HandlerManager.getInstance().sendEmptyMessage(MsgKey.MSG_SAVE_FAILED, MsgKey.MSG_SAVE_FAILED);
                }
            }
        }).start();
    }

    /**
     * 保存图片
     */
    private static String saveImage(Bitmap bmp, int quality) {
        // Null comes back when the bitmap is null, when the public Pictures directory is null, or
        // when opening or writing the stream throws. path is set only after compress and flush, so
        // a caller that gets a path knows those steps finished.
        String path = null;
        if (bmp == null) {
            return path;
        }
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (appDir == null) {
            return path;
        }
        // The name comes from the current time in milliseconds, so each save creates a new file
        // rather than overwriting the last one.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Bitmap.CompressFormat.JPEG 为jpg类型
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            path = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // close runs whether or not writing failed; its own IOException is only printed and
            // does not change the returned path.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * 保存图片后发送广播通知更新数据库
     */
    private static void scanFile(Context context, String imgPath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // A file Uri built from the absolute path, so the scanner indexes just this one image.
        Uri uri = Uri.fromFile(new File(imgPath));
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both save result keys are added on every resume, so baseUIMessage below can act on the
        // keys the save thread sends.
        addHandler(MsgKey.MSG_SAVE_SUCCESS);
        addHandler(MsgKey.MSG_SAVE_FAILED);
    }


    @Override
    public void baseUIMessage(Message msg) {
        // Base handling runs first, then the save result is shown as a toast.
        super.baseUIMessage(msg);
        switch (msg.what){
            case MsgKey.MSG_SAVE_SUCCESS:
                toast("保存成功！");
                // A save sets isSave to 1, so the next back press exits without asking again. A
                // failed save leaves it as it was, so unsaved work still asks.
                mPaletteView.isSave = 1;
                break;
            case MsgKey.MSG_SAVE_FAILED:
                toast("保存失败！");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // The hardware back key follows the same exit rule as the back button in onClick.
            if (mPaletteView.isSave == 1){
                finish();
            }else {
                showTKDialog();
            }
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void showTKDialog(){
        // The button labelled 确定 saves and keeps the screen open, since success only sets isSave;
        // the one labelled 取消 finishes without saving. After a successful save, the next back
        // press leaves directly.
        final AlertDialog dialog = new AlertDialog.Builder(DrawingUI.this, -3)
                .setTitle("是否保存画板")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickSaveImage();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        dialog.show();
    }
}
