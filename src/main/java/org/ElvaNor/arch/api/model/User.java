/*
 * Holds the user's profile and login fields behind plain getters and setters, and can copy itself
 * through clone. Every field is an int or a String, so the field-by-field copy that Object.clone
 * makes gives a User whose setters never reach the original. A caller can therefore edit a clone
 * and keep the first object unchanged until it decides to store the new one.
 */
package org.ElvaNor.arch.api.model;

/**
 * The signed-in user: the single row of the Room table user (columns in UserDb_Impl, bound by
 * UserDaoImpl; id stays 1) and the result of the login and register calls. accountType is 0 for
 * email, 1 for Facebook and 2 for Google; status 1 means logged in.
 */
public class User implements Cloneable {
    private int id = 1;
    private String userId = "";
    private String firstName = "";
    private String lastName = "";
    private String pwd = "";
    private String insider = "";
    private String avatar = "";
    private String signature = "";
    /**
     * Starts at 0, so a new User counts as an email account until setAccountType changes it.
     */
    private int accountType;
    private String clientId = "";
    /**
     * Starts at 0, so a new User is not logged in until the value is set to 1.
     */
    private int status;
    private String country = "";
    private int remPwd;
    private String userUrl = "";
    private String userSignature = "";
    private String recoveryEmail = "";

    public User() {
    }

    /**
     * Declared to return User rather than Object, so callers get the copy without a cast.
     */
    @Override
    public User clone() {
        // Object.clone throws only for a class that does not implement Cloneable, and User does
        // implement it, so this catch does not run. If the interface were ever dropped, clone
        // would fail with an AssertionError instead of returning null.
        try {
            return (User) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getInsider() {
        return insider;
    }

    public void setInsider(String insider) {
        this.insider = insider;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getRemPwd() {
        return remPwd;
    }

    public void setRemPwd(int remPwd) {
        this.remPwd = remPwd;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getUserSignature() {
        return userSignature;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }

    public String getRecoveryEmail() {
        return recoveryEmail;
    }

    public void setRecoveryEmail(String recoveryEmail) {
        this.recoveryEmail = recoveryEmail;
    }
}
