/*
 * runStartupTask makes four calls on the PetDictionary singleton in a fixed order: colours, the
 * type prefetch, all breeds, then cat breeds. It keeps no state of its own.
 */
package com.velvivio.lbpet.base.utils;

/**
 * 启动任务：MainActivity 启动时拉取宠物字典（毛色、品种、猫品种），存入 PrefsStore 供各页读取。
 * getInstance creates one shared instance on first call.
 */
public class StartupTaskHelper {

    private static StartupTaskHelper instance;

    public static StartupTaskHelper getInstance() {
        if (null == instance) {
            instance = new StartupTaskHelper();
        }
        return instance;
    }

    public void runStartupTask() {
        PetDictionary.getInstance().fetchColors();
        PetDictionary.getInstance().prefetchTypes();
        PetDictionary.getInstance().fetchAllBreeds();
        PetDictionary.getInstance().fetchCatBreeds();
    }
}
