/*
 * Mutable record of one saved account, with a getter and setter for every field except floatModel.
 * equals and hashCode use userName alone, so two records with the same name but different types or
 * tokens count as one. A null name matches only another null name. Changing the name of an account
 * already stored in a hash-based collection breaks lookup.
 */
package com.abc.def.model;

/**
 * A stored account (saved as JSON with Gson). accountType: 0 visitor, 1 own account, 2 Google,
 * 3 Facebook; bindType: 1 unbound (a new account), 2 bound to Google, 3 bound to Facebook. Two
 * accounts are equal when their user names are, so the stored list holds one entry per name.
 */
public class UserAccount {
    private int accountType;
    private String userName;
    private String passWord;
    private String userId;
    /**
     * Stays 1 (unbound) unless the six-argument constructor or setBindType changes it.
     */
    private int bindType = 1;
    private String token;
    /**
     * This class has no setter for it, so instances built here always hold 1.
     */
    private int floatModel = 1;

    public UserAccount() {
    }

    /**
     * Example: Login builds a Facebook account as new UserAccount(3, userId, ""), which leaves
     * userId and token null until they are set.
     */
    public UserAccount(int accountType, String userName, String passWord) {
        this.accountType = accountType;
        this.userName = userName;
        this.passWord = passWord;
    }

    public UserAccount(int accountType, String userName, String passWord, String userId, int bindType, String token) {
        // Runs the three-argument constructor first, then fills the remaining three fields.
        this(accountType, userName, passWord);
        this.userId = userId;
        this.bindType = bindType;
        this.token = token;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** 1 shows the floating button after login. */
    public int getFloatModel() {
        return floatModel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rejects null and accepts subclasses.
        if (!(o instanceof UserAccount)) return false;
        String other = ((UserAccount) o).userName;
        return userName == null ? other == null : userName.equals(other);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: both use userName alone, and a null name hashes to 0.
        return userName == null ? 0 : userName.hashCode();
    }

    @Override
    public String toString() {
        // Password and token stay out of logs.
        return "UserAccount{accountType=" + accountType + ", userName=" + userName + ", userId=" + userId
                + ", bindType=" + bindType + "}";
    }
}
