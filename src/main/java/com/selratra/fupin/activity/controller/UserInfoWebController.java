/*
 * Sends the user's profile edits to the web through ActionController.postWeb, each call with a new
 * listener. Each post method first stores the values it sends in fields, and the shared
 * UserInfoResultListener then saves them locally when the reply says "ok". The value that gets
 * saved is picked by the integer under "type" in the reply map, not by which method made the
 * request, so the fields set by earlier calls stay in play. Every reply message is shown as a long
 * toast. Password recovery goes to PassResultListener instead, which saves nothing locally and
 * only closes the screen.
 */
package com.selratra.fupin.activity.controller;

import android.app.Activity;
import android.widget.Button;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.CheckUserByWeb;
import com.selratra.fupin.action.web.FindPasswordByWeb;
import com.selratra.fupin.action.web.PostUserEmailByWeb;
import com.selratra.fupin.action.web.PostUserGenderByWeb;
import com.selratra.fupin.action.web.PostUserImageByWeb;
import com.selratra.fupin.action.web.PostUserPasswordByWeb;
import com.selratra.fupin.action.web.PostUserPhoneByWeb;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.activity.ui.UserInfoActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.CheckUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserInfoWebController {

    private BaseActivity     context;
    private File             picture;
    private Button           button;
    private String           nickName;
    private String           local;
    private String           gender;
    private String           email;
    private String phone;
    private String           imgUrl;

    public UserInfoWebController(BaseActivity context) {

        this.context = context;
    }

    /**
     * Stores nickName, local and gender so the listener can save whichever one the reply confirms:
     * type 1 saves the gender, 2 the province and 10000 the name. The server gets the gender as
     * UserManager.getGenderFlag(gender), but the gender string given here is what is saved
     * locally.
     */
    public void postLocal(String nickName, String local, String gender, int flag) {

        this.nickName = nickName;
        this.local = local;
        this.gender = gender;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", nickName);
        map.put("gender", UserManager.getGenderFlag(gender));
        map.put("province", local);
        map.put("flag", flag);
        UserInfoResultListener resultListener = new UserInfoResultListener();
        ActionController.postWeb(context, PostUserGenderByWeb.class, map, resultListener);
    }

    /**
     * Keeps the button so that a type 10 reply can enable it on "ok" and disable it on "error".
     * The field is not cleared afterwards, so later type 10 replies act on the same button.
     */
    public void checkName(Button button, String name, int flag) {

        this.button = button;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("flag", flag);
        UserInfoResultListener resultListener = new UserInfoResultListener();
        ActionController.postWeb(context, CheckUserByWeb.class, map, resultListener);
    }

    /**
     * Setting picture is what lets a type 0 reply save an avatar at all. imgUrl is the value saved
     * when the reply's "data" is empty.
     */
    public void postHeadImage(File picture, String imageUrl) {

        this.imgUrl = imageUrl;
        this.picture = picture;
        Map<String, Object> imageMap = new HashMap<String, Object>();
        imageMap.put("attachment", this.picture);
        UserInfoResultListener imageResultListener = new UserInfoResultListener();
        ActionController.postWeb(context, PostUserImageByWeb.class, imageMap, imageResultListener);
    }

    public void postEmail(String email, int flag) {

        this.email = email;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("flag", flag);
        map.put("email", email);
        UserInfoResultListener resultListener = new UserInfoResultListener();
        ActionController.postWeb(context, PostUserEmailByWeb.class, map, resultListener);
    }

    /**
     * Posts the phone with the user's token and no code, to the same action postPhone uses. Unlike
     * postPhone, it does not record the phone, so a type 4 reply saves only a number left by an
     * earlier postPhone call, and saves nothing if there was none.
     */
    public void postMessage(String phone) {

        Map<String, Object> messageMap = new HashMap<String, Object>();
        messageMap.put("phone", phone);
        messageMap.put("token", UserManager.getUserToken(context));
        UserInfoResultListener messageResultListener = new UserInfoResultListener();
        ActionController.postWeb(context, PostUserPhoneByWeb.class, messageMap, messageResultListener);
    }

    public void postPhone(String phone, String code) {

        this.phone = phone;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("code", code);
        UserInfoResultListener resultListener = new UserInfoResultListener();
        ActionController.postWeb(context, PostUserPhoneByWeb.class, map, resultListener);
    }

    /**
     * Sends the password and its repeat as srcPassword and plainPassword. No field is stored, so
     * any reply only toasts, or closes the screen when it has type 5.
     */
    public void postPassWord(String password, String passwordAgain) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("srcPassword", password);
        map.put("plainPassword", passwordAgain);
        UserInfoResultListener resultListener = new UserInfoResultListener();
        ActionController.postWeb(context, PostUserPasswordByWeb.class, map, resultListener);
    }

    /**
     * The id is sent under "token". The reply goes to PassResultListener, so nothing is saved
     * locally.
     */
    public void findPasswordPhone(String phone, String code, String id, int flag) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("token", id);
        PassResultListener passResultListener = new PassResultListener();
        ActionController.postWeb(context, FindPasswordByWeb.class, map, passResultListener);

    }

    class UserInfoResultListener implements IResultListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(Map<String, Object> data) {

            if (data != null) {
                // When the reply has no "type", this stays 0 and the avatar branch runs. That
                // branch does nothing unless postHeadImage has set picture.
                int type = 0;
                if(data.get("type") != null){
                    type = (Integer)data.get("type");
                }
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>)data.get("detail_by_web");
                if ("ok".equals(map.get("status"))) {
                    switch (type) {
                        case 0:
                            // Prefers the URL the server returns in "data". For example, a reply
                            // with an empty "data" saves the imgUrl that was passed to
                            // postHeadImage.
                            if (picture != null) {
                                if(CheckUtils.isNoEmptyStr(map.get("data"))){
                                    UserManager.saveUserAvatar(context, map.get("data"));
                                }else {
                                    UserManager.saveUserAvatar(context, imgUrl);
                                }
                                // Only UserInfoActivity is told that the picture changed. Any
                                // other host just has the avatar saved.
                                if(context instanceof UserInfoActivity){
                                    ((UserInfoActivity)context).setPicChange(true);
                                }
                            }
                            break;
                        case 1:
                            if (CheckUtils.isNoEmptyStr(gender)) {
                                UserManager.saveUserGender(context, gender);
                            }
                            break;
                        case 2:
                            if (CheckUtils.isNoEmptyStr(local)) {
                                UserManager.saveUserLocal(context, local);
                            }
                            break;
                        case 3:
                            if (CheckUtils.isNoEmptyStr(email)) {
                                UserManager.saveUserEmail(context, email);
                                // RESULT_OK tells the calling screen the edit succeeded.
                                context.setResult(Activity.RESULT_OK);
                                // overridePendingTransition is called right after finish so the
                                // unhold/unfade exit animation replaces the default one.
                                context.finish();
                                context.overridePendingTransition(R.anim.unhold, R.anim.unfade);
                            }
                            break;
                        case 4:
                            if (CheckUtils.isNoEmptyStr(phone)) {
                                UserManager.saveUserPhone(context, phone);
                                context.setResult(Activity.RESULT_OK);
                                context.finish();
                                context.overridePendingTransition(R.anim.unhold, R.anim.unfade);
                            }
                            break;
                        // Closes the screen without saving anything and without setting a result.
                        case 5:
                            context.finish();
                            context.overridePendingTransition(R.anim.unhold, R.anim.unfade);
                            break;
                        case 10:
                            if (button != null) {
                                button.setEnabled(true);
                            }
                            break;
                        // Saves the name and also marks it as changed by storing "1" through
                        // saveUserChangeName, before returning RESULT_OK.
                        case 10000:
                            if (CheckUtils.isNoEmptyStr(nickName)) {
                                UserManager.saveUserName(context, nickName);
                                UserManager.saveUserChangeName(context,"1");
                                context.setResult(Activity.RESULT_OK);
                                context.finish();
                                context.overridePendingTransition(R.anim.unhold, R.anim.unfade);
                            }
                            break;
                    }
                } else if ("error".equals(map.get("status"))) {
                    switch (type) {
                        case 10:
                            if (button != null) {
                                button.setEnabled(false);
                            }
                            break;
                    }

                }
                // Runs for every reply, whether the status is "ok", "error" or anything else.
                Toast.makeText(context, map.get("message"), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFail(int errorCode) {

            // Error code 2000 gets the network notice from resources. Any other code gets a fixed
            // failure text.
            if (2000 == errorCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Closes the screen after an "ok" reply unless the message is the fixed
     * wrong-verification-code text, so the user can re-enter the code. It shows the server message
     * in every case.
     */
    class PassResultListener implements IResultListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(Map<String, Object> data) {

            if (data != null) {
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>)data.get("detail_by_web");
                if ("ok".equals(map.get("status"))) {
                    if (!"验证码错误".equals(map.get("message"))) {
                        context.finish();
                    }
                }
                Toast.makeText(context, map.get("message"), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Failures are ignored here: no toast, and the screen stays open.
         */
        @Override
        public void onFail(int errorCode) {

        }
    }
}
