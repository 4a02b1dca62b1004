/*
 * Holds one support request as a plain bean that Gson turns into a JSON object, one key per field.
 * No field has a default or a check: each starts null and keeps whatever its setter last received.
 * Callers fill the fields one by one and hand the whole object to the request that sends it, and
 * nothing here fixes the order of those calls.
 */
package com.garnelix.circle.data.core.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contact form payload sent to the support service as JSON (fileName and fileContent carry the
 * Base64 log archive when there is one).
 */
public class FeedbackParams {

    @Expose @SerializedName("email") private String email;
    @Expose @SerializedName("firstName") private String firstName;
    @Expose @SerializedName("lastName") private String lastName;
    @Expose @SerializedName("countryCode") private String countryCode;
    @Expose @SerializedName("language") private String language;
    @Expose @SerializedName("product") private String product;
    @Expose @SerializedName("webFormService") private String webFormService;
    @Expose @SerializedName("description") private String description;
    @Expose @SerializedName("subject") private String subject;
    @Expose @SerializedName("hash") private String hash;
    @Expose @SerializedName("uuid") private String uuid;
    @Expose @SerializedName("appVersion") private String appVersion;
    @Expose @SerializedName("osVersion") private String osVersion;
    @Expose @SerializedName("phoneModel") private String phoneModel;
    @Expose @SerializedName("harmonyAccount") private String harmonyAccount;
    @Expose @SerializedName("fwVersion") private String fwVersion;
    @Expose @SerializedName("operatingSystem") private String operatingSystem;
    /**
     * fileName and fileContent are set separately, and setting one neither sets nor clears the
     * other. A caller that attaches a file sets both. A caller that sends no file leaves both
     * null, so neither key appears in the JSON.
     */
    @Expose @SerializedName("fileName") private String fileName;
    @Expose @SerializedName("fileContent") private String fileContent;

    /**
     * Every getter below returns its field exactly as stored, which is null until the matching
     * setter runs; no getter supplies a default.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getWebFormService() {
        return webFormService;
    }

    public void setWebFormService(String webFormService) {
        this.webFormService = webFormService;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getHarmonyAccount() {
        return harmonyAccount;
    }

    public void setHarmonyAccount(String harmonyAccount) {
        this.harmonyAccount = harmonyAccount;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileContent() {
        return fileContent;
    }

    /**
     * The text is stored exactly as passed, so any Base64 encoding must be done before this call.
     */
    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }
}
