/*
 * Builds the account-creation request body, whose only serialized field is the marketing opt-in
 * flag, and offers a static password-format check.
 */
package com.garnelix.circle.data.network.accounting.models;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Pattern;

public class AccountCreation {
    /**
     * The flag is sent as an int limited to 0 or 1 rather than as a boolean, and a new object
     * starts at 0.
     */
    private static final int USER_DOES_NOT_PROVIDE_MARKETING_ACCESS = 0;
    private static final int USER_PROVIDES_MARKETING_ACCESS = 1;

    @SerializedName("marketingOptIn")
    private int marketingOptIn = USER_DOES_NOT_PROVIDE_MARKETING_ACCESS;

    public static AccountCreation buildCreateAccountRequest(boolean providesMarketingAccess) {
        AccountCreation creation = new AccountCreation();
        creation.setMarketingOptIn(providesMarketingAccess ? USER_PROVIDES_MARKETING_ACCESS : USER_DOES_NOT_PROVIDE_MARKETING_ACCESS);
        return creation;
    }

    // 8 to 32 characters with at least one uppercase letter, one digit and one lowercase letter
    public static boolean isValidPassword(String password) {
        // Recompiled on every call. Each lookahead needs one match anywhere in the string, so
        // "Abcdefg1" passes, "abcdefg1" fails for lacking an uppercase letter, and 33 characters
        // fail the length bound.
        Pattern patternPassword = Pattern.compile("^(?=.*[A-Z])(?=.*\\d)(?=.*[a-z]).{8,32}$");
        return patternPassword.matcher(password).matches();
    }

    public void setMarketingOptIn(int marketingOptIn) {
        if (marketingOptIn != USER_DOES_NOT_PROVIDE_MARKETING_ACCESS && marketingOptIn != USER_PROVIDES_MARKETING_ACCESS)
            throw new IllegalArgumentException("marketingOptIn should be 0 or 1");

        this.marketingOptIn = marketingOptIn;
    }

    public int getMarketingOptIn() {
        return marketingOptIn;
    }
}
