package com.velvivio.lbpet.base.utils

/**
 * The pet and dog tag last chosen on the rights tab and the card-plus pages; the card-plus page
 * opens on them. Each getter reads the key its matching save writes.
 */
object PetPrefs {
	private const val KEY_SELECT_PET_NO = "card_plus_select_pet_no"
	private const val KEY_SELECT_CARD_NO = "card_plus_select_card_no"

	@JvmStatic
	fun savePetNo(petNo: String?) {
		PrefsStore.getInstance().putString(KEY_SELECT_PET_NO, petNo)
	}

	@JvmStatic
	fun saveCardNo(cardNo: String?) {
		PrefsStore.getInstance().putString(KEY_SELECT_CARD_NO, cardNo)
	}

	// A missing value reads as an empty string.
	@JvmStatic
	fun getSelectCardPlusSelectPetNo(): String {
		return PrefsStore.getInstance().getStringOrDefault(KEY_SELECT_PET_NO, "")
	}

	@JvmStatic
	fun getSelectCardPlusSelectCardNo(): String {
		return PrefsStore.getInstance().getStringOrDefault(KEY_SELECT_CARD_NO, "")
	}
}
