package com.abc.def.net;

import com.abc.def.model.UserAccount;

/**
 * Response call for network response
 */
public interface ResponseCall {
    /**
     * A user account comes with the success message. A failure carries only a message.
     */
    void onSucceed(String msg, UserAccount userAccount);
    void onFailed(String msg);
}
