package cn.oa.android.app.sms;
