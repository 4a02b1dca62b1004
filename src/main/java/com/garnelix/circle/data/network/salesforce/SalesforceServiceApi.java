/*
 * Retrofit declaration of two form-encoded POSTs to the same case-creation path. Both send the
 * same seventeen contact, product and device fields. The first also adds FileName and FileContent
 * for an attached log. Neither method returns a value, and each delivers its outcome through the
 * CancelableCallback passed as the last argument.
 */
package com.garnelix.circle.data.network.salesforce;

import com.garnelix.circle.data.network.CancelableCallback;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SalesforceServiceApi {
    /**
     * Relative path that is appended to the base URL of the adapter that builds this interface.
     */
    public static final String SERVICE_URI = "/support/WebFormToCasePostService";

    @FormUrlEncoded
    @POST(SERVICE_URI)
    void sendFeedbackToSalesForce(
            @Field("SuppliedEmail") String email,
            @Field("UE_First_Name__c") String first_name,
            @Field("UE_Last_Name__c") String last_name,
            @Field("UE_Person_Account_Country__c") String country_code,
            @Field("UE_Person_Account_Language__c") String language,
            @Field("UE_Product__c") String product,
            @Field("WebFormservice") String WebFormservice,
            @Field("description") String description,
            @Field("subject") String subject,
            @Field("web_to_case_hash__c") String hash,
            @Field("web_to_case_uuid__c") String web_to_case,
            @Field("App_Version__c") String app_version,
            @Field("OS_Version__c") String os_version,
            @Field("Phone_Model__c") String phone_model,
            @Field("Harmony_Account_ID__c") String account_id,
            @Field("FW_Version__c") String firmware,
            @Field("Operating_System__c") String oc_name,
            @Field("FileName") String FileName,
            @Field("FileContent") String FileContent,
            CancelableCallback<Response> callback
    );

    /**
     * The same form without the two file fields, used when no log archive exists.
     */
    @FormUrlEncoded
    @POST(SERVICE_URI)
    void sendFeedbackWithoutFile(
            @Field("SuppliedEmail") String email,
            @Field("UE_First_Name__c") String first_name,
            @Field("UE_Last_Name__c") String last_name,
            @Field("UE_Person_Account_Country__c") String country_code,
            @Field("UE_Person_Account_Language__c") String language,
            @Field("UE_Product__c") String product,
            @Field("WebFormservice") String WebFormservice,
            @Field("description") String description,
            @Field("subject") String subject,
            @Field("web_to_case_hash__c") String hash,
            @Field("web_to_case_uuid__c") String web_to_case,
            @Field("App_Version__c") String app_version,
            @Field("OS_Version__c") String os_version,
            @Field("Phone_Model__c") String phone_model,
            @Field("Harmony_Account_ID__c") String account_id,
            @Field("FW_Version__c") String firmware,
            @Field("Operating_System__c") String oc_name,
            CancelableCallback<Response> callback
    );
}
