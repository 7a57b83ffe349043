// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): the settings of a multi-item pick.
package com.ypx.imagepicker.bean.selectconfig;

public class MultiSelectConfig extends BaseSelectConfig {
}
