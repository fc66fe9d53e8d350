/*
 * Declares the Retrofit service that ApiClient.getClient turns into a working proxy, with each
 * method bound to one POST path resolved against the configured base URL. Every method except the
 * slip upload sends a Gson JsonObject as the JSON request body and returns the raw JsonObject
 * response unparsed, so callers build request fields and read response keys themselves. Nothing is
 * sent until the caller invokes execute or enqueue on the returned Call, and each Call can be run
 * only once. The slip upload is the one multipart request, sending a file part and two text parts
 * instead of a JSON body.
 */
package com.android.saharagamesapp.Utility;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Paths carry no leading slash, so Retrofit appends them to the base URL's path rather than
 * replacing it.
 */
public interface APPApi {

    /**
     * Despite its name, signIn posts to the registration path; login below is the method bound to
     * api-user-login.
     */
    @POST("api-user-registration")
    Call<JsonObject> signIn(@Body JsonObject jsonObject);

    /**
     * This posts to the forgot-password path, while apichangepassword further down is the method
     * bound to api-change-password, so pick by path, not by name.
     */
    @POST("api-forgot-password")
    Call<JsonObject> changePassword(@Body JsonObject jsonObject);

    @POST("api-check-mobile")
    Call<JsonObject> checkMobile(@Body JsonObject jsonObject);

    /**
     * Differs from checkMobile only in the path it posts to; the body shape is whatever the caller
     * puts in the JsonObject.
     */
    @POST("api-forget-check-mobile")
    Call<JsonObject> getOtp(@Body JsonObject jsonObject);

    @POST("api-user-login")
    Call<JsonObject> login(@Body JsonObject jsonObject);

    @POST("api-resend-otp")
    Call<JsonObject> resendOtp(@Body JsonObject jsonObject);

    @POST("api-get-profile")
    Call<JsonObject> apigetprofile(@Body JsonObject jsonObject);

    @POST("api-profile-update")
    Call<JsonObject> apiprofileupdate(@Body JsonObject jsonObject);

    @POST("api-get-notice")
    Call<JsonObject> apigetnotice(@Body JsonObject jsonObject);

    @POST("api-get-notification")
    Call<JsonObject> apigetnotification(@Body JsonObject jsonObject);

    @POST("api-get-statement")
    Call<JsonObject> apigetstatement(@Body JsonObject jsonObject);

    @POST("api-wallet-transaction-history")
    Call<JsonObject> apiwallettransactionhistory(@Body JsonObject jsonObject);

    /**
     * The transfer and the user check are separate requests, and nothing in this interface ties
     * one to the other.
     */
    @POST("api-user-transfer-wallet-balance")
    Call<JsonObject> apiusertransferwalletbalance(@Body JsonObject jsonObject);

    @POST("api-check-user-for-transfer-amt")
    Call<JsonObject> apicheckuserfortransferamt(@Body JsonObject jsonObject);

    @POST("api-user-wallet-balance")
    Call<JsonObject> apiuserwalletbalance(@Body JsonObject jsonObject);

    /**
     * Game endpoints come in parallel families (main, starline and galidisswar), each with its own
     * rates, status, bid submission, bid history and winning history paths, so a caller must use
     * the method for the right family.
     */
    @POST("api-game-rates")
    Call<JsonObject> apigamerates(@Body JsonObject jsonObject);

    @POST("api-starline-game-rates")
    Call<JsonObject> apistarlinegamerates(@Body JsonObject jsonObject);

    @POST("api-get-slider-images")
    Call<JsonObject> apigetsliderimages(@Body JsonObject jsonObject);

    @POST("api-check-game-status")
    Call<JsonObject> apicheckgamestatus(@Body JsonObject jsonObject);

    @POST("api-check-starline-game-status")
    Call<JsonObject> apicheckstarlinegamestatus(@Body JsonObject jsonObject);

    @POST("api-check-galidisswar-game-status")
    Call<JsonObject> apicheckgalidisswargamestatus(@Body JsonObject jsonObject);

    /**
     * The starline bid path here, apisubmitbid below and apigalidisswarsubmitbid are three
     * distinct URLs for the same kind of action.
     */
    @POST("api-starline-submit-bid")
    Call<JsonObject> apistarlinesubmitbid(@Body JsonObject jsonObject);


    @POST("api-submit-bid")
    Call<JsonObject> apisubmitbid(@Body JsonObject jsonObject);

    @POST("api-get-current-date")
    Call<JsonObject> apigetcurrentdate(@Body JsonObject jsonObject);

    @POST("api-galidisswar-submit-bid")
    Call<JsonObject> apigalidisswarsubmitbid(@Body JsonObject jsonObject);

    @POST("api-how-to-play")
    Call<JsonObject> apihowtoplay(@Body JsonObject jsonObject);

    /**
     * A separate path from apihowtoplay, distinguished only by the trailing 1.
     */
    @POST("api-how-to-play1")
    Call<JsonObject> apihowtoplay1(@Body JsonObject jsonObject);

    @POST("api-starline-wining-history-data")
    Call<JsonObject> apistarlinewininghistorydata(@Body JsonObject jsonObject);

    @POST("api-galidisswar-wining-history-data")
    Call<JsonObject> apigalidisswarwininghistorydata(@Body JsonObject jsonObject);

    @POST("api-wining-history-data")
    Call<JsonObject> apiwininghistorydata(@Body JsonObject jsonObject);

    /**
     * Roulette has only a winning history path in this interface, with no matching rates, status
     * or bid methods.
     */
    @POST("api-roulette-wining-history-data")
    Call<JsonObject> apiroulettewininghistorydata(@Body JsonObject jsonObject);

    @POST("api-bid-history-data")
    Call<JsonObject> apibidhistorydata(@Body JsonObject jsonObject);

    @POST("api-starline-bid-history-data")
    Call<JsonObject> apistarlinebidhistorydata(@Body JsonObject jsonObject);

    @POST("api-galidisswar-bid-history-data")
    Call<JsonObject> apigalidisswarbidhistorydata(@Body JsonObject jsonObject);

    @POST("api-change-password")
    Call<JsonObject> apichangepassword(@Body JsonObject jsonObject);

    @POST("api-submit-contact-us")
    Call<JsonObject> apisubmitcontactus(@Body JsonObject jsonObject);

    @POST("api-get-contact-details")
    Call<JsonObject> apigetcontactdetails(@Body JsonObject jsonObject);


    @POST("api-get-dashboard-data")
    Call<JsonObject> apigetdashboarddata(@Body JsonObject jsonObject);

    @POST("api-add-user-upi-details")
    Call<JsonObject> apiadduserupidetails(@Body JsonObject jsonObject);

    @POST("api-admin-bank-details")
    Call<JsonObject> apiadminbankdetails(@Body JsonObject jsonObject);

    @POST("api-user-payment-method-list")
    Call<JsonObject> apiuserpaymentmethodlist(@Body JsonObject jsonObject);

    @POST("api-get-user-payment-details")
    Call<JsonObject> apigetuserpaymentdetails(@Body JsonObject jsonObject);

    @POST("api-user-withdraw-fund-request")
    Call<JsonObject> apiuserwithdrawfundrequest(@Body JsonObject jsonObject);

    @POST("api-user-withdraw-transaction-history")
    Call<JsonObject> apiuserwithdrawtransactionhistory(@Body JsonObject jsonObject);

    @POST("api-add-user-bank-details")
    Call<JsonObject> apiadduserbankdetails(@Body JsonObject jsonObject);

    @POST("api-add-money-via-upi")
    Call<JsonObject> apiaddmoneyviaupi(@Body JsonObject jsonObject);

    @POST("api-fund-request-add")
    Call<JsonObject> apifundrequestadd(@Body JsonObject jsonObject);

    @POST("api-last-fund-request-detail")
    Call<JsonObject> apilastfundrequestdetail(@Body JsonObject jsonObject);

    @Multipart
    @POST("api-fund-payment-slip-upload")
    Call<JsonObject> apifundpaymentslipupload(@Part MultipartBody.Part photo,
                                              @Part("app_key") RequestBody app_key,
                                              @Part("fund_request_id") RequestBody fund_request_id);




    @POST("api-galidisswar-game-rates")
    Call<JsonObject> apigalidisswargamerates(@Body JsonObject jsonObject);

    @POST("api-galidisswar-game")
    Call<JsonObject> apigalidisswargame(@Body JsonObject jsonObject);


    @POST("api-starline-game")
    Call<JsonObject> apistarlinegame(@Body JsonObject jsonObject);


}
