package cn.oa.android.app.visit;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.app.R;

/**
 * One toast is shared by all callers. It is built with the application context of the first context passed, and later calls
 * only change its text.
 */
public class MyToast extends Toast {
    private static MyToast toast;

    private MyToast(Context context) {
        super(context);
    }

    public static void show(Context ctx, Object msg) {
        if (toast == null) {
            ctx = ctx.getApplicationContext();
            toast = new MyToast(ctx);
            View view = LayoutInflater.from(ctx).inflate(R.layout.visit_toast, null);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // An Integer is read as a string resource id, not shown as a number.
        if (msg instanceof Integer) {
            toast.setText(((Integer) msg).intValue());
        } else {
            toast.setText(String.valueOf(msg));
        }
        toast.show();
    }
}
