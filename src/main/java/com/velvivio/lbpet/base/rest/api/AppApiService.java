/*
 * Declares the app's remote HTTP endpoints as one annotated interface for the restlib client
 * library. Each method maps to one backend path under the zcb-business, zcb-ucenter or zcb-file
 * services. Each call passes its input as an @Body object, or as @Path, @Field or @Header values.
 * The decoded reply arrives asynchronously through a RestCallback typed with the expected response
 * class, and each method returns a BaseUrlApiHandler. Several paths are bound by more than one
 * method with different body or result types, so a caller chooses the method by the type it wants
 * back.
 */
package com.velvivio.lbpet.base.rest.api;

import kotlin.Unit;

import cn.zalritra.restlib.RestCallback;
import cn.zalritra.restlib.annotation.Body;
import cn.zalritra.restlib.annotation.DELETE;
import cn.zalritra.restlib.annotation.Field;
import cn.zalritra.restlib.annotation.GET;
import cn.zalritra.restlib.annotation.Header;
import cn.zalritra.restlib.annotation.IgnoreToken;
import cn.zalritra.restlib.annotation.POST;
import cn.zalritra.restlib.annotation.PUT;
import cn.zalritra.restlib.annotation.Path;

import com.velvivio.lbpet.base.bean.AritcleDetailBean;
import com.velvivio.lbpet.base.bean.BreedDetailListBean;
import com.velvivio.lbpet.base.bean.BreedDetailModel;
import com.velvivio.lbpet.base.bean.BreedMathCategoryListBean;
import com.velvivio.lbpet.base.bean.BuyOrderListBean;
import com.velvivio.lbpet.base.bean.CustomServiceProblemDetailBean;
import com.velvivio.lbpet.base.bean.CustomerServiceProblemBean;
import com.velvivio.lbpet.base.bean.EvalutionKnowledgeBean;
import com.velvivio.lbpet.base.bean.GoodListBean;
import com.velvivio.lbpet.base.bean.GuardianPersonListBean;
import com.velvivio.lbpet.base.bean.InquiryHelperQuestionOptionsBean;
import com.velvivio.lbpet.base.bean.InsurancePolicyRecordDto;
import com.velvivio.lbpet.base.bean.MotionTrackBean;
import com.velvivio.lbpet.base.bean.MsgGuardianBean;
import com.velvivio.lbpet.base.bean.OrderBean;
import com.velvivio.lbpet.base.bean.PetBehaviorBean;
import com.velvivio.lbpet.base.bean.PetFoodDeatilInfoBeanList;
import com.velvivio.lbpet.base.bean.PetFoodDetailInfoBean;
import com.velvivio.lbpet.base.bean.PetNoListBean;
import com.velvivio.lbpet.base.bean.PetStatusBean;
import com.velvivio.lbpet.base.bean.RedeemcodePaySuccessBean;
import com.velvivio.lbpet.base.bean.SearchChosenBean;
import com.velvivio.lbpet.base.bean.SelectPetBean;
import com.velvivio.lbpet.base.bean.ShareAppBean;
import com.velvivio.lbpet.base.bean.getPaydataBean;
import com.velvivio.lbpet.base.dto.ActivityCouponDetailDto;
import com.velvivio.lbpet.base.dto.AddressDto;
import com.velvivio.lbpet.base.dto.AdvertisingDto;
import com.velvivio.lbpet.base.dto.AllDoctorInfoVideoList;
import com.velvivio.lbpet.base.dto.AllTypeDto;
import com.velvivio.lbpet.base.dto.AppConfigDto;
import com.velvivio.lbpet.base.dto.AppGlobalConfigDto;
import com.velvivio.lbpet.base.dto.AppVersionDto;
import com.velvivio.lbpet.base.dto.BannerListDto;
import com.velvivio.lbpet.base.dto.CardInfoListDto;
import com.velvivio.lbpet.base.dto.CityConfigDto;
import com.velvivio.lbpet.base.dto.ClassDoctorListDto;
import com.velvivio.lbpet.base.dto.CuteFunctionalpageInfoDto;
import com.velvivio.lbpet.base.dto.DogTrainingDto;
import com.velvivio.lbpet.base.dto.DogTrainningCategoryDto;
import com.velvivio.lbpet.base.dto.FunDesktopLabelDto;
import com.velvivio.lbpet.base.dto.FunDesktopWallPaperDto;
import com.velvivio.lbpet.base.dto.NewClassVideoDto;
import com.velvivio.lbpet.base.dto.PetAnnualSurveyPagingDto;
import com.velvivio.lbpet.base.dto.PetChangeRecordDto;
import com.velvivio.lbpet.base.dto.PetChangeRecordPagingDto;
import com.velvivio.lbpet.base.dto.PetRegisterDetailDto;
import com.velvivio.lbpet.base.dto.PlatformInfoDto;
import com.velvivio.lbpet.base.dto.SeeAuthInfoDto;
import com.velvivio.lbpet.base.dto.StandCertProcessSwitchDto;
import com.velvivio.lbpet.base.dto.UserConfigPetDto;
import com.velvivio.lbpet.base.dto.UserCouponDto;
import com.velvivio.lbpet.base.dto.WallPaperSliderDto;
import com.velvivio.lbpet.base.model.AuthInfoModel;
import com.velvivio.lbpet.base.model.BannerModel;
import com.velvivio.lbpet.base.model.CityConfigModel;
import com.velvivio.lbpet.base.model.CommonOperateModel;
import com.velvivio.lbpet.base.model.CommonPagingModel;
import com.velvivio.lbpet.base.model.CouponConditionModel;
import com.velvivio.lbpet.base.model.PlatformInfoModel;
import com.velvivio.lbpet.base.model.SyncRegisterModel;
import com.velvivio.lbpet.base.model.TransferApplyCheckModel;
import com.velvivio.lbpet.base.model.funDesktopWallPaperListModel;
import com.velvivio.lbpet.base.rest.entity.CheckCardDto;
import com.velvivio.lbpet.base.dto.ComprehensiveConfigDTO;
import com.velvivio.lbpet.base.dto.ConsultationDetailDto;
import com.velvivio.lbpet.base.dto.ConsultationDto;
import com.velvivio.lbpet.base.dto.ConsultationRecordDto;
import com.velvivio.lbpet.base.dto.ContactUsDto;
import com.velvivio.lbpet.base.dto.ContentDto;
import com.velvivio.lbpet.base.dto.DetectOneToManyDto;
import com.velvivio.lbpet.base.dto.DetectOneToOneDto;
import com.velvivio.lbpet.base.dto.DiseaseCaseDTO;
import com.velvivio.lbpet.base.dto.DiseaseCategoryDTO;
import com.velvivio.lbpet.base.dto.DiseaseQuestionComprehensiveDTO;
import com.velvivio.lbpet.base.dto.DoctorCourseVideoInfoDto;
import com.velvivio.lbpet.base.dto.DoctorHotWordSearchLabelDto;
import com.velvivio.lbpet.base.dto.DoctorInfoBriefDto;
import com.velvivio.lbpet.base.dto.DoctorInfoDto;
import com.velvivio.lbpet.base.dto.HeadlinePagingNewsDto;
import com.velvivio.lbpet.base.dto.InformationDto;
import com.velvivio.lbpet.base.dto.InquiryEvaluateDto;
import com.velvivio.lbpet.base.dto.IvyDiaryDetailDTO;
import com.velvivio.lbpet.base.dto.IvyGetUserDTO;
import com.velvivio.lbpet.base.dto.IvyMonthlyRecordDTO;
import com.velvivio.lbpet.base.dto.IvySkuDetailDTO;
import com.velvivio.lbpet.base.dto.LifeTopicDto;
import com.velvivio.lbpet.base.dto.LifeTopicInfoDto;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.MainSearchHotDto;
import com.velvivio.lbpet.base.dto.MerChanCommentDto;
import com.velvivio.lbpet.base.dto.MerChanDetailDto;
import com.velvivio.lbpet.base.dto.MerchantConfigDto;
import com.velvivio.lbpet.base.dto.MerchantListDto;
import com.velvivio.lbpet.base.dto.MerchantSpiderDto;
import com.velvivio.lbpet.base.dto.MessageDetailDto;
import com.velvivio.lbpet.base.dto.MyCollectDto;
import com.velvivio.lbpet.base.dto.MyMessageDto;
import com.velvivio.lbpet.base.dto.OpenCityListDto;
import com.velvivio.lbpet.base.dto.PageDto;
import com.velvivio.lbpet.base.dto.PetCardPageDto;
import com.velvivio.lbpet.base.dto.PetDto;
import com.velvivio.lbpet.base.dto.PetSafeFenceDto;
import com.velvivio.lbpet.base.dto.PopularPagingDTO;
import com.velvivio.lbpet.base.dto.PutImageDto;
import com.velvivio.lbpet.base.dto.SearchResultDto;
import com.velvivio.lbpet.base.dto.SportDotDataDto;
import com.velvivio.lbpet.base.dto.SystemMessageDetailDto;
import com.velvivio.lbpet.base.dto.UserAddressDto;
import com.velvivio.lbpet.base.dto.UserInfoDto;
import com.velvivio.lbpet.base.dto.WalkPetDetailDto;
import com.velvivio.lbpet.base.dto.WalkPetLogDto;
import com.velvivio.lbpet.base.dto.WeatherAirDto;
import com.velvivio.lbpet.base.dto.WxSendSmsDto;
import com.velvivio.lbpet.base.model.AdModel;
import com.velvivio.lbpet.base.model.AddCommentModel;
import com.velvivio.lbpet.base.model.AddIvyDiaryModel;
import com.velvivio.lbpet.base.model.AddPetModel;
import com.velvivio.lbpet.base.model.AddressQModel;
import com.velvivio.lbpet.base.model.AllTypeModel;
import com.velvivio.lbpet.base.model.AppComprehensiveAddModel;
import com.velvivio.lbpet.base.model.ArictleDetailModel;
import com.velvivio.lbpet.base.rest.entity.CheckCardModel;
import com.velvivio.lbpet.base.model.CheckVersionModel;
import com.velvivio.lbpet.base.model.ChosenSearchModel;
import com.velvivio.lbpet.base.model.CollectListModel;
import com.velvivio.lbpet.base.model.CommentReplyModel;
import com.velvivio.lbpet.base.model.CommonLikeModel;
import com.velvivio.lbpet.base.model.ConfigGlobalModel;
import com.velvivio.lbpet.base.model.ConsultationAddModel;
import com.velvivio.lbpet.base.model.ConsultationCommentAddModel;
import com.velvivio.lbpet.base.model.ConsultationDetailModel;
import com.velvivio.lbpet.base.model.ConsultationRecordsModel;
import com.velvivio.lbpet.base.model.ConsultationSupplementAddModel;
import com.velvivio.lbpet.base.model.CouponActivityModel;
import com.velvivio.lbpet.base.model.CourseDoctorIdModel;
import com.velvivio.lbpet.base.model.CreateOrderModel;
import com.velvivio.lbpet.base.model.CreatePetArchivesModel;
import com.velvivio.lbpet.base.model.CustomProblemFeekBackModel;
import com.velvivio.lbpet.base.model.DeleteGuardianModel;
import com.velvivio.lbpet.base.model.DeletePetModel;
import com.velvivio.lbpet.base.model.DetectOneToManyModel;
import com.velvivio.lbpet.base.model.DetectOneToOneModel;
import com.velvivio.lbpet.base.model.DianZanModel;
import com.velvivio.lbpet.base.model.DiscountModel;
import com.velvivio.lbpet.base.model.DiseaseConditionModel;
import com.velvivio.lbpet.base.model.ExchangeGiftModel;
import com.velvivio.lbpet.base.model.FeedbackAddModel;
import com.velvivio.lbpet.base.model.FenceAddOrModifModel;
import com.velvivio.lbpet.base.model.GetPaydataModel;
import com.velvivio.lbpet.base.model.GoodListModel;
import com.velvivio.lbpet.base.model.HandleGuardianMsgModel;
import com.velvivio.lbpet.base.model.IdCollectModel;
import com.velvivio.lbpet.base.model.IdModel;
import com.velvivio.lbpet.base.model.InfoModel;
import com.velvivio.lbpet.base.model.InformationModel;
import com.velvivio.lbpet.base.model.InquiryHelperOptionsModel;
import com.velvivio.lbpet.base.model.InsertMotionTrackModel;
import com.velvivio.lbpet.base.model.InviteGuardianModel;
import com.velvivio.lbpet.base.model.IvyPetAddModel;
import com.velvivio.lbpet.base.model.LifeContentConditionModel;
import com.velvivio.lbpet.base.model.LifeContentModel;
import com.velvivio.lbpet.base.model.ListRefreshModel;
import com.velvivio.lbpet.base.model.MerchantCommentModel;
import com.velvivio.lbpet.base.model.MerchantConditionModel;
import com.velvivio.lbpet.base.model.MerchantConfigModel;
import com.velvivio.lbpet.base.model.MerchantSpiderPaggingModel;
import com.velvivio.lbpet.base.model.MessageDetailModel;
import com.velvivio.lbpet.base.model.ModifyCheckCodeModel;
import com.velvivio.lbpet.base.model.ModifyPetModel;
import com.velvivio.lbpet.base.model.ModifyPhoneModel;
import com.velvivio.lbpet.base.model.ModifyPwdModel;
import com.velvivio.lbpet.base.model.ModifyPwdNewModel;
import com.velvivio.lbpet.base.model.NBSchemaUpdateModel;
import com.velvivio.lbpet.base.model.NewsConditionModel;
import com.velvivio.lbpet.base.model.OperateModel;
import com.velvivio.lbpet.base.model.OrderDetailModel;
import com.velvivio.lbpet.base.model.OrderModel;
import com.velvivio.lbpet.base.model.PagingModel;
import com.velvivio.lbpet.base.model.PetCardPageModel;
import com.velvivio.lbpet.base.model.PetChipNoModifyModel;
import com.velvivio.lbpet.base.model.PetFoodAddModel;
import com.velvivio.lbpet.base.model.PetFoodCategoryIdModel;
import com.velvivio.lbpet.base.model.PetFooterPrintModel;
import com.velvivio.lbpet.base.model.PetGpsModel;
import com.velvivio.lbpet.base.model.PetIdModel;
import com.velvivio.lbpet.base.model.PetInformationModel;
import com.velvivio.lbpet.base.model.PetNoAndCardNoModel;
import com.velvivio.lbpet.base.model.PetNoStatusListModel;
import com.velvivio.lbpet.base.model.PetNoStatusModel;
import com.velvivio.lbpet.base.model.PetRealTimeSwitchModel;
import com.velvivio.lbpet.base.model.PetbehaviorModel;
import com.velvivio.lbpet.base.model.PutImageModel;
import com.velvivio.lbpet.base.model.QueryOwnerPetModel;
import com.velvivio.lbpet.base.model.ReadSystemMessageModel;
import com.velvivio.lbpet.base.model.RefundModel;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.model.SearchCondition;
import com.velvivio.lbpet.base.model.ShareAppModel;
import com.velvivio.lbpet.base.model.SlideCourseVideoInSearchModel;
import com.velvivio.lbpet.base.model.SlideCourseVideoModel;
import com.velvivio.lbpet.base.model.SortingModel;
import com.velvivio.lbpet.base.model.SportDotDataModel;
import com.velvivio.lbpet.base.model.UpdateOwnInfoModel;
import com.velvivio.lbpet.base.model.UpdatePwdModel;
import com.velvivio.lbpet.base.model.UserAddressModel;
import com.velvivio.lbpet.base.model.WalkPetAddModel;
import com.velvivio.lbpet.base.model.WalkPetMotionCountModel;
import com.velvivio.lbpet.base.model.WalkPetMotionLogConditionModel;
import com.velvivio.lbpet.base.model.WeChatLoginModel;
import com.velvivio.lbpet.base.model.WxChatRegisterModel;
import com.velvivio.lbpet.base.model.ZcbBindCardModel;
import com.velvivio.lbpet.base.rest.handler.BaseUrlApiHandler;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.zcj_common_libs.http.request.NoticeRequest;
import com.velvivio.zcbproject.bean.PetFoodCategoryListBean;
import com.velvivio.zcbproject.bean.PetFooterPrintBean;
import com.velvivio.zcbproject.bean.PetGpsBean;

import java.util.List;

public interface AppApiService {

    //获取全局配置
    @POST(value = "zcb-business/app/config_custom/")
    BaseUrlApiHandler fetchGlobalConfig(@Body ConfigGlobalModel req, RestCallback<AppGlobalConfigDto> callback);

    // 查询地址列表
    @POST(value = "zcb-business/app/user_address/paging")
    BaseUrlApiHandler pageUserAddresses(@Body PagingModel<Unit, Unit> req, RestCallback<PageDto<UserAddressDto>> callback);

    // 修改用户信息
    @PUT(value = "zcb-ucenter/app/user/modify")
    BaseUrlApiHandler updateOwnInfo(@Body UpdateOwnInfoModel req, RestCallback<UserInfoDto> callback);

    //问诊记录列表
    @POST(value = "zcb-business/app/consultation/getRecordByUser")
    BaseUrlApiHandler pageUserConsultations(@Body PagingModel<ConsultationRecordsModel, Unit> req, RestCallback<PageDto<ConsultationRecordDto>> callback);

    //添加用户地址
    @POST(value = "zcb-business/app/user_address/add")
    BaseUrlApiHandler addUserAddress(@Body UserAddressModel request, RestCallback<Long> extraCallback);

    // 修改用户地址
    @POST(value = "zcb-business/app/user_address/modify")
    BaseUrlApiHandler modifyUserAddress(@Body UserAddressModel request, RestCallback<String> extraCallback);

    //apk版本更新信息获取
    @POST(value = "zcb-business/common/aver_config/info")
    BaseUrlApiHandler fetchAppVersion(@Body CheckVersionModel versionModel, RestCallback<AppVersionDto> callback);

    /**
     * 疾病分类信息
     */
    @POST(value = "zcb-business/app/disease/diagnose/category/all")
    BaseUrlApiHandler listDiseaseCategories(@Body NoticeRequest versionModel, RestCallback<List<DiseaseCategoryDTO>> callback);

    /**
     * 疾病问诊case信息
     */
    //根据条件分页查询案例
    @POST(value = "zcb-business/app/disease/diagnose/case/paging")
    BaseUrlApiHandler pageDiseaseCases(@Body PagingModel<DiseaseConditionModel, Void> versionModel, RestCallback<PageDto<DiseaseCaseDTO>> callback);


    /**
     * 疾病问诊case 详情信息
     */
    //根据id查询案例
    @POST(value = "zcb-business/app/disease/diagnose/case/info")
    BaseUrlApiHandler fetchDiseaseCaseDetail(@Body IdModel versionModel, RestCallback<DiseaseCaseDTO> callback);


    /**
     * 疾病问诊list信息
     */
    //根据条件分页查询疾病问诊
    @POST(value = "zcb-business/app/disease/diagnose/popular/paging")
    BaseUrlApiHandler pagePopularDiseases(@Body PagingModel<DiseaseConditionModel, Void> versionModel, RestCallback<PageDto<PopularPagingDTO>> callback);

    /**
     * 医生信息详情
     */
    //查询医生根据id
    @POST(value = "zcb-business/app/doctor/info")
    BaseUrlApiHandler fetchDoctorInfo(@Body IdModel versionModel, RestCallback<DoctorInfoDto> callback);

    /**
     * 推荐热词
     */
    //查询推荐热词
    @POST(value = "zcb-business/app/hotWord/getHotWordList")
    BaseUrlApiHandler listHotSearchWords(@Body BaseReq versionModel, RestCallback<List<MainSearchHotDto>> callback);

    /**
     * 查询入住商户接口
     */
    //查询入住商户接口
    @POST(value = "zcb-business/app/merchant/defaultOrderPage")
    BaseUrlApiHandler pageDefaultMerchants(@Body PagingModel<MerchantConditionModel,Void> versionModel, RestCallback<PageDto<MerChanDetailDto>> callback);


    /**
     * 首页搜索
     */
    @POST(value = "zcb-business/app/indexSearch/paging")
    BaseUrlApiHandler pageSearchResults(@Body PagingModel<SearchCondition,Void> req, RestCallback<SearchResultDto> callback);

    /**
     * 病例咨询记录
     */
    @POST(value = "zcb-business/app/consultation/listByUser")
    BaseUrlApiHandler getConsultationList( @Body BaseReq versionModel, RestCallback<List<ConsultationDto>> callback);

    /**
     * 病例评分记录
     */
    //病例评分记录
    @POST(value = "zcb-business/app/consultation/list")
    BaseUrlApiHandler listConsultationEvaluations( @Body BaseReq versionModel, RestCallback<List<InquiryEvaluateDto>> callback);

    /**
     * 猫狗品种接口
     */
    //猫狗品种接口
    @POST(value = "/zcb-business/common/dictionary/pet_breed")
    BaseUrlApiHandler listPetBreeds(@Body AllTypeModel req, RestCallback<List<AllTypeDto>> callback);


    /**
     * 猫狗毛色接口
     */
    //猫狗毛色接口
    @POST(value = "/zcb-business/common/dictionary/pet_color")
    BaseUrlApiHandler listPetColors(@Body AllTypeModel req, RestCallback<List<AllTypeDto>> callback);

    /**
     * 条件搜索品类别
     */
    //品类别接口
    @POST(value = "zcb-business/app/disease/diagnose/comprehensive/listByCategoryId")
    BaseUrlApiHandler listComprehensiveByCategory(@Body IdModel req, RestCallback<ComprehensiveConfigDTO> callback);

    /**
     * 条件分页问答
     */
    @POST(value = "zcb-business/app/common_question/paging")
    BaseUrlApiHandler pageCommonQuestions(@Body PagingModel<Unit, Unit> req, RestCallback<CustomerServiceProblemBean> callback);

    /**
     * 每日推荐信息
     */
    //每日推荐信息
    @POST(value = "zcb-business/app/article_new/recent_news_paging")
    BaseUrlApiHandler pageRecentNews(@Body PagingModel<NewsConditionModel, Unit> req, RestCallback<HeadlinePagingNewsDto> callback);

    /**
     * 查询所有品种指南
     */
    //查询所有品种指南
    @POST(value = "/zcb-business/app/pet_guide/listAll")
    BaseUrlApiHandler listAllBreeds(@Body BaseReq req, RestCallback<List<BreedMathCategoryListBean>> callback);

    /**
     * 查询品种指南列表
     */
    //查询品种指南列表
    @POST(value = "/zcb-business/app/pet_guide/listInfo")
    BaseUrlApiHandler listBreedDetails(@Body BreedDetailModel req, RestCallback<List<BreedDetailListBean>> callback);

    /**
     * 根据城市id 获取广告信息
     */
    //获取广告信息
    @POST(value = "zcb-business/app/advertising/getAdvertisingByCityIdUnToken")
    BaseUrlApiHandler fetchAdvertising(@Body AdModel req, RestCallback<AdvertisingDto> callback);

    /**
     * 课程详情
     */
    @POST(value = "zcb-business//app/curriculum/info")
    BaseUrlApiHandler fetchCurriculumInfo(@Body IdModel req, RestCallback<DoctorInfoDto.MerchantDoctorCurriculumDTOSBean> callback);


    /**
     * 资讯列表接口
     */
    //资讯列表接口
    @POST(value = "/zcb-business/app/article_new/index/get_chosen_List")
    BaseUrlApiHandler listChosenSearch(@Body ChosenSearchModel req, RestCallback<SearchChosenBean> callback);

    /**
     * 资讯评论列表
     */
    @POST(value = "/zcb-business/app/article_new/comment_paging")
    BaseUrlApiHandler pageArticleComments(@Body ListRefreshModel req, RestCallback<EvalutionKnowledgeBean> callback);

    /**
     * 资讯详情
     */
    @POST(value = "/zcb-business/app/article_new/info_ext")
    BaseUrlApiHandler getArticleDetail(@Body ArictleDetailModel req, RestCallback<AritcleDetailBean> callback);


    /**
     * 福利券活动查询
     */
    //福利券活动查询
    @POST(value = "zcb-business/app/activity_coupon/query")
    BaseUrlApiHandler queryActivityCoupon(@Body CouponActivityModel req, RestCallback<ActivityCouponDetailDto> callback);


    /**
     * 查询商户详情
     */
    //查询商户详情
    @POST(value = "zcb-business/app/merchant/detail")
    BaseUrlApiHandler getMerchantDetail(@Body IdModel req, RestCallback<MerChanDetailDto> callback);

    /**
     * 根据医生id获取医生信息
     */
    //根据医生id获取医生信息
    @POST(value = "/zcb-business/app/petdoctor/getDoctorById")
    BaseUrlApiHandler fetchDoctorById(@Body IdCollectModel req, RestCallback<DoctorInfoBriefDto> callback);

    /**
     * 根据视频id获取视频信息
     */
    //根据视频id获取视频信息
    @POST(value = "/zcb-business/app/video/getVideoById")
    BaseUrlApiHandler fetchVideoById(@Body IdCollectModel req, RestCallback<DoctorCourseVideoInfoDto.Bean> callback);

    /**
     * 条件分页查询医生课程视频
     */
    @POST(value = "zcb-business/app/video/getVideoPageListByCondition")
    BaseUrlApiHandler getDoctorCourseVideoList(@Body PagingModel<CourseDoctorIdModel, Void> req, RestCallback<DoctorCourseVideoInfoDto> callback);

    /**
     * 查询商户部分信息服务接口
     */
    //查询商户部分信息服务接口
    @POST(value = "zcb-business/app/merchant/spider_pagging")
    BaseUrlApiHandler pageMerchantSpiders(@Body PagingModel<MerchantSpiderPaggingModel, Void> req, RestCallback<PageDto<MerchantSpiderDto>> callback);

    /**
     * 领取优惠券
     */
    @POST(value = "zcb-business/app/coupon/receive")
    BaseUrlApiHandler receiveCoupon(@Body IdModel req, RestCallback<String> callback);

    /**
     * 物联卡续费
     */
    //物联卡续费
    @POST(value = "/zcb-business/app/order/create_order/zcb_card_use_renew")
    BaseUrlApiHandler createCardRenewOrder(@Body CreateOrderModel req, RestCallback<OrderBean> callback);

    /**
     * 获取物联卡信息
     */
    //物联卡信息
    @POST(value = "zcb-business/app/zcb_card_use/info")
    BaseUrlApiHandler fetchCardUseInfo(@Body CheckCardModel req, RestCallback<CheckCardDto> callback);

    /**
     * 查询活动优惠券
     */
    //查询活动优惠券
    @POST(value = "zcb-business/app/activity_coupon/query_detail")
    BaseUrlApiHandler fetchActivityCouponDetail(@Body IdModel req, RestCallback<ActivityCouponDetailDto> callback);

    /**
     * 获取用户信息
     */
    @POST(value = "zcb-ucenter/app/user/info")
    BaseUrlApiHandler fetchUserInfo(@Body InfoModel req, RestCallback<UserInfoDto> callback);

    /**
     * 获取宠物信息
     */
    //获取宠物信息
    @POST(value = "/zcb-business/app/pet/info")
    BaseUrlApiHandler getPetInfo(@Body InformationModel req, RestCallback<InformationDto> callback);

    /**
     * 问诊引导问题选项列表
     */
    //问诊引导问题选项列表
    @POST(value = "zcb-business/app/consultation_guide_question/get_question_by_pet_type")
    BaseUrlApiHandler listInquiryQuestionOptions(@Body InquiryHelperOptionsModel req, RestCallback<List<InquiryHelperQuestionOptionsBean>> callback);

    /**
     * 插入运动轨迹
     */
    @POST(value = "zcb-business/app/walk_pet/insert_motion_track")
    BaseUrlApiHandler insertMotionTrack(@Body InsertMotionTrackModel req, RestCallback<String> callback);

    /**
     * 创建订单
     */
    //创建订单
    @POST(value = "/zcb-business/app/order/create")
    BaseUrlApiHandler createOrder(@Body CreateOrderModel req, RestCallback<OrderBean> callback);

    /**
     * 生成宠物档案
     */
    @POST(value = "zcb-business/app/nosePrint/petArchives")
    BaseUrlApiHandler createPetArchives(@Body CreatePetArchivesModel req, RestCallback<String> callback);

    /**
     * 判断宠物是否绑定物联卡
     */
    @POST(value = "zcb-business/app/pet/is_bind_led_card")
    BaseUrlApiHandler checkLedCardBound(@Body BaseReq req, RestCallback<String> callback);

    /**
     * 常见问题反馈
     */
    //常见问题反馈
    @POST(value = "zcb-business/app/common_question/feedBack")
    BaseUrlApiHandler submitProblemFeedback(@Body CustomProblemFeekBackModel req, RestCallback<String> callback);

    /**
     * 删除看护成员
     */
    //删除看护成员
    @POST(value = "zcb-business/app/pet/card_plus/guardian/delete")
    BaseUrlApiHandler deleteCardGuardian(@Body DeleteGuardianModel req, RestCallback<String> callback);

    /**
     * 完成问诊
     */
    @PUT(value = "zcb-business/app/consultation/complete")
    BaseUrlApiHandler completeConsultation(@Body IdCollectModel req, RestCallback<String> callback);


    /**
     * 删除宠物
     */
    //删除宠物
    @DELETE(value = "/zcb-business/app/pet/delete")
    BaseUrlApiHandler deletePet(@Body DeletePetModel req, RestCallback<String> callback);


    /**
     * 一对多鼻纹识别
     */
    //一对多鼻纹识别
    @POST(value = "zcb-business/app/nosePrint/detectOneToMany")
    BaseUrlApiHandler detectNoseOneToMany(@Body DetectOneToManyModel req, RestCallback<List<DetectOneToManyDto>> callback);

    /**
     * 一对一鼻纹识别
     */
    @POST(value = "zcb-business/app/nosePrint/detectOneByCheckPet")
    BaseUrlApiHandler detectNoseOneToOne(@Body DetectOneToOneModel req, RestCallback<DetectOneToOneDto> callback);

    /**
     * 获取综合疾病问诊结果
     */
    //获取综合疾病问诊结果
    @POST(value = "zcb-business/app/disease/diagnose/comprehensive/add")
    BaseUrlApiHandler addComprehensiveDiagnosis(@Body AppComprehensiveAddModel req, RestCallback<DiseaseQuestionComprehensiveDTO> callback);

    /**
     * 点赞文章
     */
    //点赞文章
    @POST(value = "/zcb-business/app/article_new/like")
    BaseUrlApiHandler likeArticle(@Body DianZanModel req, RestCallback<String> callback);

    /**
     * 查询我的订单
     */
    //查询订单
    @POST(value = "/zcb-business/app/order/list")
    BaseUrlApiHandler getBuyOrderList(@Body DiscountModel req, RestCallback<BuyOrderListBean> callback);

    /**
     * 获取订单详情
     */
    //获取订单详情信息
    @POST(value = "/zcb-business/app/order/info")
    BaseUrlApiHandler fetchOrderInfo(@Body OrderDetailModel req, RestCallback<OrderBean> callback);

    /**
     * 创建购物订单
     */
    //创建订单
    @POST(value = "zcb-business/app/order/create_order/shopping")
    BaseUrlApiHandler createShoppingOrder(@Body OrderModel req, RestCallback<OrderBean> callback);

    /**
     * 兑换礼品
     */
    @POST(value = "zcb-business/ivy/user_exchange/exchangeGift")
    BaseUrlApiHandler exchangeGift(@Body ExchangeGiftModel req, RestCallback<String> callback);


    /**
     * 获取兑换券支付后的信息
     */
    //获取支付成功详情
    @POST(value = "/zcb-business/common/redeemCode/pay_success")
    BaseUrlApiHandler fetchRedeemPaySuccess(@Body OrderDetailModel req, RestCallback<RedeemcodePaySuccessBean> callback);

    /**
     * 商家配置
     */
    @POST(value = "zcb-business/app/nose/config/obtainMerchantConfig")
    BaseUrlApiHandler listMerchantConfigs(@Body MerchantConfigModel req, RestCallback<List<MerchantConfigDto>> callback);


    /**
     * 添加遛宠记录
     */
    @POST(value = "zcb-business/app/walk_pet/add")
    BaseUrlApiHandler addWalkPetLog(@Body WalkPetAddModel req, RestCallback<WalkPetLogDto> callback);

    /**
     * 物联卡绑定宠物
     */
    //物联卡绑定宠物
    @POST(value = "zcb-business/app/pet/bind_card_info")
    BaseUrlApiHandler bindCard(@Body ZcbBindCardModel req, RestCallback<String> callback);

    /**
     * 绑定宠物芯片
     */
    //绑定宠物芯片
    @POST(value = "/zcb-business/app/pet/bind_chip_info")
    BaseUrlApiHandler bindPetChip(@Body PetChipNoModifyModel req, RestCallback<String> callback);

    /**
     * 宠物粮食反馈
     */
    @POST(value = "/zcb-business/app/feedback/add")
    BaseUrlApiHandler addPetFoodFeedback(@Body PetFoodAddModel req, RestCallback<String> callback);

    /**
     * 获取宠物足迹
     */
    @POST(value = "/zcb-business/app/pet_locate/footprint")
    BaseUrlApiHandler listPetFootprints(@Body PetFooterPrintModel req, RestCallback<List<PetFooterPrintBean>> callback);

    /**
     * 根据宠物id查询粮食详情数据
     */
    @POST(value = "/zcb-business/app/pet_food_detail/info")
    BaseUrlApiHandler fetchPetFoodDetail(@Body PetIdModel req, RestCallback<PetFoodDetailInfoBean> callback);

    /**
     * 根据分类分页查询粮食列表
     */
    @POST(value = "/zcb-business/app/pet_food_detail/paging")
    BaseUrlApiHandler pagePetFoodDetails(@Body PetFoodCategoryIdModel req, RestCallback<PetFoodDeatilInfoBeanList> callback);

    /**
     * 获取宠物粮食分类列表
     */
    //获取宠物粮食分类列表
    @POST(value = "/zcb-business/app/pet_food_category/list")
    BaseUrlApiHandler listPetFoodCategories(@Body BaseReq req, RestCallback<List<PetFoodCategoryListBean>> callback);

    /**
     * 蓝钧宠物信息列表
     */
    @POST(value = "zcb-business/app/pet/lanJun/list")
    BaseUrlApiHandler listLanJunPets(@Body PetInformationModel req, RestCallback<List<PetDto>> callback);

    /**
     * 宠物最新动态
     */
    //宠物最新动态
    @POST(value = "/zcb-business/app/v9news/paging")
    BaseUrlApiHandler getPetBehaviorList(@Body PetbehaviorModel req, RestCallback<PetBehaviorBean> callback);

    /**
     * 联系我们列表获取
     */
    @POST(value = "zcb-business/app/contact_us/list")
    BaseUrlApiHandler listContactUs(@Body BaseReq req, RestCallback<List<ContactUsDto>> callback);
    /**
     * 获取宠物当前gps信息
     */
    //获取宠物当前gps信息
    @POST(value = "/zcb-business/app/pet_locate/realtime")
    BaseUrlApiHandler fetchPetRealtimeGps(@Body PetGpsModel req, RestCallback<PetGpsBean> callback);

    /**
     * 刷新gps信息
     */
    //刷新gps信息
    @POST(value = "/zcb-business/app/pet_locate/refresh")
    BaseUrlApiHandler refreshPetGps(@Body PetGpsModel req, RestCallback<String> callback);

    /**
     * 修改gps实时监听开关
     */
    //修改gps实时监听开关
    @POST(value = "/zcb-business/app/pet_locate/realtime_switch")
    BaseUrlApiHandler switchRealtimeLocation(@Body PetRealTimeSwitchModel req, RestCallback<String> callback);

    /**
     * 添加宠物
     */
    //添加宠物
    @POST(value = "/zcb-business/app/pet/add")
    BaseUrlApiHandler addPet(@Body AddPetModel req, RestCallback<String> callback);

    /**
     * 编辑宠物
     */
    //编辑宠物
    @PUT(value = "/zcb-business/app/pet/modify")
    BaseUrlApiHandler modifyPet(@Body ModifyPetModel req, RestCallback<String> callback);

    /**
     * 添加电子围栏
     */
    @POST(value = "zcb-business/app/safe-fence/add")
    BaseUrlApiHandler addSafeFence(@Body FenceAddOrModifModel req, RestCallback<String> callback);

    /**
     * 修改电子围栏
     */
    @PUT(value = "zcb-business/app/safe-fence/modify")
    BaseUrlApiHandler modifySafeFence(@Body FenceAddOrModifModel req, RestCallback<String> callback);

    /**
     * 发送注册验证码
     */
    //发送注册验证码
    @POST(value = "/zcb-ucenter/app/user/send_sms_code")
    @IgnoreToken
    BaseUrlApiHandler sendRegisterSmsCode(@Body RegisterCodeModel req, RestCallback<String> callback);

    /**
     * 发送微信页面验证码
     */
    @POST(value = "/zcb-ucenter/app/user/send_sms_code_wx")
    BaseUrlApiHandler sendWxSmsCode(@Body RegisterCodeModel req, RestCallback<WxSendSmsDto> callback);

    /**
     * 修改用户手机号
     */
    //修改用户手机
    @PUT(value = "/zcb-ucenter/app/user/update_phone")
    BaseUrlApiHandler updatePhone(@Body ModifyPhoneModel req, RestCallback<String> callback);

    /**
     * 发送退款请求
     */
    //发送退款信息
    @POST(value = "zcb-business/app/refund/add")
    BaseUrlApiHandler addRefund(@Body RefundModel req, RestCallback<String> callback);

    /**
     * 修改密码
     */
    //修改密码
    @PUT(value = "zcb-ucenter/app/user/password_modify")
    BaseUrlApiHandler modifyPassword(@Body ModifyPwdModel req, RestCallback<String> callback);

    /**
     * 更新NB设备模式
     */
    @POST(value = "zcb-business/app/pet_locate_device/nb/schema_update")
    BaseUrlApiHandler updateNbSchema(@Body NBSchemaUpdateModel req, RestCallback<String> callback);

    /**
     * 校验验证码
     */
    //校验验证码
    @PUT(value = "zcb-ucenter/app/user/check_code")
    BaseUrlApiHandler verifyCheckCode(@Body ModifyCheckCodeModel req, RestCallback<String> callback);

    /**
     * 注册
     */
    @POST(value = "/zcb-ucenter/app/user/register")
    @IgnoreToken
    BaseUrlApiHandler registerUser(@Body RegisterModel req, RestCallback<String> callback);

    /**
     * 修改密码
     */
    //修改密码
    @PUT(value = "zcb-ucenter/app/user/password_update")
    BaseUrlApiHandler updatePassword(@Body ModifyPwdNewModel req, RestCallback<String> callback);
    // 首页运动数据统计
    @POST(value = "zcb-business/app/walk_pet/index_motion_count")
    BaseUrlApiHandler fetchWalkPetDetail(@Body PetNoAndCardNoModel req, RestCallback<WalkPetDetailDto> callback);


    /**
     * 运动打点信息获取
     */
    //运动打点信息获取
    @POST(value = "zcb-business/app/walk_pet/index_detail")
    BaseUrlApiHandler fetchWalkDetail(@Body SportDotDataModel versionModel, RestCallback<SportDotDataDto> callback);

    /**
     * 列出所有宠物
     */
    //列出所有宠物
    @POST(value = "/zcb-business/app/pet/list")
    BaseUrlApiHandler getPetList(@Body BaseReq versionModel, RestCallback<List<SelectPetBean>> callback);

    /**
     * 宠物id+物联卡id状态列表
     */
    //宠物id+物联卡id状态列表
    @POST(value = "zcb-business/app/zcb_card_use/info_list")
    BaseUrlApiHandler listCardInfos(@Body PetNoStatusListModel req, RestCallback<List<CardInfoListDto>> callback);


    /**
     * 查询宠物列表
     */
    @POST(value = "/zcb-business/app/pet/list")
    BaseUrlApiHandler listPets(@Body PetInformationModel req, RestCallback<List<PetDto>> callback);

    /**
     * 查询宠物列表
     */
    @POST(value = "zcb-business/app/pet/list")
    BaseUrlApiHandler listPetInformation(@Body PetInformationModel req, RestCallback<List<PetDto>> callback);

    /**
     * 根据petNo查询物联卡状态
     */
    @POST(value = "/zcb-business/common/zcb_card/status")
    BaseUrlApiHandler getPetCardStatus(@Body PetNoStatusModel req, RestCallback<PetStatusBean> callback);

    // 获取电子围栏列表
    @GET(value = "zcb-business/app/safe-fence/list/{petNo}/{cardNo}")
    BaseUrlApiHandler listSafeFences(@Path("petNo") String petNo,
                                           @Path("cardNo") String cardNo,
                                           RestCallback<List<PetSafeFenceDto>> callback);

    // 删除电子围栏
    @DELETE(value = "zcb-business/app/safe-fence/delete/{fenceId}")
    BaseUrlApiHandler deleteSafeFence(@Path("fenceId") String fenceId, RestCallback<String> callback);

    // 电子围栏开关
    @PUT(value = "zcb-business/app/safe-fence/switch/{fenceId}/{isEnabled}")
    BaseUrlApiHandler switchSafeFence(@Path("fenceId") String fenceId, @Path("isEnabled") String isEnabled, RestCallback<String> callback);

    // 上传运动计数
    @POST(value = "zcb-business/app/walk_pet/insert_motion_count")
    BaseUrlApiHandler uploadMotionCount(@Body List<WalkPetMotionCountModel> list, RestCallback<String> callback);

    // 获取运动轨迹
    @POST(value = "zcb-business/app/walk_pet/get_motion_track")
    BaseUrlApiHandler listMotionTracks(@Body BaseReq req, RestCallback<List<MotionTrackBean>> callback);
    // 获取省份列表
    @POST(value = "zcb-ucenter/common/area/get_all_province")
    BaseUrlApiHandler listProvinces(@Body AddressQModel request, RestCallback<List<AddressDto>> extraCallback);

    // 获取下一级地区列表
    @POST(value = "zcb-ucenter/common/area/get_next_level_list")
    BaseUrlApiHandler getSubAreaList(@Body AddressQModel request, RestCallback<List<AddressDto>> extraCallback);

    //开通城市列表
    @POST(value = "/zcb-ucenter/common/open_area/open_city_list")
    BaseUrlApiHandler listOpenCities(@Body BaseReq request, RestCallback<List<OpenCityListDto>> extraCallback);

    // 增加推送计数
    @POST(value = "zcb-business/app/push_settings/incrementPushCount")
    BaseUrlApiHandler incrementPushCount(@Field("msgId") String msgId, RestCallback<String> extraCallback);

    /**
     * 微信注册
     */
    @POST(value = "zcb-ucenter/app/user/wxRegister")
    BaseUrlApiHandler registerWithWeChat(@Body WxChatRegisterModel request, RestCallback<LoginDto> extraCallback);

    /**
     * 登录
     */
    @POST(value = "/zcb-ucenter/app/user/login")
    BaseUrlApiHandler loginWithPassword(@Header("Authorization") String base64EnAccount, @Body BaseReq request, RestCallback<LoginDto> callback);

    // 验证码登录
    @POST(value = "/zcb-ucenter/app/user/sms_code_login")
    BaseUrlApiHandler loginWithSmsCode(@Header("Authorization") String base64EnAccount, @Body BaseReq request, RestCallback<LoginDto> callback);


    /**
     * 创建线下订单
     */
    @POST(value = "/zcb-business/app/order/createOfflineOrder")
    BaseUrlApiHandler createOfflineOrder(@Body CreateOrderModel req, RestCallback<OrderBean> callback);

    /**
     * 微信订单支付数据
     */
    @POST(value = "/zcb-business/app/order/getWxPayParam")
    BaseUrlApiHandler fetchWxPayParams(@Body GetPaydataModel req, RestCallback<getPaydataBean> callback);

    /**
     * Removes a life-content entry with an HTTP DELETE that carries the target in an IdModel body,
     * as deletePet and deleteUserAddress also do. deleteSafeFence instead puts its id into the URL
     * path. This path sits under life_content, while the add, info and paging methods for posts
     * use life_content_new. The reply is handed to the callback as a plain String.
     */
    @DELETE(value = "zcb-business/app/life_content/delete")
    BaseUrlApiHandler deleteLifeContent(@Body IdModel req, RestCallback<String> callback);

    /**
     * 看护成员列表
     */
    @POST(value = "zcb-business/app/pet/card_plus/guardian/list")
    BaseUrlApiHandler listGuardians(@Body InviteGuardianModel req, RestCallback<List<GuardianPersonListBean>> callback);

    /**
     * 删除关注
     */
    @POST(value = "zcb-business/app/pet/card_plus/care/delete")
    BaseUrlApiHandler deleteCareGuardian(@Body DeleteGuardianModel req, RestCallback<String> callback);

    /**
     * 商品列表
     */
    @POST(value = "/zcb-business/app/product/list_card_for_user")
    BaseUrlApiHandler listCardProducts(@Body GoodListModel req, RestCallback<List<GoodListBean>> callback);

    /**
     * 物联卡邀请看护成员
     */
    @POST(value = "zcb-business/app/pet/card_plus/guardian/invite")
    BaseUrlApiHandler inviteGuardian(@Body InviteGuardianModel req, RestCallback<String> callback);

    // 获取消息列表
    @POST(value = "zcb-business/app/pet/card_plus/guardian/get_msg")
    BaseUrlApiHandler listGuardianMessages(@Body NoticeRequest req,
                                           RestCallback<List<MsgGuardianBean>> callback);

    //处理消息
    @POST(value = "zcb-business/app/pet/card_plus/guardian/handle_msg")
    BaseUrlApiHandler handleGuardianMessage(@Body HandleGuardianMsgModel req,
                                            RestCallback<String> callback);

    /**
     * 微信登录
     */
    @POST(value = "zcb-ucenter/app/user/weChatLogin")
    BaseUrlApiHandler loginWithWeChat(@Body WeChatLoginModel request, RestCallback<LoginDto> callback);


    /**
     * 删除评论
     */
    @POST(value = "zcb-business/app/comment/delete")
    BaseUrlApiHandler deleteComment(@Body IdCollectModel request, RestCallback<String> callback);

    /**
     * 评论详情
     */
    @POST(value = "zcb-business/app/comment/info")
    BaseUrlApiHandler fetchCommentDetail(@Body MessageDetailModel request, RestCallback<MessageDetailDto> callback);

    /**
     * 回复评论
     */
    @POST(value = "zcb-business/app/comment/add")
    BaseUrlApiHandler addCommentReply(@Body CommentReplyModel request, RestCallback<String> callback);


    //分页获取评论
    @POST(value = "zcb-business/app/comment/paging")
    BaseUrlApiHandler getCommentList(@Body MerchantCommentModel request,
                                           RestCallback<MerChanCommentDto> callback);

    /**
     * 条件搜索查询
     */
    //条件搜索查询
    @POST(value = "zcb-business/app/merchant/list")
    BaseUrlApiHandler pageMerchants(@Body PagingModel<MerchantConditionModel, Unit> req, RestCallback<MerchantListDto> extraCallback);

    /**
     * 查询所有物联卡
     */
    @POST(value = "zcb-business/app/zcb_card_use/owner_paginate")
    BaseUrlApiHandler getPetCardPage(@Body PetCardPageModel req,
                                        RestCallback<PetCardPageDto> extraCallback);
    // 反馈
    @POST(value = "/zcb-business/app/feedback/add")
    BaseUrlApiHandler addFeedback(@Body FeedbackAddModel request, RestCallback<String> extraCallback);


    //发表领养信息
    @POST(value = "zcb-business/app/life_content_new/add_adopt")
    BaseUrlApiHandler addAdoptContent(@Body LifeContentModel versionModel, RestCallback<Long> callback);

    //发表指定领养信息
    @POST(value = "zcb-business/app/life_content_new/add_assign")
    BaseUrlApiHandler addAssignContent(@Body LifeContentModel versionModel, RestCallback<Long> callback);

    //发表宠物说事件
    @POST(value = "zcb-business/app/life_content_new/add_destiny")
    BaseUrlApiHandler addDestinyContent(@Body LifeContentModel versionModel, RestCallback<Long> callback);

    //添加走失信息
    @POST(value = "zcb-business/app/life_content_new/add_lost")
    BaseUrlApiHandler addLostContent(@Body LifeContentModel versionModel, RestCallback<Long> callback);

    //发表动态
    @POST(value = "zcb-business/app/life_content_new/add_moment")
    BaseUrlApiHandler addMomentContent(@Body LifeContentModel versionModel, RestCallback<Long> callback);

    //点赞接口
    @POST(value = "/zcb-business/app/common_operate/like")
    BaseUrlApiHandler commonLike(@Body CommonLikeModel req, RestCallback<String> exrtraCallback);

    /**
     * 查询宠物档案信息
     */
    //查询登录用户所有宠物的信息
    @POST(value = "zcb-business/app/pet/listByOwner")
    BaseUrlApiHandler listOwnerPets(@Body QueryOwnerPetModel req, RestCallback<List<PetDto>> extraCallback);

    //添加宠物信息
    @POST(value = "zcb-business/ivy/pet/add")
    BaseUrlApiHandler addIvyPet(@Body IvyPetAddModel req, RestCallback<String> callback);

    //获取用户红点消息
    @POST(value = "zcb-business/app/message/not_read")
    BaseUrlApiHandler fetchUnreadMessageCount(@Body BaseReq req, RestCallback<String> extraCallback);

    //分页获取我的消息
    @POST(value = "zcb-business/app/message/paging")
    BaseUrlApiHandler pageMessages(@Body PagingModel<Unit, Unit> req, RestCallback<MyMessageDto> callback);

    //分页系统内容消息
    @POST(value = "zcb-business/app/push_user_msg/paging")
    BaseUrlApiHandler pageSystemMessages(@Body PagingModel<Unit, Unit> req, RestCallback<SystemMessageDetailDto> callback);

    //获取系统消息数量
    @POST(value = "zcb-business/app/push_user_msg/user_msg_sum")
    BaseUrlApiHandler fetchSystemMessageSum(@Body BaseReq req, RestCallback<String> callback);


    //读系统消息
    @POST(value = "zcb-business/app/push_user_msg/user_msg_red")
    BaseUrlApiHandler markSystemMessageRead(@Body ReadSystemMessageModel req, RestCallback<String> callback);

    //清空系统消息
    @POST(value = "zcb-business/app/push_user_msg/empty_user_msg")
    BaseUrlApiHandler emptyUserMessages(@Body BaseReq req, RestCallback<String> callback);

    //综合列表详情
    @POST(value = "zcb-business/app/life_content_new/info")
    BaseUrlApiHandler getContentDetail(@Body IdModel req, RestCallback<ContentDto> callback);

    //领养详情
    @POST(value = "zcb-business/app/life_content_new/info_adopt")
    BaseUrlApiHandler fetchAdoptContentDetail(@Body IdModel req, RestCallback<ContentDto> callback);

    //宠物走失详情
    @POST(value = "zcb-business/app/life_content_new/info_lost")
    BaseUrlApiHandler fetchLostContentDetail(@Body IdModel req, RestCallback<ContentDto> callback);

    //指定领养详情
    @POST(value = "zcb-business/app/life_content_new/info_assign_adopt")
    BaseUrlApiHandler fetchAssignAdoptDetail(@Body IdModel req, RestCallback<ContentDto> callback);

    //宠物说详情
    @POST(value = "zcb-business/app/life_content_new/info_destiny")
    BaseUrlApiHandler fetchDestinyContentDetail(@Body IdModel req, RestCallback<ContentDto> callback);

    //我的发布列表
    @POST(value = "zcb-business/app/life_content_new/get_my_life_content")
    BaseUrlApiHandler pageMyContents(@Body PagingModel<Void, Void> req, RestCallback<PageDto<ContentDto>> callback);

    //他人的发布列表
    @POST(value = "zcb-business/app/life_content_new/get_my_life_content_other")
    BaseUrlApiHandler pageOtherContents(@Body PagingModel<Void, Void> req, RestCallback<PageDto<ContentDto>> callback);
    // 我的收藏列表
    @POST(value = "zcb-business/app/user_favorite/paging")
    BaseUrlApiHandler getCollectList(@Body PagingModel<CollectListModel,Unit> req, RestCallback<PageDto<MyCollectDto.ContentBean>> callback);
    /**
     * 收藏文章
     */
    //收藏文章
    @POST(value = "/zcb-business/app/user_favorite/collect_article")
    BaseUrlApiHandler collectArticle(@Body IdCollectModel req, RestCallback<String> callback);
    /**
     * 领养列表
     */
    @POST(value = "zcb-business/app/life_content_new/paging_adopt")
    BaseUrlApiHandler pageAdoptContents(@Body PagingModel<LifeContentConditionModel,Void> req, RestCallback<PageDto<ContentDto>> callback);

    //综合列表
    @POST(value = "zcb-business/app/life_content_new/paging")
    BaseUrlApiHandler pageContents(@Body PagingModel<LifeContentConditionModel,Void> req, RestCallback<PageDto<ContentDto>> callback);

    /**
     * 指定领养分页
     */
    @POST(value = "zcb-business/app/life_content_new/paging_assign_adopt")
    BaseUrlApiHandler pageAssignAdoptContents(@Body PagingModel<LifeContentConditionModel,Void> req, RestCallback<PageDto<ContentDto>> callback);

    /**
     * 收藏生活内容
     */
    //收藏生活内容
    @POST(value = "zcb-business/app/user_favorite/collect_life_content")
    BaseUrlApiHandler collect(@Body IdCollectModel req, RestCallback<String> callback);


    /**
     * 分享信息
     */
    //    分享信息
    @POST(value = "/zcb-business/common/share_content_config/info")
    BaseUrlApiHandler fetchShareContent(@Body ShareAppModel req, RestCallback<ShareAppBean> callback);

    /**
     * 问诊详情
     */
    //问诊详情
    @POST(value = "zcb-business/app/consultation/info")
    BaseUrlApiHandler fetchInquiryDetail(@Body ConsultationDetailModel req, RestCallback<ConsultationDetailDto> extraCallback);
    /**
     * 新增问诊
     */
    @POST(value = "zcb-business/app/consultation/add")
    BaseUrlApiHandler addConsultation(@Body ConsultationAddModel req, RestCallback<String> extraCallback);
    /**
     * 问诊评价再评价接口
     */
    //问诊评价再评价接口
    @POST(value = "zcb-business/app/consultation/addComment")
    BaseUrlApiHandler addConsultationComment(@Body ConsultationCommentAddModel req, RestCallback<String> extraCallback);

    /**
     * 问诊补充信息接口
     */
    //问诊补充信息接口
    @POST(value = "zcb-business/app/consultation/addSupplement")
    BaseUrlApiHandler addConsultationSupplement(@Body ConsultationSupplementAddModel req, RestCallback<String> extraCallback);

    //点赞课程
    @POST(value = "zcb-business/app/curriculum/like")
    BaseUrlApiHandler likeCurriculum(@Body OperateModel req, RestCallback<String> callback);

    //宠物列表 v2.0
    @POST(value = "/zcb-business/app/pet/v2.0/list")
    BaseUrlApiHandler listSelectablePetsV20(@Body BaseReq req,
                                                  RestCallback<List<SelectPetBean>> extraCallback);

    //保单列表
    @POST(value = "zcb-business/app/insurance/policyList")
    BaseUrlApiHandler listInsurancePolicies(@Body BaseReq req, RestCallback<List<InsurancePolicyRecordDto>> callback);

    /**
     * @param petNo 宠物编号
     */
    //获取当前宠物的所有鼻纹数据
    @POST(value = "zcb-business/app/pet/petNoses/{petNo}")
    BaseUrlApiHandler listPetNoses(@Path("petNo") String petNo, RestCallback<List<String>> callback);

    /**
     * 校验旧密码
     */
    //校验旧密码
    @PUT(value = "/zcb-ucenter/app/user/check_password")
    BaseUrlApiHandler checkPassword(@Body UpdatePwdModel req, RestCallback<String> callback);

    /**
     * 查询登录用户所有宠物的物联卡信息
     */
    @POST(value = "zcb-business/app/pet/owner_card_info_list")
    BaseUrlApiHandler listOwnerCardInfos(@Body BaseReq req, RestCallback<List<PetNoListBean>> callback);

    /**
     * 收藏课程
     */
    @POST(value = "zcb-business/app/curriculum/collect")
    BaseUrlApiHandler collectCurriculum(@Body OperateModel req, RestCallback<String> callback);

    /**
     * 课程搜索
     */
    @POST(value = "/zcb-business/app/keyword/getKeywordPageListByCondition")
    BaseUrlApiHandler getDoctorHotWords(@Body BaseReq req, RestCallback<List<DoctorHotWordSearchLabelDto>> callback);

    //话题列表
    @POST(value = "zcb-business/app/life_topic/paging")
    BaseUrlApiHandler pageLifeTopics(@Body PagingModel<Void, SortingModel> req, RestCallback<LifeTopicDto> callback);
    //话题详情
    @POST(value = "zcb-business/app/life_topic/info")
    BaseUrlApiHandler fetchLifeTopicInfo(@Body IdModel req, RestCallback<LifeTopicInfoDto> callback);

    //添加文章评论
    @POST(value = "/zcb-business/app/article_new/addComment")
    BaseUrlApiHandler addArticleComment(@Body AddCommentModel req, RestCallback<String> callback);

    //添加日记
    @POST(value = "zcb-business/ivy/diary/add")
    BaseUrlApiHandler addIvyDiary(@Body AddIvyDiaryModel req, RestCallback<String> callback);

    //点赞生活内容
    @POST(value = "zcb-business/app/life_content/like")
    BaseUrlApiHandler operate(@Body OperateModel req, RestCallback<String> callback);

    //取消订单
    @POST(value = "/zcb-business/app/order/cancel")
    BaseUrlApiHandler cancelOrder(@Body OrderDetailModel req, RestCallback<String> callback);

    //上传base64图片
    @POST(value = "/zcb-file/common/files/app/base64")
    BaseUrlApiHandler putImage(@Body PutImageModel req, RestCallback<PutImageDto> callback);

    //领取活动优惠券
    @POST(value = "zcb-business/app/activity_coupon/receive")
    BaseUrlApiHandler receiveActivityCoupon(@Body IdModel req, RestCallback<Object> callback);

    //解绑设备
    @POST(value = "zcb-business/app/pet/unbind_device")
    BaseUrlApiHandler unbindDevice(@Body ZcbBindCardModel req, RestCallback<String> callback);

    //取消收藏
    @POST(value = "/zcb-business/app/user_favorite/new_cancel")
    BaseUrlApiHandler cancelCollect(@Body IdCollectModel req, RestCallback<String> callback);

    //获取app配置
    @POST(value = "/zcb-business/app/config/")
    BaseUrlApiHandler getAppConfig(@Body BaseReq req, RestCallback<AppConfigDto> callback);

    //分页获取运动记录
    @POST(value = "zcb-business/app/walk_pet/motion_log")
    BaseUrlApiHandler pageMotionLogs(@Body PagingModel<WalkPetMotionLogConditionModel, Void> req, RestCallback<PageDto<WalkPetLogDto>> callback);

    //获取全部日记
    @POST(value = "zcb-business/ivy/diary/all")
    BaseUrlApiHandler listIvyDiaries(@Body PagingModel<Void, Void> req, RestCallback<List<IvyDiaryDetailDTO>> callback);

    //收藏视频
    @POST(value = "/zcb-business/app/user_favorite/collectVideo")
    BaseUrlApiHandler collectVideo(@Body IdCollectModel req, RestCallback<String> callback);

    //增加内容分享次数
    @POST(value = "zcb-business/app/life_content/incContentShareCount")
    BaseUrlApiHandler incrementContentShareCount(@Body IdModel req, RestCallback<String> callback);

    //分页获取月度记录
    @POST(value = "zcb-business/ivy/monthly_record/paging")
    BaseUrlApiHandler pageIvyMonthlyRecords(@Body PagingModel<Void, Void> req, RestCallback<PageDto<IvyMonthlyRecordDTO>> callback);

    //分页获取商品
    @POST(value = "zcb-business/ivy/sku/paging_app")
    BaseUrlApiHandler pageIvySkus(@Body PagingModel<Void, Void> req, RestCallback<PageDto<IvySkuDetailDTO>> callback);

    //收藏疾病案例
    @POST(value = "zcb-business/app/user_favorite/collectDiseaseCase")
    BaseUrlApiHandler collectDiseaseCase(@Body IdCollectModel req, RestCallback<String> callback);

    //话题推荐列表
    @POST(value = "zcb-business/app/topic_recommend/paging")
    BaseUrlApiHandler pageTopicRecommendContents(@Body PagingModel<LifeContentConditionModel, Void> req, RestCallback<PageDto<ContentDto>> callback);

    //获取用户信息
    @POST(value = "zcb-business/ivy/user/get")
    BaseUrlApiHandler fetchIvyUser(@Body BaseReq req, RestCallback<IvyGetUserDTO> callback);

    //常见问题详情
    @POST(value = "zcb-business/app/common_question/info")
    BaseUrlApiHandler fetchCommonQuestionDetail(@Body IdCollectModel req, RestCallback<CustomServiceProblemDetailBean> callback);

    //月度记录标记
    @POST(value = "zcb-business/ivy/monthly_record/monthly_record_flag")
    BaseUrlApiHandler fetchMonthlyRecordFlag(@Body BaseReq req, RestCallback<Boolean> callback);

    //走失列表
    @POST(value = "zcb-business/app/life_content_new/paging_lost")
    BaseUrlApiHandler pageLostContents(@Body PagingModel<LifeContentConditionModel, Void> req, RestCallback<PageDto<ContentDto>> callback);

    //月度记录批量已读
    @POST(value = "zcb-business/ivy/monthly_record/batch_read")
    BaseUrlApiHandler batchReadMonthlyRecords(@Body BaseReq req, RestCallback<String> callback);

    //清空消息
    @POST(value = "zcb-business/app/message/clean_all")
    BaseUrlApiHandler cleanAllMessages(@Body BaseReq req, RestCallback<String> callback);

    //宠物说列表
    @POST(value = "zcb-business/app/life_content_new/paging_destiny")
    BaseUrlApiHandler pageDestinyContents(@Body PagingModel<LifeContentConditionModel, Void> req, RestCallback<PageDto<ContentDto>> callback);

    //设置地址状态
    @POST(value = "zcb-business/app/user_address/setAddressStatus")
    BaseUrlApiHandler setAddressStatus(@Body IdModel req, RestCallback<String> callback);

    //视频列表
    @POST(value = "zcb-business/app/life_content_new/paging_video")
    BaseUrlApiHandler pageVideoContents(@Body PagingModel<LifeContentConditionModel, Void> req, RestCallback<PageDto<ContentDto>> callback);

    //删除用户地址
    @DELETE(value = "zcb-business/app/user_address/delete")
    BaseUrlApiHandler deleteUserAddress(@Body IdModel req, RestCallback<String> callback);

    //推荐视频列表
    @POST(value = "zcb-business/app/life_content_new/paging_video_recommend")
    BaseUrlApiHandler pageRecommendedVideoContents(@Body PagingModel<LifeContentConditionModel, Void> req, RestCallback<PageDto<ContentDto>> callback);

    //查询天气空气质量
    @POST(value = "zcb-business/app/weather_air_quality/query")
    BaseUrlApiHandler getWeatherAir(@Body IdModel req, RestCallback<WeatherAirDto> callback);

    //猫品种
    @POST(value = "zcb-business/common/dictionary/cat_breed")
    BaseUrlApiHandler listCatBreeds(@Body BaseReq req, RestCallback<List<AllTypeDto>> callback);

    //获取选中的地址
    @POST(value = "zcb-business/app/user_address/getSelectAddress")
    BaseUrlApiHandler fetchSelectedAddress(@Body BaseReq req, RestCallback<UserAddressDto> callback);

    //条件分页获取医生
    @POST(value = "zcb-business/app/petdoctor/getDoctorPageListByCondition")
    BaseUrlApiHandler pageDoctors(@Body PagingModel req, RestCallback<AllDoctorInfoVideoList> callback);

    //宠物列表 v2.1
    @POST(value = "zcb-business/app/pet/v2.1/list")
    BaseUrlApiHandler listSelectablePetsV21(@Body BaseReq req, RestCallback<List<SelectPetBean>> callback);

    //滑动视频列表（非搜索）
    @POST(value = "/zcb-business/app/video/getNoSearchSlideVideoPageList")
    BaseUrlApiHandler pageSlideVideos(@Body PagingModel<SlideCourseVideoModel, Void> req, RestCallback<DoctorCourseVideoInfoDto> callback);

    //滑动视频列表（搜索）
    @POST(value = "/zcb-business/app/video/getSearchSlideVideoPageList")
    BaseUrlApiHandler pageSearchSlideVideos(@Body PagingModel<SlideCourseVideoInSearchModel, Void> req, RestCallback<DoctorCourseVideoInfoDto> callback);

    //课堂轮播图
    @POST(value = "zcb-business/app/banner/list")
    BaseUrlApiHandler getBannerList(@Body BannerModel req, RestCallback<List<BannerListDto>> callback);

    //课堂医生列表
    @POST(value = "zcb-business/app/petdoctor/getClassDoctorList")
    BaseUrlApiHandler getClassDoctorList(@Body PagingModel<Unit, Unit> req, RestCallback<ClassDoctorListDto> callback);

    //课堂视频列表
    @POST(value = "zcb-business/app/video/getClassVideoList")
    BaseUrlApiHandler getClassVideoList(@Body PagingModel<Unit, Unit> req, RestCallback<NewClassVideoDto> callback);

    //城市配置
    @POST(value = "zcb-business/app/config_city/")
    BaseUrlApiHandler getCityConfig(@Body CityConfigModel req, RestCallback<CityConfigDto> callback);

    //标准办证流程开关
    @POST(value = "zcb-business/app/config/stand_cert_process_switch")
    BaseUrlApiHandler getStandCertProcessSwitch(@Body BaseReq req, RestCallback<StandCertProcessSwitchDto> callback);

    //GPS上传开关
    @POST(value = "zcb-business/app/config/upload_gps_switch")
    BaseUrlApiHandler getUploadGpsSwitch(@Body BaseReq req, RestCallback<String> callback);

    //我的优惠券列表
    @POST(value = "zcb-business/app/coupon/paging")
    BaseUrlApiHandler getCouponList(@Body PagingModel<CouponConditionModel, Unit> req, RestCallback<UserCouponDto> callback);

    //优惠券详情
    @POST(value = "zcb-business/app/coupon/info")
    BaseUrlApiHandler getCouponDetail(@Body IdModel req, RestCallback<UserCouponDto.ContentBean> callback);

    //趣味桌面标签
    @POST(value = "zcb-business/app/fun_desktop/label_list")
    BaseUrlApiHandler getFunDesktopLabels(@Body IdCollectModel req, RestCallback<List<FunDesktopLabelDto>> callback);

    //趣味桌面壁纸分页
    @POST(value = "zcb-business/app/fun_desktop/paging")
    BaseUrlApiHandler getFunDesktopWallPapers(@Body PagingModel<funDesktopWallPaperListModel, Void> req, RestCallback<PageDto<FunDesktopWallPaperDto>> callback);

    //壁纸详情页分页
    @POST(value = "zcb-business/app/fun_desktop/paging")
    BaseUrlApiHandler wallPaperList(@Body PagingModel<funDesktopWallPaperListModel, Void> req, RestCallback<PageDto<WallPaperSliderDto>> callback);

    //壁纸详情
    @POST(value = "zcb-business/app/fun_desktop/info")
    BaseUrlApiHandler wallPaperDetail(@Body IdCollectModel req, RestCallback<WallPaperSliderDto> callback);

    //趣味桌面通用操作（保存、分享计数）
    @POST(value = "zcb-business/app/common_operate/operate")
    BaseUrlApiHandler commonOperate(@Body CommonOperateModel req, RestCallback<String> callback);

    //按id查询收货地址
    @POST(value = "zcb-business/app/user_address/info")
    BaseUrlApiHandler addressDetailById(@Body IdModel req, RestCallback<String> callback);

    //萌宠好物列表
    @POST(value = "zcb-business/app/cute_functional_page/paging")
    BaseUrlApiHandler getToBuyList(@Body PagingModel<Void, Void> req, RestCallback<PageDto<CuteFunctionalpageInfoDto>> callback);

    //萌宠好物详情
    @POST(value = "zcb-business/app/cute_functional_page/info")
    BaseUrlApiHandler getToBuyDetail(@Body IdModel req, RestCallback<CuteFunctionalpageInfoDto> callback);

    //训犬分类
    @POST(value = "zcb-business/app/dog_training/category_list")
    BaseUrlApiHandler getTrainCategories(@Body BaseReq req, RestCallback<List<DogTrainningCategoryDto>> callback);

    //训犬视频列表
    @POST(value = "zcb-business/app/dog_training/list")
    BaseUrlApiHandler getTrainList(@Body IdModel req, RestCallback<List<DogTrainingDto>> callback);

    //办证：同步登记信息
    @POST(value = "zcb-business/app/pet_register/sync")
    BaseUrlApiHandler syncRegister(@Body SyncRegisterModel req, RestCallback<String> callback);

    //办证：登记详情
    @POST(value = "zcb-business/app/pet_register/detail")
    BaseUrlApiHandler fetchRegisterDetail(@Body BaseReq req, RestCallback<PetRegisterDetailDto> callback);

    //办证：用户宠物配置
    @POST(value = "zcb-business/app/user_config/pet")
    BaseUrlApiHandler fetchUserConfigPet(@Body BaseReq req, RestCallback<UserConfigPetDto> callback);

    //办证：实名认证信息
    @POST(value = "zcb-business/app/pet_register/auth_info")
    BaseUrlApiHandler fetchAuthInfo(@Body AuthInfoModel req, RestCallback<SeeAuthInfoDto> callback);

    //办证：平台信息
    @POST(value = "zcb-business/app/platform/info")
    BaseUrlApiHandler fetchPlatformInfo(@Body PlatformInfoModel req, RestCallback<PlatformInfoDto> callback);

    //过户申请校验
    @POST(value = "zcb-business/app/pet_transfer/check_apply")
    BaseUrlApiHandler checkTransferApply(@Body TransferApplyCheckModel req, RestCallback<String> callback);

    //撤销注销申请
    @POST(value = "zcb-business/app/pet_logout/cancel")
    BaseUrlApiHandler cancelLogout(@Body IdModel req, RestCallback<String> callback);

    //年检记录分页
    @POST(value = "zcb-business/app/pet_annual_survey/paging")
    BaseUrlApiHandler fetchAnnualSurveys(@Body CommonPagingModel req, RestCallback<PetAnnualSurveyPagingDto> callback);

    //变更记录分页
    @POST(value = "zcb-business/app/pet_change_record/paging")
    BaseUrlApiHandler fetchChangeRecordPaging(@Body CommonPagingModel req, RestCallback<PetChangeRecordPagingDto> callback);

    //变更记录
    @POST(value = "zcb-business/app/pet_change_record/list")
    BaseUrlApiHandler fetchChangeRecords(@Body CommonPagingModel req, RestCallback<PetChangeRecordDto> callback);

}
