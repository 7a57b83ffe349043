/*
 * Describes one city entry and supplies static lookups over every known city. getAllCityList
 * builds a fresh list on each call: eight fixed entries first, then whatever getApiConfig on
 * LocalData's global config returns. Every static lookup rebuilds that list and scans it linearly,
 * returning the first match. A fixed entry therefore wins over a config entry with the same id.
 * Changes made to a returned fixed entry are lost on the next call, because each call creates new
 * objects.
 */
package com.velvivio.lbpet.base.dto;

import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.config.RegionUrls;
import com.velvivio.lbpet.base.utils.localstore.LocalData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpenCityListDto implements Serializable {
    private int id;//城市Id
    private String name;//城市名字
    private int pid;//城市pid
    /**
     * An Android resource id taken from R.mipmap.
     */
    private int resId;//城市资源id
    private String py;
    private boolean isSelect;
    /**
     * The fixed entries never set this field, so it stays 0 for them. Only config entries can
     * match the standard lookups below.
     */
    private int standard;//1 国标版，2 自定义1版
    /**
     * The fixed entries fill this from BaseUrls.
     */
    private String policeBaseApi;
    /**
     * The fixed entries fill this from RegionUrls.
     */
    private String policeBaseUrl;
    /**
     * Among the fixed entries, only 北京 and 益阳 set this to 1. The rest keep 0.
     */
    private int apiMod = 0;//0为普通api，1为h5
    /**
     * 必须的，使用的h5页面直接启动不需要页面，否则是包含者的页面，H5CommonActivity
     */
    private boolean needH5PageTitle = true;
    /**
     * None of the fixed entries set this, so for them it is null.
     */
    private String h5Url;//如果modApi 是 1的话需要指定url
    private int status;
    /**
     * Defaults to true and no fixed entry clears it. getOpenCityListDtoNew can therefore drop only
     * config entries that arrive with false.
     */
    private boolean enable = true;//是否可用

    private boolean canBuyCertCard = true;//能否买证卡

    public boolean getCanBuyCertCard() {
        return canBuyCertCard;
    }

    public void setCanBuyCertCard(boolean canBuyCertCard) {
        this.canBuyCertCard = canBuyCertCard;
    }

    public boolean isNeedH5PageTitle() {
        return needH5PageTitle;
    }

    public void setNeedH5PageTitle(boolean needH5PageTitle) {
        this.needH5PageTitle = needH5PageTitle;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public int getApiMod() {
        return apiMod;
    }

    public void setApiMod(int apiMod) {
        this.apiMod = apiMod;
    }

    public String getPoliceBaseApi() {
        return policeBaseApi;
    }

    public void setPoliceBaseApi(String policeBaseApi) {
        this.policeBaseApi = policeBaseApi;
    }

    public String getPoliceBaseUrl() {
        return policeBaseUrl;
    }

    public void setPoliceBaseUrl(String policeBaseUrl) {
        this.policeBaseUrl = policeBaseUrl;
    }

    public int getStandard() {
        return standard;
    }

    public void setStandard(int standard) {
        this.standard = standard;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Returns the first entry whose id matches, or null if none does. For example, 370800 returns
     * the fixed 济宁 entry, while an id present nowhere returns null.
     */
    public static OpenCityListDto getCityDto(int id) {
        for (OpenCityListDto openCityListDto : getAllCityList()) {
            if (openCityListDto.id == id) {
                return openCityListDto;
            }
        }
        return null;
    }

    public static List<OpenCityListDto> getAllCityList() {
        List<OpenCityListDto> openCityListDtos = new ArrayList<>();
        // A single variable is reused for every city. Each block assigns a new instance before
        // setting fields, because add keeps the reference: reusing the old object would overwrite
        // the entry already in the list.
        OpenCityListDto openCityListDto = new OpenCityListDto();

        //北京
        openCityListDto.setId(110100);
        openCityListDto.setName("北京");
        openCityListDto.setPy("Beijing");
        // Assigned directly to the field rather than through setApiMod. The effect is the same.
        openCityListDto.apiMod = 1;
        openCityListDto.setResId(R.mipmap.ydm_img_cs);
        openCityListDto.policeBaseApi = BaseUrls.bjpetDevUrl;
        openCityListDto.policeBaseUrl = RegionUrls.bjpetPolicyUrl;
        openCityListDtos.add(openCityListDto);

        //长沙
        openCityListDto = new OpenCityListDto();
        openCityListDto.setId(430100);
        openCityListDto.setName("长沙");
        openCityListDto.setPy("Changsha");
        openCityListDto.setResId(R.mipmap.ydm_img_cs);
        openCityListDto.policeBaseApi = BaseUrls.petDevUrl;
        openCityListDto.policeBaseUrl = RegionUrls.blankUrl2;
        openCityListDtos.add(openCityListDto);
        //济宁
        openCityListDto = new OpenCityListDto();
        openCityListDto.setId(370800);
        openCityListDto.setName("济宁");
        openCityListDto.setPy("Jining");
        openCityListDto.setResId(R.mipmap.ydm_img_jn);
        openCityListDto.policeBaseApi = BaseUrls.jnpetDevUrl;
        openCityListDto.policeBaseUrl = RegionUrls.jnpetPolicyUrl;
        openCityListDtos.add(openCityListDto);
        // 威海
        openCityListDto = new OpenCityListDto();
        openCityListDto.setId(371000);
        openCityListDto.setName("威海");
        openCityListDto.setPy("Weihai");
        openCityListDto.setResId(R.mipmap.ydm_img_wh);
        openCityListDto.policeBaseApi = BaseUrls.whpetDevUrl;
        openCityListDto.policeBaseUrl = RegionUrls.whpetPolicyUrl;
        openCityListDtos.add(openCityListDto);
        //衡水
        openCityListDto = new OpenCityListDto();
        openCityListDto.setId(131100);
        openCityListDto.setName("衡水");
        openCityListDto.setPy("Hengshui");
        openCityListDto.setResId(R.mipmap.ydm_img_wh);
        openCityListDto.policeBaseApi = BaseUrls.hspetDevUrl;
        openCityListDto.policeBaseUrl = RegionUrls.hspetPolicyUrl;
        openCityListDtos.add(openCityListDto);
        //淮南
        openCityListDto = new OpenCityListDto();
        openCityListDto.setId(340400);
        openCityListDto.setName("淮南");
        openCityListDto.setPy("Huainan");
        openCityListDto.setResId(R.mipmap.ydm_img_wh);
        openCityListDto.policeBaseApi = BaseUrls.hnpetDevUrl;
        openCityListDto.policeBaseUrl = RegionUrls.hnpetPolicyUrl;
        openCityListDtos.add(openCityListDto);

        // 益阳
        openCityListDto = new OpenCityListDto();
        openCityListDto.setId(430900);
        openCityListDto.setName("益阳");
        // This is the second fixed entry with apiMod 1, which getApiModCityDto relies on when
        // matching by mode.
        openCityListDto.apiMod = 1;
        openCityListDto.setPy("Yiyang");
        openCityListDto.setResId(R.mipmap.ydm_img_wh);
        openCityListDto.policeBaseApi = BaseUrls.yiypetDevUrl;
        openCityListDto.policeBaseUrl = RegionUrls.yypetPolicyUrl;
        openCityListDtos.add(openCityListDto);

        //日照
        openCityListDto = new OpenCityListDto();
        openCityListDto.setId(371100);
        openCityListDto.setName("日照");
        openCityListDto.setPy("RiZhao");
        openCityListDto.setResId(R.mipmap.ydm_img_wh);
        openCityListDto.policeBaseApi = BaseUrls.rizhaopetDevUrl;
        openCityListDto.policeBaseUrl = RegionUrls.rizhaopetPolicyUrl;
        openCityListDtos.add(openCityListDto);

        //增加配置后台数据
        openCityListDtos.addAll(LocalData.INSTANCE.getAppGlobalConfigDto().getApiConfig());

        return openCityListDtos;
    }


    /**
     * @return 显示可用的城市
     */
    public static List<OpenCityListDto> getOpenCityListDtoNew() {
        List<OpenCityListDto> openCityListDtos = new ArrayList<>();
        for (OpenCityListDto allCityDto : getAllCityList()) {
            if (allCityDto.enable) {
                openCityListDtos.add(allCityDto);
            }
        }
        return openCityListDtos;
    }

    /**
     * 获取城市接口模式信息
     *
     * @param cityId
     * @param apiModel
     * @return
     */
    public static OpenCityListDto getApiModCityDto(int cityId, int apiModel) {
        for (OpenCityListDto openCityListDto : getAllCityList()) {
            if (openCityListDto.id == cityId && openCityListDto.apiMod == apiModel) {
                return openCityListDto;
            }
        }
        return null;
    }


    /**
     * 国标城市，情况1+2+3
     *
     * @param cityId
     * @return
     */
    public static OpenCityListDto getStandardCityDto(int cityId) {
        for (OpenCityListDto openCityListDto : getAllCityList()) {
            if (openCityListDto.id == cityId && (openCityListDto.standard == 1 || openCityListDto.standard == 2 || openCityListDto.standard == 3)) {
                return openCityListDto;
            }
        }
        return null;
    }

    /**
     * 国标版
     *
     * @param cityId
     * @return
     */
    public static OpenCityListDto getStandardCityDto1(int cityId) {
        for (OpenCityListDto openCityListDto : getAllCityList()) {
            if (openCityListDto.id == cityId && openCityListDto.standard == 1) {
                return openCityListDto;
            }
        }
        return null;
    }

    /**
     * 自定义1版
     *
     * @param cityId
     * @return
     */
    public static OpenCityListDto getStandardCityDto2(int cityId) {
        for (OpenCityListDto openCityListDto : getAllCityList()) {
            if (openCityListDto.id == cityId && openCityListDto.standard == 2) {
                return openCityListDto;
            }
        }
        return null;
    }

    /**
     * Compares ids with cityListDto.getId(). A null argument throws on the first comparison, since
     * the list always holds at least the eight fixed entries.
     */
    public static boolean isOpenCity(AllCityListDto cityListDto) {
        for (OpenCityListDto openCityListDto : getAllCityList()) {
            if (openCityListDto.id == cityListDto.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any fixed or config entry has this id. An entry counts even if its enable is
     * false.
     */
    public static boolean isOpenCity(int cityId) {
        for (OpenCityListDto openCityListDto : getAllCityList()) {
            if (openCityListDto.id == cityId) {
                return true;
            }
        }
        return false;
    }
}
