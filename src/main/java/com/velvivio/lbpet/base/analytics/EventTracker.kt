/*
 * Builds analytics events with EventJsonBuilder. Each public track method picks one of two
 * templates, button click or page view, and both templates start from buildBaseEvent. The method
 * then adds an elmentName, a pageName or both, and calls build(). buildBaseEvent copies location
 * fields from LocationPrefs, the logged-in user's id from LocalData and the current time, so each
 * event holds the values stored at the moment it is built.
 */
package com.velvivio.lbpet.base.analytics

import android.content.Context
import com.velvivio.lbpet.base.utils.LocationPrefs
import com.velvivio.lbpet.base.utils.localstore.LocalData

object EventTracker {

    /**
     * The button methods differ only in the elmentName string. For example, this one yields
     * eventId 10003, clickType 1, eventLabel button_click and elmentName basic_walking_dog_button,
     * together with the base location, user and time fields.
     */
    fun trackWalkingDogButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "basic_walking_dog_button")
            .build()
    }

    fun trackSportManagementButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "basic_sport_management_button")
            .build()
    }

    fun trackSportLightControlButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "sport_light_control_button")
            .build()
    }

    fun trackSportThermalFootprintButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "sport_thermal_footprint_button")
            .build()
    }

    fun trackSportStepCountButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "sport_step_count_button")
            .build()
    }

    fun track2gPetPositioningButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "2g_pet_positioning_button")
            .build()
    }

    fun track2gFootprintButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "2g_footprint_button_button")
            .build()
    }

    fun track2gStepCountButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "2g_step_count_button")
            .build()
    }

    fun trackNbPetPositioningButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "nb_pet_positioning_button")
            .build()
    }

    fun trackNbFootprintButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "nb_footprint_button_button")
            .build()
    }

    fun trackNbSafetyRailButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "nb_safety_rail_button")
            .build()
    }

    fun trackNbStepCountButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "nb_step_count_button")
            .build()
    }

    fun trackJkStepCountButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "jk_step_count_button")
            .build()
    }

    fun trackLdPetPositioningButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "ld_pet_positioning_button")
            .build()
    }

    fun trackLdFootprintButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "ld_footprint_button")
            .build()
    }

    fun trackLdSafetyRailButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "ld_safety_rail_button")
            .build()
    }

    fun trackLdStepCountButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "ld_step_count_button")
            .build()
    }

    fun trackStepCountShareButton(context: Context) {
        buildButtonClickEvent()
            .add("elmentName", "step_count_share_button")
            .build()
    }

    /**
     * Only the ref value stepCountDownload builds an event. Any other ref matches no branch of the
     * when, so nothing is built for it.
     */
    fun trackStepCountRouseVirtualPage(context: Context?, ref: String) {
        when (ref) {
            "stepCountDownload" -> {
                buildPageViewEvent()
                    .add("pageName", "step_count_rouse_virtual_page")
                    .build()
            }
        }
    }

    /**
     * Unlike the element-only clicks above, this method and the pet-card share method also put a
     * pageName key next to elmentName.
     */
    fun trackInquirySubmitButton(context: Context) {
        buildButtonClickEvent()
            .add("pageName", "inquiry_page")
            .add("elmentName", "inquiry_submit_button")
            .build()
    }

    fun trackPetCardShareButton(context: Context) {
        buildButtonClickEvent()
            .add("pageName", "pet_card_page")
            .add("elmentName", "pet_card_share_button")
            .build()
    }

    /**
     * Page-view methods add only a pageName to the page-view template, so each event carries
     * eventId 10002 and the base fields.
     */
    fun trackPetCardRouseVirtualPage(context: Context) {
        buildPageViewEvent()
            .add("pageName", "pet_card_rouse_virtual_page")
            .build()
    }

    fun trackAppRouseVirtualPage(context: Context) {
        buildPageViewEvent()
            .add("pageName", "app_rouse_virtual_page")
            .build()
    }

    fun trackInquiryPushRouseVirtualPage(context: Context) {
        buildPageViewEvent()
            .add("pageName", "inquiry_push_rouse_virtual_page")
            .build()
    }

    fun trackCommentPushRouseVirtualPage(context: Context?) {
        buildPageViewEvent()
            .add("pageName", "comment_push_rouse_virtual_page")
            .build()
    }

    /**
     * Click template: the base fields plus eventId 10003, clickType 1 and eventLabel button_click.
     * Callers add their names and then call build().
     */
    private fun buildButtonClickEvent(): EventJsonBuilder {
        return buildBaseEvent()
            .add("eventId", 10003)
            .add("clickType", 1)
            .add("eventLabel", "button_click")
    }

    /**
     * Page-view template: the base fields plus eventId 10002, and a page_view key whose value is
     * the same string.
     */
    private fun buildPageViewEvent(): EventJsonBuilder {
        return buildBaseEvent()
            .add("eventId", 10002)
            .add("page_view", "page_view")
    }

    /**
     * Each call reads LocationPrefs and the login user again, so any change to those stores shows
     * up in the next event built.
     */
    private fun buildBaseEvent(): EventJsonBuilder {
        return EventJsonBuilder.newBuilder()
            .add("province", LocationPrefs.getProvince())
            .add("city", LocationPrefs.getLocationCityName())
            .add("cityId", LocationPrefs.getLocationCityId())
            .add("district", LocationPrefs.getDistrict())
            .add("location", LocationPrefs.getAddress())
            .add("latitude", LocationPrefs.getLatitude())
            .add("longitude", LocationPrefs.getLongitude())
            .add("userId", LocalData.getLoginUser().userId)
            .add("writeTime", System.currentTimeMillis())
            .add("installChannel", "official")
            .add(LocalData.getLoginUser().userId)
    }

}
