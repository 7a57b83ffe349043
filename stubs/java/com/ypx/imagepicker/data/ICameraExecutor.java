// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): the picker's camera, as handed to a presenter's camera hook. The stand-in picker leaves
// the camera to the system's chooser, so it never calls that hook.
package com.ypx.imagepicker.data;

public interface ICameraExecutor {
}
