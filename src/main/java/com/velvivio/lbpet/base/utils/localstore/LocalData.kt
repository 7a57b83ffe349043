/*
 * Keeps app-wide session and settings data in the shared PrefsStore as JSON strings, through Gson.
 * It reloads it on demand. Login user, app config, web user, selected pet number, temp city id and
 * the two form models also keep an in-memory copy, filled lazily from PrefsStore on first read and
 * updated by their setters. The other properties go to PrefsStore on every read and write, so each
 * read returns a new object. Form models and the cert-process switch are keyed by the current
 * login user's userId and/or cityId. So setLoginUser must run before them for data to land under
 * the right user and city.
 */
package com.velvivio.lbpet.base.utils.localstore

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velvivio.lbpet.base.bean.FoodHisitorySearchBean
import com.velvivio.lbpet.base.dto.AllCityListDto
import com.velvivio.lbpet.base.dto.AppConfigDto
import com.velvivio.lbpet.base.dto.AppGlobalConfigDto
import com.velvivio.lbpet.base.dto.CertCityConfigDto
import com.velvivio.lbpet.base.dto.CityConfigDto
import com.velvivio.lbpet.base.dto.DoctorSearchLabelDto
import com.velvivio.lbpet.base.dto.LoginDto
import com.velvivio.lbpet.base.dto.StandCertProcessSwitchDto
import com.velvivio.lbpet.base.dto.UserInfoDto
import com.velvivio.lbpet.base.model.TransferConfirmModel
import com.velvivio.lbpet.base.rest.entity.RegisterSubmitModel
import com.velvivio.lbpet.base.rest.entity.RetrieveAddModel
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.localstore.bean.LoginUser

object LocalData {
    private var appConfig: AppConfigDto? = null
    private var registerSubmitModel: RegisterSubmitModel? = null
    private var registerSubmitKey: String? = null
    private var retrieveAddModel: RetrieveAddModel? = null
    private var retrieveAddKey: String? = null
    private var webUser: String? = null
    private var loginUser: LoginUser? = null
    /**
     * Each get parses the stored JSON into a new object, so changes to the returned instance are
     * kept only after it is assigned back through the setter.
     */
    var transferConfirmModel: TransferConfirmModel
        get() {
            val gson = Gson()
            var user = TransferConfirmModel()
            // A missing or empty value gives a default-constructed model instead of calling Gson
            // on empty input.
            if (PrefsStore.getInstance().getString("transferConfirmModel") != null && PrefsStore.getInstance().getString("transferConfirmModel").isNotEmpty()) {
                user = gson.fromJson<TransferConfirmModel>(PrefsStore.getInstance().getString("transferConfirmModel"), object : TypeToken<TransferConfirmModel>() {

                }.type)
            }
            return user
        }
        set(value) {
            PrefsStore.getInstance().putString("transferConfirmModel", Gson().toJson(value))
        }
    var appGlobalConfigDto: AppGlobalConfigDto
        get() {
            val gson = Gson()
            var user = AppGlobalConfigDto()
            if (PrefsStore.getInstance().getString("appGlobalConfigDto") != null && PrefsStore.getInstance().getString("appGlobalConfigDto").isNotEmpty()) {
                user = gson.fromJson<AppGlobalConfigDto>(PrefsStore.getInstance().getString("appGlobalConfigDto"), object : TypeToken<AppGlobalConfigDto>() {

                }.type)
            }
            return user
        }
        set(value) {
            PrefsStore.getInstance().putString("appGlobalConfigDto", Gson().toJson(value))
        }
    var standardCityConfigDto: CityConfigDto
        get() {
            val gson = Gson()
            var user = CityConfigDto()
            if (PrefsStore.getInstance().getString("standardCityConfigDto") != null && PrefsStore.getInstance().getString("standardCityConfigDto").isNotEmpty()) {
                user = gson.fromJson<CityConfigDto>(PrefsStore.getInstance().getString("standardCityConfigDto"), object : TypeToken<CityConfigDto>() {

                }.type)
            }
            return user
        }
        set(value) {
            PrefsStore.getInstance().putString("standardCityConfigDto", Gson().toJson(value))
        }
    /**
     * The empty-list check in the setter stores "" rather than "[]", which the getter turns back
     * into a new empty ArrayList.
     */
    var foodHisitoryData: List<FoodHisitorySearchBean>
        get() {
            val gson = Gson()
            var list: List<FoodHisitorySearchBean> = ArrayList()
            if (PrefsStore.getInstance().getString("searchData") != null && PrefsStore.getInstance().getString("searchData").isNotEmpty()) {
                list = gson.fromJson<List<FoodHisitorySearchBean>>(PrefsStore.getInstance().getString("searchData"), object : TypeToken<List<FoodHisitorySearchBean>>() {

                }.type)
            }
            return list
        }
        set(list) {
            if (list.isEmpty()) {
                PrefsStore.getInstance().putString("searchData", "")
            } else {
                PrefsStore.getInstance().putString("searchData", Gson().toJson(list))
            }
        }

    /**
     * The storage key is doctorLocalLabel, not the property name; any other reader of that key
     * must use the same list-of-DoctorSearchLabelDto JSON shape.
     */
    var doctorHisitoryData: List<DoctorSearchLabelDto>
        get() {
            val gson = Gson()
            var list: List<DoctorSearchLabelDto> = ArrayList()
            if (PrefsStore.getInstance().getString("doctorLocalLabel") != null && PrefsStore.getInstance().getString("doctorLocalLabel").isNotEmpty()) {
                list = gson.fromJson<List<DoctorSearchLabelDto>>(PrefsStore.getInstance().getString("doctorLocalLabel"), object : TypeToken<List<DoctorSearchLabelDto>>() {

                }.type)
            }
            return list
        }
        set(list) {
            if (list.isEmpty()) {
                PrefsStore.getInstance().putString("doctorLocalLabel", "")
            } else {
                PrefsStore.getInstance().putString("doctorLocalLabel", Gson().toJson(list))

            }
        }

    /**
     * The value -1 means "not loaded yet"; getTempCityId reads PrefsStore while the cached value
     * is negative.
     */
    private var tempCityId = -1

    private var businessCityId = -1

    private var selectPetNO: String = ""
    private val gson = Gson()

    // stored per user and city
    fun setRegisterSubmitModel(value: RegisterSubmitModel?) {
        if (value != null)
            PrefsStore.getInstance().putString(getLoginUser().userId + "registerSubmitModel" + getLoginUser().cityId, gson.toJson(value))
        else
            PrefsStore.getInstance().putString(getLoginUser().userId + "registerSubmitModel" + getLoginUser().cityId, "{}")
        registerSubmitModel = value
        registerSubmitKey = getLoginUser().userId + "registerSubmitModel" + getLoginUser().cityId
    }

    fun getRegisterSubmitModel(): RegisterSubmitModel {
        val key = getLoginUser().userId + "registerSubmitModel" + getLoginUser().cityId
        // The cache is reused only if it was filled for the same key. After a login change the old
        // user's model is dropped and reloaded from the new key.
        if (registerSubmitModel == null || registerSubmitKey != key) {
            registerSubmitModel = null
            registerSubmitKey = key
            // An empty string leaves the model null, and the next check replaces it with a new
            // default model, so this never returns null.
            val reg = PrefsStore.getInstance().getStringOrDefault(key, "")

            if (reg.length > 0) {
                registerSubmitModel = gson.fromJson(reg, RegisterSubmitModel::class.java)
            }
            if (registerSubmitModel == null) {
                registerSubmitModel = RegisterSubmitModel()
            }
        }
        return registerSubmitModel as RegisterSubmitModel
    }

    /**
     * Same per-user, per-city keying as setRegisterSubmitModel, with RetrieveAddModel in the key,
     * for example u12RetrieveAddModel3.
     */
    fun setRetrieveAddModel(value: RetrieveAddModel?) {
        if (value != null)
            PrefsStore.getInstance().putString(getLoginUser().userId + "RetrieveAddModel" + getLoginUser().cityId, gson.toJson(value))
        else
            PrefsStore.getInstance().putString(getLoginUser().userId + "RetrieveAddModel" + getLoginUser().cityId, "{}")
        retrieveAddModel = value
        retrieveAddKey = getLoginUser().userId + "RetrieveAddModel" + getLoginUser().cityId
    }

    /**
     * Reloads whenever the user/city key differs from the one the cache was filled for, falling
     * back to a default model when nothing is stored.
     */
    fun getRetrieveAddModel(): RetrieveAddModel {
        val key = getLoginUser().userId + "RetrieveAddModel" + getLoginUser().cityId
        if (retrieveAddModel == null || retrieveAddKey != key) {
            retrieveAddModel = null
            retrieveAddKey = key
            val reg = PrefsStore.getInstance().getStringOrDefault(key, "")

            if (reg.length > 0) {
                retrieveAddModel = gson.fromJson(reg, RetrieveAddModel::class.java)
            }
            if (retrieveAddModel == null) {
                retrieveAddModel = RetrieveAddModel()
            }
        }
        return retrieveAddModel as RetrieveAddModel
    }


    /**
     * Loaded once and then served from memory until setAppConfig changes it. An empty stored value
     * gives a default AppConfigDto.
     */
    fun getAppConfig(): AppConfigDto {
        if (appConfig == null) {
            val config = PrefsStore.getInstance().getStringOrDefault("appConfig", "")
            
            if (config.length > 0) {
                appConfig = gson.fromJson(config, AppConfigDto::class.java)
            }
            if (appConfig == null) {
                appConfig = AppConfigDto()
            }
        }
        return appConfig as AppConfigDto
    }

    /**
     * Only a non-null value is written. Passing null clears just the memory copy, so the next
     * getAppConfig rereads the last stored JSON.
     */
    fun setAppConfig(_appConfig: AppConfigDto?) {
        if (_appConfig != null)
            PrefsStore.getInstance().putString("appConfig", gson.toJson(_appConfig))
        appConfig = _appConfig
    }

    /**
     * An empty cached value counts as unloaded, so while no pet is selected every call reads
     * PrefsStore again.
     */
    fun getSelectPetNO(): String {
        var petNO: String? = selectPetNO
        if (StringUtils.nullToEmpty(petNO).isEmpty()) {
            petNO = PrefsStore.getInstance().getStringOrDefault("selectPetNO", "")

            selectPetNO = petNO
        }
        return petNO ?: ""
    }

    fun setSelectPetNO(_selectPetNO: String) {
        PrefsStore.getInstance().putString("selectPetNO", _selectPetNO)
        selectPetNO = _selectPetNO
    }

    /**
     * Returns the raw JSON of the last LoginDto saved by setWebUser, not a parsed object. An empty
     * cache triggers a reload from PrefsStore.
     */
    fun getWebUser(): String? {
        var _webUser: String? = webUser
        if (StringUtils.nullToEmpty(_webUser).isEmpty()) {
            _webUser = PrefsStore.getInstance().getStringOrDefault("webUser", "")
            webUser = _webUser
        }
        return _webUser
    }

    fun setWebUser(loginDto: LoginDto) {
        val _webUser = gson.toJson(loginDto)
        PrefsStore.getInstance().putString("webUser", _webUser)
        webUser = _webUser
    }

    /**
     * Clears both the memory copies and the stored strings. The next getLoginUser then parses ""
     * and falls back to a new empty LoginUser.
     */
    fun clearLoginUser() {

        loginUser = null
        webUser = null
        PrefsStore.getInstance().putString("loginUser", "")
        PrefsStore.getInstance().putString("webUser", "")
    }

    /**
     * 保存修改后的用户数据
     */
    fun setLoginUser(loginDto: LoginDto) {
        // The full LoginDto is saved as webUser before the merge, so getWebUser reflects this
        // login even if the user fields below are unchanged.
        this.setWebUser(loginDto)

        // Fields are merged onto the current user, loaded from storage if not cached, so LoginUser
        // fields not set here keep their old values.
        loginUser = this.getLoginUser()
        loginUser!!.username = loginDto.username
        loginUser!!.token = loginDto.token
        loginUser!!.nickname = loginDto.nickname
        loginUser!!.headUrl = loginDto.headUrl
        loginUser!!.authStatus = loginDto.authStatus
        // 环信用户信息赋值
        loginUser!!.easeMobUsername = loginDto.easeMobUsername
        loginUser!!.easeMobPassword = loginDto.easeMobPassword
        // When userInfo is present its username and nickname overwrite the top-level ones set
        // above, and userId and cityId change here. That moves the keys used by the form models
        // and the cert switch.
        if (loginDto.userInfo != null) {
            loginUser!!.birthday = loginDto.userInfo.birthday
            loginUser!!.cityId = loginDto.userInfo.cityId
            loginUser!!.headId = loginDto.userInfo.headId
            loginUser!!.introduce = loginDto.userInfo.introduce
            loginUser!!.phone = loginDto.userInfo.phone
            loginUser!!.sex = loginDto.userInfo.sex
            loginUser!!.username = loginDto.userInfo.username
            loginUser!!.nickname = loginDto.userInfo.nickname
            loginUser!!.userId = loginDto.userInfo.userId
            loginUser!!.status = loginDto.userInfo.status
            loginUser?.newCityId = loginDto.userInfo.newCityId
        }
        // Persists the merged user so a later process start reads it back through getLoginUser.
        cacheLoginUser()
    }

    /**
     * Updates profile fields only. userId, token, authStatus and the chat credentials are left as
     * they were. A null dto just re-saves the current user.
     */
    fun setLoginUser(dto: UserInfoDto?) {
        loginUser = this.getLoginUser()

        if (dto != null) {
            loginUser!!.birthday = dto.birthday
            loginUser!!.cityId = dto.cityId
            loginUser!!.headId = dto.headId
            loginUser!!.introduce = dto.introduce
            loginUser!!.phone = dto.phone
            loginUser!!.sex = dto.sex
            loginUser!!.username = dto.username
            loginUser!!.nickname = dto.nickname
            loginUser!!.status = dto.status
        }
        cacheLoginUser()
    }

    /**
     * Does nothing when no user is in memory, so it never writes an empty loginUser entry.
     */
    fun cacheLoginUser() {
        if (loginUser != null) {
            PrefsStore.getInstance().putString("loginUser", gson.toJson(loginUser))
        }
    }

    /**
     * Gson returns null for empty input, so with nothing stored the second check creates a blank
     * LoginUser. Callers always get a non-null object.
     */
    fun getLoginUser(): LoginUser {
        if (loginUser == null) {
            loginUser = gson.fromJson(StringUtils.nullToEmpty(PrefsStore.getInstance().getString("loginUser")), LoginUser::class.java)
        }
        if (loginUser == null) {
            loginUser = LoginUser()
        }
        return loginUser as LoginUser
    }

    fun getTempCityId(): Int {
        if (tempCityId < 0) {
            // If PrefsStore returns a negative value, the cache stays "unloaded" and is re-read on
            // every call.
            tempCityId = PrefsStore.getInstance().getInt("tempCityId")
        }
        return tempCityId
    }

    fun setTempCityId(_cityId: Int) {
        PrefsStore.getInstance().putInt("tempCityId", _cityId)
        tempCityId = _cityId
    }

    /**
     * Read on every access with no memory copy. The key spelling businesscityDto must match
     * whatever else reads or writes it.
     */
    var businessCityDto: AllCityListDto
        get() = if (StringUtils.isNotEmpty(PrefsStore.getInstance().getStringOrDefault("businesscityDto", "")))
            Gson().fromJson(PrefsStore.getInstance().getStringOrDefault("businesscityDto", ""), AllCityListDto::class.java)
        else
            AllCityListDto()
        set(bean) {
            PrefsStore.getInstance().putString("businesscityDto", Gson().toJson(bean))
        }

    /**
     * Same pattern as businessCityDto: a stored JSON string or a new default CertCityConfigDto
     * when empty.
     */
    var certCityConfigDto: CertCityConfigDto
        get() = if (StringUtils.isNotEmpty(PrefsStore.getInstance().getStringOrDefault("certCityConfigDto", "")))
            Gson().fromJson(PrefsStore.getInstance().getStringOrDefault("certCityConfigDto", ""), CertCityConfigDto::class.java)
        else
            CertCityConfigDto()
        set(bean) {
            PrefsStore.getInstance().putString("certCityConfigDto", Gson().toJson(bean))
        }

    /**
     * The key carries the current login user's cityId, for example cityId 7 uses
     * certProcessSwitchDto7. Values saved for one city are not visible after the user's city
     * changes.
     */
    var standCertProcessSwitchDto: StandCertProcessSwitchDto
        get() = if (StringUtils.isNotEmpty(PrefsStore.getInstance().getStringOrDefault("certProcessSwitchDto${getLoginUser().cityId}", "")))
            Gson().fromJson(PrefsStore.getInstance().getStringOrDefault("certProcessSwitchDto${getLoginUser().cityId}", ""), StandCertProcessSwitchDto::class.java)
        else
            StandCertProcessSwitchDto()
        set(bean) {
            PrefsStore.getInstance().putString("certProcessSwitchDto${getLoginUser().cityId}", Gson().toJson(bean))
        }
}
