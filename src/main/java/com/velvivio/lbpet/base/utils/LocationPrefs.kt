/*
 * Saves the last known location fields in PrefsStore, one key each, and reads them back. Each
 * setter writes a single key, so a caller updating the location must set every field it needs
 * together, or the stored values can describe different places.
 */
package com.velvivio.lbpet.base.utils

object LocationPrefs {

	/**
	 * Numeric getters return whatever PrefsStore gives for a key never written; this object has no
	 * separate has-value check.
	 */
	fun getLocationCityId(): Int {
		return PrefsStore.getInstance().getInt(LocationPreferencesKey.KEY_LOCATION_CITY_ID)
	}

	fun setLocationCityId(cityId: Int) {
		PrefsStore.getInstance().putInt(LocationPreferencesKey.KEY_LOCATION_CITY_ID, cityId)
	}

	/**
	 * String getters fall back to an empty string, never null, when nothing was saved.
	 */
	fun getLocationCityName(): String {
		return PrefsStore.getInstance().getStringOrDefault(LocationPreferencesKey.KEY_LOCATION_CITY_NAME, "")
	}

	fun setLocationCityName(cityName: String) {
		PrefsStore.getInstance().putString(LocationPreferencesKey.KEY_LOCATION_CITY_NAME, cityName)
	}

	/**
	 * Stored and read as a Double with no range check on either side.
	 */
	fun getLatitude(): Double {
		return PrefsStore.getInstance().getDouble(LocationPreferencesKey.KEY_LOCATION_LATITUDE)
	}

	fun setLatitude(latitude: Double) {
		PrefsStore.getInstance().putDouble(LocationPreferencesKey.KEY_LOCATION_LATITUDE, latitude)
	}

	fun getLongitude(): Double {
		return PrefsStore.getInstance().getDouble(LocationPreferencesKey.KEY_LOCATION_LONGITUDE)
	}

	fun setLongitude(longitude: Double) {
		PrefsStore.getInstance().putDouble(LocationPreferencesKey.KEY_LOCATION_LONGITUDE, longitude)
	}

	fun setProvince(province: String) {
		PrefsStore.getInstance().putString(LocationPreferencesKey.KEY_LOCATION_PROVINCE, province)
	}

	fun getProvince(): String {
		return PrefsStore.getInstance().getStringOrDefault(LocationPreferencesKey.KEY_LOCATION_PROVINCE, "")
	}

	fun setDistrict(province: String) {
		PrefsStore.getInstance().putString(LocationPreferencesKey.KEY_LOCATION_DISTRICT, province)
	}

	fun getDistrict(): String {
		return PrefsStore.getInstance().getStringOrDefault(LocationPreferencesKey.KEY_LOCATION_DISTRICT, "")
	}

	fun setStreet(province: String) {
		PrefsStore.getInstance().putString(LocationPreferencesKey.KEY_LOCATION_STREET, province)
	}

	fun setAddress(province: String) {
		PrefsStore.getInstance().putString(LocationPreferencesKey.KEY_LOCATION_ADDRESS, province)
	}

	fun getAddress(): String {
		return PrefsStore.getInstance().getStringOrDefault(LocationPreferencesKey.KEY_LOCATION_ADDRESS, "")
	}
}

/**
 * Key names used by the setters and getters above; renaming one leaves values saved under the old
 * name unread.
 */
internal object LocationPreferencesKey {

	const val KEY_LOCATION_CITY_ID = "key_location_city_id"
	const val KEY_LOCATION_CITY_NAME = "key_location_city_name"
	const val KEY_LOCATION_LATITUDE = "key_location_latitude"
	const val KEY_LOCATION_LONGITUDE = "key_location_longitude"
	const val KEY_LOCATION_PROVINCE = "key_location_province"
	const val KEY_LOCATION_DISTRICT = "key_location_district"
	const val KEY_LOCATION_STREET = "key_location_street"
	const val KEY_LOCATION_ADDRESS = "key_location_address"
}
