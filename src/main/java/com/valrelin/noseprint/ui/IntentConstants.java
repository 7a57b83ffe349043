/*
 * Intent extra keys shared by the activities and helpers: city code, pet number, recognize type,
 * image list, position, capture result and guide flag.
 */
package com.valrelin.noseprint.ui;

import com.valrelin.noseprint.bean.Keep;

public class IntentConstants implements Keep {

    public static final String KEY_CITYCODE = "key_cityCode";

    public static final String KEY_PETNO = "key_petno";

    public static final String KEY_RECOGNIZE_TYPE = "key_recognizeType";

    public static final String KEY_IMAGE_LIST = "key_image_list";

    public static final String KEY_POSITION = "key_position";

    public static final String KEY_CAPTURE_RESULT = "key_capture_result";

    public static final String KEY_SHOW_GUIDE = "key_showGuide";
}
