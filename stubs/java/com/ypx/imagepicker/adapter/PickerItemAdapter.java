// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): the picker grid's adapter, as handed to a presenter's click hook. The stand-in picker
// uses the system's gallery and has no grid, so there are no instances.
package com.ypx.imagepicker.adapter;

public abstract class PickerItemAdapter {
}
