/*
 * Declares the app's server endpoints for Retrofit: each method maps one HTTP verb and relative
 * path to a typed reply, and Retrofit builds the implementation at run time. A method returns a
 * Call that does nothing until the caller executes or enqueues it, and each Call runs once, so a
 * retry needs clone(). Paths carry no leading slash, so they resolve against the base URL of the
 * Retrofit instance. Several endpoints appear twice, as a plain form and one with an extra query,
 * or as normal and force variants.
 */
package com.galdetia.doraemon.command;

import com.galdetia.doraemon.data.ResponseBase;
import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.data.request.BookingRequest;
import com.galdetia.doraemon.data.request.CancelRequest;
import com.galdetia.doraemon.data.request.ChangePasswordRequest;
import com.galdetia.doraemon.data.request.CheckInRequest;
import com.galdetia.doraemon.data.request.CheckPaymentRequest;
import com.galdetia.doraemon.data.request.EntryRequest;
import com.galdetia.doraemon.data.request.ExitRequest;
import com.galdetia.doraemon.data.request.ForgetPasswordCheckRequest;
import com.galdetia.doraemon.data.request.ForgetPasswordPasswdRequest;
import com.galdetia.doraemon.data.request.ForgetPasswordPhoneRequest;
import com.galdetia.doraemon.data.request.LoginRequest;
import com.galdetia.doraemon.data.request.RegisterCheckRequest;
import com.galdetia.doraemon.data.request.RegisterPasswordRequest;
import com.galdetia.doraemon.data.request.RegisterPhoneRequest;
import com.galdetia.doraemon.data.request.RegisterRequest;
import com.galdetia.doraemon.data.request.ReservationRequest;
import com.galdetia.doraemon.data.request.StaffIdRequest;
import com.galdetia.doraemon.data.request.UserPnIdRequest;
import com.galdetia.doraemon.data.request.VerifyCheckRequest;
import com.galdetia.doraemon.data.request.VerifyPasswordRequest;
import com.galdetia.doraemon.data.request.VerifyPhoneRequest;
import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.FormFieldsResponse;
import com.galdetia.doraemon.data.response.SearchFilterResponse;
import com.galdetia.doraemon.data.response.VersionResponse;
import com.galdetia.doraemon.data.response.about.CourseDetailsResponse;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;
import com.galdetia.doraemon.data.response.about.TeacherDetailsResponse;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.BaseSettingResponse;
import com.galdetia.doraemon.data.response.course.BookingResponse;
import com.galdetia.doraemon.data.response.course.BrandNotification;
import com.galdetia.doraemon.data.response.course.CancelFreeSeatResponse;
import com.galdetia.doraemon.data.response.course.CancelResponse;
import com.galdetia.doraemon.data.response.course.CheckAvailablePaymentResponse;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.course.CourseResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseInfoResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.data.response.course.HomeAfterLoginResponse;
import com.galdetia.doraemon.data.response.course.NotificationItem;
import com.galdetia.doraemon.data.response.course.PersonalNotification;
import com.galdetia.doraemon.data.response.course.QRCodeTokenResponse;
import com.galdetia.doraemon.data.response.course.ReservationResponse;
import com.galdetia.doraemon.data.response.course.SetFreeSeatResponse;
import com.galdetia.doraemon.data.response.course.SettingsResponse;
import com.galdetia.doraemon.data.response.cover.CoverRemindResponse;
import com.galdetia.doraemon.data.response.gift.GiftListResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupReadResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.data.response.gift.GiftTakeResponse;
import com.galdetia.doraemon.data.response.login.LoginResponse;
import com.galdetia.doraemon.data.response.my.BookingOrderListResponse;
import com.galdetia.doraemon.data.response.my.ChangePasswordResponse;
import com.galdetia.doraemon.data.response.my.MemberInfo;
import com.galdetia.doraemon.data.response.my.MyAccountInfoResponse;
import com.galdetia.doraemon.data.response.my.MyPasscardHistoryResponse;
import com.galdetia.doraemon.data.response.my.MyWalletInvalidResponse;
import com.galdetia.doraemon.data.response.my.PassCardInfoResponse;
import com.galdetia.doraemon.data.response.my.PasscardHistoryResponse;
import com.galdetia.doraemon.data.response.my.SetMemberInfoResponse;
import com.galdetia.doraemon.data.response.my.WalletHistoryGroup;
import com.galdetia.doraemon.data.response.my.project.PasscardProjectResponse;
import com.galdetia.doraemon.data.response.my.project.TicketProjectResponse;
import com.galdetia.doraemon.data.response.password.ForgetPasswordCheckResponse;
import com.galdetia.doraemon.data.response.password.ForgetPasswordPasswdResponse;
import com.galdetia.doraemon.data.response.password.ForgetPasswordPhoneResponse;
import com.galdetia.doraemon.data.response.register.CheckResponse;
import com.galdetia.doraemon.data.response.register.PasswordResponse;
import com.galdetia.doraemon.data.response.register.PhoneResponse;
import com.galdetia.doraemon.data.response.staff.StaffIdResponse;
import com.galdetia.doraemon.data.response.store.StoreIdResponse;
import com.galdetia.doraemon.data.response.store.StoreItemResponse;
import com.galdetia.doraemon.data.response.store.StoreNoticeResponse;
import com.galdetia.doraemon.data.response.verify.VerifyCheckResponse;
import com.galdetia.doraemon.data.response.verify.VerifyPasswordResponse;
import com.galdetia.doraemon.data.response.verify.VerifyPhoneResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The studio's REST API as Retrofit calls. Every call except the staff check and the search sends
 * the api key as header {@code X-Api-Key}; all scalar arguments are query parameters.
 */
public interface API_command {

    /**
     * The apiKey value fills the X-Api-Key header; a null key leaves the header out rather than
     * sending it empty. The LoginRequest is serialized as the body by the Retrofit instance's
     * converter.
     */
    @POST("member/login")
    Call<LoginResponse> Login(@Header("X-Api-Key") String apiKey, @Body LoginRequest request);

    /**
     * Register steps share this shape: the key header plus a step-specific request body, each step
     * with its own reply type. Nothing here ties the three steps together; any order they need is
     * kept by the callers.
     */
    @POST("register/phone")
    Call<PhoneResponse> RegisterPhone(@Header("X-Api-Key") String apiKey, @Body RegisterPhoneRequest request);

    @POST("register/check")
    Call<CheckResponse> RegisterCheck(@Header("X-Api-Key") String apiKey, @Body RegisterCheckRequest request);

    @POST("register/password")
    Call<PasswordResponse> RegisterPasswd(@Header("X-Api-Key") String apiKey, @Body RegisterPasswordRequest request);

    /**
     * Verify steps mirror the register steps, with their own paths and their own request and
     * response types.
     */
    @POST("verify/phone")
    Call<VerifyPhoneResponse> VerifyPhone(@Header("X-Api-Key") String apiKey, @Body VerifyPhoneRequest request);

    @POST("verify/check")
    Call<VerifyCheckResponse> VerifyCheck(@Header("X-Api-Key") String apiKey, @Body VerifyCheckRequest request);

    @POST("verify/password")
    Call<VerifyPasswordResponse> VerifyPasswd(@Header("X-Api-Key") String apiKey, @Body VerifyPasswordRequest request);

    /**
     * Forgot-password flow, a third POST-with-body trio after register and verify; its request and
     * reply types are separate from those two flows.
     */
    @POST("password/forget/phone")
    Call<ForgetPasswordPhoneResponse> ForgetPasswordPhone(@Header("X-Api-Key") String apiKey,
                                                          @Body ForgetPasswordPhoneRequest request);

    @POST("password/forget/check")
    Call<ForgetPasswordCheckResponse> ForgetPasswordCheck(@Header("X-Api-Key") String apiKey,
                                                          @Body ForgetPasswordCheckRequest request);

    @POST("password/forget/password")
    Call<ForgetPasswordPasswdResponse> ForgetPasswordPasswd(@Header("X-Api-Key") String apiKey,
                                                            @Body ForgetPasswordPasswdRequest request);

    /**
     * Password change sends only the key and a body; no userId query goes with it.
     */
    @POST("password/change")
    Call<ChangePasswordResponse> ChangePassword(@Header("X-Api-Key") String apiKey,
                                                @Body ChangePasswordRequest request);

    /**
     * Declares no X-Api-Key header: the request carries the StaffIdRequest body and no header
     * declared here.
     */
    @POST("staff/check")
    Call<StaffIdResponse> CheckStaffID(@Body StaffIdRequest request);


    /**
     * GET with the member id as a query, so userId "u1" asks for member/info?userId=u1; a null
     * userId drops the query and calls member/info bare. The reply maps directly onto MemberInfo.
     */
    @GET("member/info")
    Call<MemberInfo> GetMemberInformation(@Header("X-Api-Key") String apiKey, @Query("userId") String userId);

    /**
     * Same path as GetMemberInformation but POST: userId goes in the query string and the
     * RegisterRequest in the body, so one call sends both.
     */
    @POST("member/info")
    Call<SetMemberInfoResponse> SetMemberInformation(@Header("X-Api-Key") String apiKey,
                                                     @Query("userId") String userId,
                                                     @Body RegisterRequest request);

    /**
     * Posts the same RegisterRequest type but without a userId; the reply is read as an
     * ErrorResponse.
     */
    @POST("member/info/check")
    Call<ErrorResponse> CheckUserInfoFormat(@Header("X-Api-Key") String apiKey, @Body RegisterRequest request);

    @GET("member/info/constraints")
    Call<FormFieldsResponse> UserInfoConstrains(@Header("X-Api-Key") String apiKey);

    /**
     * The reply is read as plain ResponseBase rather than an endpoint-specific type.
     */
    @POST("member/push-id")
    Call<ResponseBase> UserInfoPnId(@Header("X-Api-Key") String apiKey, @Body UserPnIdRequest request);

    @GET("member/cover-remind")
    Call<CoverRemindResponse> CheckCoverRemind(@Header("X-Api-Key") String apiKey, @Query("userId") String userId);

    @GET("member/account")
    Call<MyAccountInfoResponse> MyAccountInfo(@Header("X-Api-Key") String apiKey, @Query("userId") String userId);


    /**
     * Both platform and version are query strings; either one passed as null is left out of the
     * URL rather than sent empty.
     */
    @GET("app/version")
    Call<VersionResponse> CheckVersion(@Header("X-Api-Key") String apiKey,
                                       @Query("platform") String platform,
                                       @Query("version") String version);

    /**
     * BaseSetting reads app/settings into SettingsResponse, while BaseSettingImmediate below reads
     * home/settings into BaseSettingResponse.
     */
    @GET("app/settings")
    Call<SettingsResponse> BaseSetting(@Header("X-Api-Key") String apiKey);

    @GET("home/settings")
    Call<BaseSettingResponse> BaseSettingImmediate(@Header("X-Api-Key") String apiKey);

    @GET("home/member")
    Call<HomeAfterLoginResponse> HomeAfterLogin(@Header("X-Api-Key") String apiKey);

    @GET("home/banners")
    Call<BannerPictureResponse> BannerPicture(@Header("X-Api-Key") String apiKey);


    /**
     * The reply body is read as a list into an ArrayList, not into a wrapper object.
     */
    @GET("store/list")
    Call<ArrayList<InfoStoreResponse>> StoreListInformation(@Header("X-Api-Key") String apiKey);

    /**
     * Same path as StoreInformations below; this one sends no storeId, the other adds it as a
     * query, so storeId "7" gives store/info?storeId=7.
     */
    @GET("store/info")
    Call<InfoStoreResponse> StoreInformation(@Header("X-Api-Key") String apiKey);

    @GET("store/info")
    Call<InfoStoreResponse> StoreInformations(@Header("X-Api-Key") String apiKey, @Query("storeId") String storeId);

    /**
     * Also a list reply, one StoreItemResponse per element.
     */
    @GET("store/population")
    Call<ArrayList<StoreItemResponse>> CheckCurrentPopulation(@Header("X-Api-Key") String apiKey);

    @GET("store/notice")
    Call<StoreNoticeResponse> CheckStoreNotice(@Header("X-Api-Key") String apiKey);

    /**
     * The code is sent as a query value and URL-encoded by Retrofit, so spaces or symbols in it
     * are escaped.
     */
    @GET("store/by-code")
    Call<StoreIdResponse> getCurrentStoreID(@Header("X-Api-Key") String apiKey, @Query("code") String code);


    /**
     * limit is a primitive int, so it is always sent and can't be omitted: CourseInformation(key,
     * 10) asks for course/list?limit=10. The list's element type is the nested CourseBean.
     */
    @GET("course/list")
    Call<ArrayList<InfoCourseResponse.CourseBean>> CourseInformation(@Header("X-Api-Key") String apiKey,
                                                                     @Query("limit") int limit);

    @GET("course/info")
    Call<CourseDetailsResponse> CourseDetails(@Header("X-Api-Key") String apiKey, @Query("courseId") String courseId);

    /**
     * type is an Integer, not an int, so passing null drops that query; the overload below is the
     * same endpoint with lastTeacherId added ahead of type.
     */
    @GET("teacher/list")
    Call<InfoTeacherResponse> TeacherInformations(@Header("X-Api-Key") String apiKey, @Query("type") Integer type);

    /**
     * Null arguments are left out, so with lastTeacherId null this sends the same request as the
     * overload above.
     */
    @GET("teacher/list")
    Call<InfoTeacherResponse> TeacherInformations(@Header("X-Api-Key") String apiKey,
                                                  @Query("lastTeacherId") String lastTeacherId,
                                                  @Query("type") Integer type);

    @GET("teacher/info")
    Call<TeacherDetailsResponse> TeacherDetails(@Header("X-Api-Key") String apiKey,
                                                @Query("teacherId") String teacherId);


    /**
     * Week schedule for one store; a null storeId omits the query.
     */
    @GET("schedule/week")
    Call<EveryWeekCourseResponse> EveryWeekCourseWithoutDateMap(@Header("X-Api-Key") String apiKey,
                                                                @Query("storeId") String storeId);

    @GET("schedule/info")
    Call<EveryWeekCourseInfoResponse> EveryWeekCourseInfo(@Header("X-Api-Key") String apiKey,
                                                          @Query("scheduleId") String scheduleId);

    @POST("schedule/free-seat-notice")
    Call<SetFreeSeatResponse> SetFreeSeatNotification(@Header("X-Api-Key") String apiKey,
                                                      @Query("scheduleId") String scheduleId);

    @POST("schedule/free-seat-notice/cancel")
    Call<CancelFreeSeatResponse> cancelFreeSeatNotification(@Header("X-Api-Key") String apiKey,
                                                            @Query("scheduleId") String scheduleId);

    @GET("search/filter")
    Call<SearchFilterResponse> SearchFilter(@Header("X-Api-Key") String apiKey, @Query("storeId") String storeId);

    /**
     * One of the two calls with no X-Api-Key parameter. Each null argument is dropped from the
     * URL, so Search(c, null, null, null, null, null) sends only companyId. The time strings go
     * through as given, with no formatting here.
     */
    @GET("search")
    Call<SearchResponse> Search(@Query("companyId") String companyId,
                                @Query("keyword") String keyword,
                                @Query("courseId") String courseId,
                                @Query("teacherId") String teacherId,
                                @Query("startTime") String startTime,
                                @Query("endTime") String endTime);


    /**
     * page and size are Strings, not ints, so the caller formats them; passing null leaves them
     * out.
     */
    @GET("booking/pay-methods")
    Call<ChoosePayMethodResponse> ChoosePayMethod(@Header("X-Api-Key") String apiKey,
                                                  @Query("scheduleId") String scheduleId,
                                                  @Query("page") String page,
                                                  @Query("size") String size);

    /**
     * Mixes query and body: courseId and userId go in the URL, the CheckPaymentRequest as the
     * body. The reply is a bare list of DataBean.
     */
    @POST("booking/payment/check")
    Call<ArrayList<CheckAvailablePaymentResponse.DataBean>> checkAvailablePayment(@Header("X-Api-Key") String apiKey,
                                                                                  @Query("courseId") String courseId,
                                                                                  @Query("userId") String userId,
                                                                                  @Body CheckPaymentRequest request);

    /**
     * ReservationCourse and forceReservationCourse take identical arguments and differ only in
     * path; choosing between them is up to the caller, as this interface holds no logic.
     */
    @POST("booking/reserve")
    Call<ReservationResponse> ReservationCourse(@Header("X-Api-Key") String apiKey,
                                                @Query("scheduleId") String scheduleId,
                                                @Body ReservationRequest request);

    @POST("booking/reserve/force")
    Call<ReservationResponse> forceReservationCourse(@Header("X-Api-Key") String apiKey,
                                                     @Query("scheduleId") String scheduleId,
                                                     @Body ReservationRequest request);

    /**
     * Body-less POST carrying only scheduleId; the reply is read as an ErrorResponse.
     */
    @POST("booking/ach/confirm")
    Call<ErrorResponse> RedsunPayConfirm(@Header("X-Api-Key") String apiKey, @Query("scheduleId") String scheduleId);

    /**
     * branchId goes in the query and the BookingRequest in the body; forceOnlineBooking below
     * sends the same request on the force path.
     */
    @POST("booking/ach/order")
    Call<BookingResponse> DepositAndBooking2(@Header("X-Api-Key") String apiKey,
                                             @Query("branchId") String branchId,
                                             @Body BookingRequest request);

    @POST("booking/ach/order/force")
    Call<BookingResponse> forceOnlineBooking(@Header("X-Api-Key") String apiKey,
                                             @Query("branchId") String branchId,
                                             @Body BookingRequest request);

    /**
     * bookingId is a query value and the CancelRequest goes as the body.
     */
    @POST("booking/cancel")
    Call<CancelResponse> CancelReservationCourse(@Header("X-Api-Key") String apiKey,
                                                 @Query("bookingId") String bookingId,
                                                 @Body CancelRequest request);

    /**
     * Sends the key only: no userId query, unlike the passcard and ticket calls below.
     */
    @GET("booking/list")
    Call<BookingOrderListResponse> BookingOrderListWithoutDateMap(@Header("X-Api-Key") String apiKey);


    @GET("passcard/list")
    Call<PassCardInfoResponse> PassCardInfo(@Header("X-Api-Key") String apiKey, @Query("userId") String userId);

    @GET("passcard/history")
    Call<MyPasscardHistoryResponse> MyPasscardHistory(@Header("X-Api-Key") String apiKey,
                                                      @Query("userId") String userId);

    /**
     * History add and sub share query names (userId, id, date) and the list reply type; only the
     * path differs. Each null argument is dropped from the URL.
     */
    @GET("passcard/history/add")
    Call<ArrayList<PasscardHistoryResponse>> MyPasscardHistoryAdd(@Header("X-Api-Key") String apiKey,
                                                                  @Query("userId") String userId,
                                                                  @Query("id") String id,
                                                                  @Query("date") String date);

    @GET("passcard/history/sub")
    Call<ArrayList<PasscardHistoryResponse>> MyPasscardHistorySub(@Header("X-Api-Key") String apiKey,
                                                                  @Query("userId") String userId,
                                                                  @Query("id") String id,
                                                                  @Query("date") String date);

    /**
     * cardId names the card; same query pair as MyTicketProjectContent but a different reply type.
     */
    @GET("passcard/project")
    Call<PasscardProjectResponse> MyPasscardProjectContent(@Header("X-Api-Key") String apiKey,
                                                           @Query("userId") String userId,
                                                           @Query("cardId") String cardId);

    @GET("passcard/qr-token")
    Call<QRCodeTokenResponse> QRCodeToken(@Header("X-Api-Key") String apiKey, @Query("userId") String userId);

    @GET("ticket/invalid")
    Call<ArrayList<MyWalletInvalidResponse>> MyWalletInvalid(@Header("X-Api-Key") String apiKey,
                                                             @Query("userId") String userId);

    /**
     * Parsed into MyPasscardHistoryResponse, the same type as MyPasscardHistory, though the path
     * is ticket/history.
     */
    @GET("ticket/history")
    Call<MyPasscardHistoryResponse> MyWalletHistory(@Header("X-Api-Key") String apiKey, @Query("userId") String userId);

    /**
     * Ticket history add and sub use ticketId and recordId in place of the passcard id and date,
     * and read a list of WalletHistoryGroup.
     */
    @GET("ticket/history/add")
    Call<ArrayList<WalletHistoryGroup>> MyWalletHistoryAdd(@Header("X-Api-Key") String apiKey,
                                                           @Query("userId") String userId,
                                                           @Query("ticketId") String ticketId,
                                                           @Query("recordId") String recordId);

    @GET("ticket/history/sub")
    Call<ArrayList<WalletHistoryGroup>> MyWalletHistorySub(@Header("X-Api-Key") String apiKey,
                                                           @Query("userId") String userId,
                                                           @Query("ticketId") String ticketId,
                                                           @Query("recordId") String recordId);

    @GET("ticket/project")
    Call<TicketProjectResponse> MyTicketProjectContent(@Header("X-Api-Key") String apiKey,
                                                       @Query("userId") String userId,
                                                       @Query("cardId") String cardId);


    /**
     * Check-in, entry and exit all read a CourseResponse; entry and exit add userId as a query,
     * while check-in sends only the key and body.
     */
    @POST("qrcode/check-in")
    Call<CourseResponse> QRCodeCheckIn(@Header("X-Api-Key") String apiKey, @Body CheckInRequest request);

    @POST("qrcode/entry")
    Call<CourseResponse> QRCodeEntry(@Header("X-Api-Key") String apiKey,
                                     @Query("userId") String userId,
                                     @Body EntryRequest request);

    @POST("qrcode/exit")
    Call<CourseResponse> QRCodeExit(@Header("X-Api-Key") String apiKey,
                                    @Query("userId") String userId,
                                    @Body ExitRequest request);


    @GET("gift/list")
    Call<GiftListResponse> GiftList(@Header("X-Api-Key") String apiKey);

    /**
     * Body-less POST; the giftMemberId query names the gift to take.
     */
    @POST("gift/take")
    Call<GiftTakeResponse> GiftTake(@Header("X-Api-Key") String apiKey, @Query("giftMemberId") String giftMemberId);

    @GET("gift/popup")
    Call<GiftPopupResponse> GiftPopup(@Header("X-Api-Key") String apiKey);

    /**
     * Body-less POST with only the key header and no query at all.
     */
    @POST("gift/popup/read")
    Call<GiftPopupReadResponse> GiftPopupRead(@Header("X-Api-Key") String apiKey);


    /**
     * Pull-to-refresh and load-more share one path per notification kind; the load-more form adds
     * lastId. lastId is an int, so it is always sent: LoadMoreRepaas(key, 42) asks for
     * notification/system?lastId=42, and 0 is sent as lastId=0.
     */
    @GET("notification/system")
    Call<ArrayList<NotificationItem>> PullToRefreshRepaas(@Header("X-Api-Key") String apiKey);

    @GET("notification/system")
    Call<ArrayList<NotificationItem>> LoadMoreRepaas(@Header("X-Api-Key") String apiKey, @Query("lastId") int lastId);

    /**
     * Brand notifications follow the same pair shape as the system ones above.
     */
    @GET("notification/brand")
    Call<ArrayList<BrandNotification>> PullToRefreshBrand(@Header("X-Api-Key") String apiKey);

    @GET("notification/brand")
    Call<ArrayList<BrandNotification>> LoadMoreBrand(@Header("X-Api-Key") String apiKey, @Query("lastId") int lastId);

    /**
     * Personal notifications also carry lang; a null lang is left out, while lastId in the
     * load-more form is always present.
     */
    @GET("notification/personal")
    Call<ArrayList<PersonalNotification>> PullToRefreshPersonal(@Header("X-Api-Key") String apiKey,
                                                                @Query("lang") String lang);

    @GET("notification/personal")
    Call<ArrayList<PersonalNotification>> LoadMorePersonal(@Header("X-Api-Key") String apiKey,
                                                           @Query("lang") String lang,
                                                           @Query("lastId") int lastId);
}
