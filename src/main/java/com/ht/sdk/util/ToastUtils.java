/*
 * Shows short messages either as a custom layout pinned to the top of the screen or as one shared
 * system Toast whose text is replaced on each call.
 */
package com.ht.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    public static void customToast(Context context,String message) {
        // 1、获取到填充器并填充自定义视图
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // A new view and Toast are built on every call, so rapid calls queue separate toasts.
        View mView = mLayoutInflater.inflate(RUtil.getRInfo(context,"ht_swich_account_layout","layout"),
                null);
        // 2、为自定义 Toast 的视图中的文本视图设置文本
        TextView mTextView = (TextView) mView
                .findViewById(RUtil.getRInfo(context,"ht_switch_tv","id"));
        mTextView.setText(message);
        // 3、新建一个普通 Toast 对象
        Toast mToast = new Toast(context);
        // 4、设置 Toast 显示在顶部，X、Y 轴均不偏移
        mToast.setGravity(Gravity.TOP, 0, 0);
        // 5、让 Toast 显示为我们自定义的样子
        mToast.setView(mView);
        mToast.show();
    }

    private static Toast toast;
    public static void toastShow(Context context, String message){
        // The single static Toast is created with the first caller's context and reused, so a new
        // message replaces the current text instead of queueing another toast.
        if (toast == null){
            toast = Toast.makeText(context, message,Toast.LENGTH_SHORT);
        }else {
            toast.setText(message);
        }
        toast.show();
    }
}
