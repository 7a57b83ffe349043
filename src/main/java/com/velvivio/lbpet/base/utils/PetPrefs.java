package com.velvivio.lbpet.base.utils;

/**
 * The pet and dog tag last chosen on the rights tab and the dog-tag hub, kept in PrefsStore so
 * either screen reopens on the same pet and card.
 */
public class PetPrefs {

    private static final String KEY_PET_NO = "select_card_plus_pet_no";
    private static final String KEY_CARD_NO = "select_card_plus_card_no";

    public static void savePetNo(String petNo) {
        PrefsStore.getInstance().putString(KEY_PET_NO, petNo);
    }

    public static void saveCardNo(String cardNo) {
        PrefsStore.getInstance().putString(KEY_CARD_NO, cardNo);
    }

    public static String getSelectCardPlusSelectPetNo() {
        return PrefsStore.getInstance().getStringOrDefault(KEY_PET_NO, "");
    }

    public static String getSelectCardPlusSelectCardNo() {
        return PrefsStore.getInstance().getStringOrDefault(KEY_CARD_NO, "");
    }
}
