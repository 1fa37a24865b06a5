/*
 * Holds the user-related API calls. login sends the given parameter map as a GET to the login
 * endpoint through the inherited request path.
 */
package com.bm.jyg.service;

import com.bm.jyg.entity.User;
import com.bm.jyg.res.CommonResult;

import java.util.HashMap;

public class UserService extends BaseService {
    static final String TAG = UserService.class.getSimpleName();
    private static UserService mInstance = null;

    /**
     * Lazy singleton, synchronized so concurrent first calls create only one instance.
     */
    public static synchronized UserService getInstance() {
        if (null == mInstance) {
            mInstance = new UserService();
        }

        return mInstance;
    }

    /**
     * 登录
     */
    public void login(HashMap<String, String> entity, ServiceCallback<CommonResult<User>> callback) {
        get(API_USER_LOGIN, entity, callback);
    }
}
