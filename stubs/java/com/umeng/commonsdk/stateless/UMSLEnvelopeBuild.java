// Stand-in for UMeng analytics (served as com.umeng.umsdk:common, but the real SDK uploads to UMeng's servers, which nothing here may contact): holds the context the SDK was initialised with (null before UMConfigure.init).
package com.umeng.commonsdk.stateless;

import android.content.Context;

public class UMSLEnvelopeBuild {
    public static Context mContext;
}
