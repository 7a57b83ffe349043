// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): the picker grid's reload, as handed to a presenter's click hook. The stand-in picker uses
// the system's gallery and has no grid, so it never calls that hook.
package com.ypx.imagepicker.data;

public interface IReloadExecutor {
}
