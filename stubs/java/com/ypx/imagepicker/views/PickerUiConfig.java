// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): the look of the picker's grid screen. The stand-in picker shows the system's gallery
// instead of a grid, so these settings are kept but have nothing to style.
package com.ypx.imagepicker.views;

public class PickerUiConfig {
    private int fullIconID;
    private int fitIconID;
    private boolean showStatusBar = true;
    private int pickerBackgroundColor;
    private int themeColor;
    private int folderListOpenDirection;
    private int folderListOpenMaxMargin;
    private PickerUiProvider pickerUiProvider;

    public void setFullIconID(int fullIconID) {
        this.fullIconID = fullIconID;
    }

    public void setFitIconID(int fitIconID) {
        this.fitIconID = fitIconID;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public void setPickerBackgroundColor(int pickerBackgroundColor) {
        this.pickerBackgroundColor = pickerBackgroundColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setFolderListOpenDirection(int folderListOpenDirection) {
        this.folderListOpenDirection = folderListOpenDirection;
    }

    public void setFolderListOpenMaxMargin(int folderListOpenMaxMargin) {
        this.folderListOpenMaxMargin = folderListOpenMaxMargin;
    }

    public void setPickerUiProvider(PickerUiProvider pickerUiProvider) {
        this.pickerUiProvider = pickerUiProvider;
    }
}
