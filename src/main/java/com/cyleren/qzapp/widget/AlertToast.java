/*
 * Shows a short toast centered on the screen, whose view is the alert layout with the given
 * message in its text view; callers build one and call show().
 */
package com.cyleren.qzapp.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleren.qzapp.R;

public class AlertToast extends Toast
{

    private LayoutInflater inflater;
    private Context mContext;
    private TextView tv_alert;

    public AlertToast(Context context, String message)
    {
        super(context);
        mContext=context;
        inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout=inflater.inflate(R.layout.alert, null);
        tv_alert=(TextView)layout.findViewById(R.id.tv_alert);
        tv_alert.setText(message);
        this.setView(layout);
        this.setGravity(Gravity.CENTER, 0, 0);
        this.setDuration(Toast.LENGTH_SHORT);

    }
}
