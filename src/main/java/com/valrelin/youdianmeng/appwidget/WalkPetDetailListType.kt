package com.valrelin.youdianmeng.appwidget

import com.google.gson.reflect.TypeToken
import com.velvivio.lbpet.base.dto.WalkPetDetailDto

/**
 * Lets Gson keep the List<WalkPetDetailDto> element type that runtime generics erase.
 */
class WalkPetDetailListType : TypeToken<List<WalkPetDetailDto>>() {

}
