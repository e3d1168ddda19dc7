package cn.oa.android.app.register;
