/*
 * Shows a short countdown screen that signs the last-used account back in, unless the user presses
 * the switch-account button first. onCreate builds the Google sign-in client and the message
 * handler, then initView labels the account kind from UserDateCacheUtil and starts beginTimeTask,
 * whose Timer thread posts one tick per second to TimeCountHandler on the UI thread. When the
 * count passes zero, AutoLogin picks guest, Facebook, Google or stored username-and-password login
 * from the cached login type. The listener from GetLoginListener or GetThridLoginListener then
 * reports success to the shared DkmCallBack and closes the screen, unless AutoLoginLogic asks for
 * bind tips. Pressing the switch button cancels the timer, logs out, and on the first logout
 * callback restarts the SDK login. In ProxyConfig bind mode, Facebook and Google results bind the
 * third-party account to the cached user instead of logging in.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.global.FBOpenApi;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.ProgressBarUtil;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.DKMPlatform;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmBaseResult;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.util.base.ResourcesUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives Google API client connection callbacks, because the client built in onCreate
 * registers this activity for both connection events and connection failures.
 */
public class AutoLoginActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static, so every instance shares it; it is set in onCreate and read again from
     * DKMConfigManager inside the listeners if it is null by then.
     */
    private static DkmCallBack<DkmLoginResult> mCallBack;

    private TextView wd_tv_accounttype,wd_tv_accountname,wd_tv_counttime;
    private Button wd_btn_switchaccount;
    private Activity mContext;


    // facebook
    public boolean facebookLogging = false;

    // google
    protected String mClientId = "";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the Google sign-in intent; onActivityResult only handles results that carry
     * this value.
     */
    private static int RC_SIGN_IN = 10001;


    /**
     * Checked when the countdown ends, so a final tick already posted to the UI thread before
     * stopTimer ran cannot start an auto-login after the user chose to switch.
     */
    private boolean blogout = false;//用户是否点了切换账号。


    // 定时器
    private TimeCountHandler handler = null;
    /**
     * Both the timer and its task are set by beginTimeTask and set back to null by stopTimer.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask;

    // 注销回调次数，只处理第一次
    int logoutCallbackCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this,"wd_activity_autologin"));
        mContext = this;

        mClientId = ProxyConfig.getGooglePlusId();
        mCallBack = DKMConfigManager.getCallBack();

        // Asks for an ID token for mClientId, plus email and id; only the ID token is read later,
        // in handleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mClientId)
                .requestEmail()
                .requestId()
                .build();

        // enableAutoManage takes an AppCompatActivity, so this cast throws ClassCastException at
        // runtime if the activity is not one.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage((AppCompatActivity) mContext, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();



        logoutCallbackCount = 0;
        // The handler must exist before initView starts the timer, because the first tick posts to
        // it.
        handler = new TimeCountHandler();
        Log.d("wd","启动自动登录框");

        initView();
    }

    private void initView() {
        wd_tv_accounttype = findViewById(ResourcesUtil.getViewID(mContext,"wd_tv_accounttype"));
        wd_tv_accountname = findViewById(ResourcesUtil.getViewID(mContext,"wd_tv_accountname"));
        wd_tv_counttime = findViewById(ResourcesUtil.getViewID(mContext,"wd_tv_counttime"));
        wd_btn_switchaccount = findViewById(ResourcesUtil.getViewID(mContext,"wd_btn_switchaccount"));

        // Placeholder text until the first tick arrives one second after the timer starts.
        wd_tv_counttime.setText("(...)");

        // Guest is checked first, then third-party, and anything else is treated as a plain
        // account.
        if (UserDateCacheUtil.isGuestLogin(mContext)) {
            // 游客账号登录
            wd_tv_accounttype.setVisibility(View.VISIBLE);
            wd_tv_accounttype.setText(ResourcesUtil.getStringId(mContext, "wd_autologin_account_type1"));
        } else if(UserDateCacheUtil.isThirdLogin(mContext)){
            // 第三方账号登录
            if(UserDateCacheUtil.getLoginType(mContext).equals("2")){ //fb
                wd_tv_accounttype.setVisibility(View.VISIBLE);
                wd_tv_accounttype.setText(ResourcesUtil.getStringId(mContext, "wd_autologin_account_type3"));
            }

            // Third-party login types other than "2" and "6" leave the label exactly as the layout
            // defines it.
            if(UserDateCacheUtil.getLoginType(mContext).equals("6")) { //google
                wd_tv_accounttype.setVisibility(View.VISIBLE);
                wd_tv_accounttype.setText(ResourcesUtil.getStringId(mContext, "wd_autologin_account_type4"));
            }
        }   else {
            // 普通账号登录
            wd_tv_accounttype.setVisibility(View.VISIBLE);
            // The plain-account label has an alternative string, used only when the configured
            // host equals this one fixed value.
            if (ProxyConfig.getHost().equals("http://sdk.ab.partner.example")) {
                wd_tv_accounttype.setText(ResourcesUtil.getStringId(mContext, "wd_autologin_account_type2fox"));
            } else {
                wd_tv_accounttype.setText(ResourcesUtil.getStringId(mContext, "wd_autologin_account_type2"));
            }
        }


        // The click listener is attached before the countdown starts, so the user can switch
        // accounts from the first second.
        setListener();
        Log.d("wd","beginTimeTask start");
        // Starts the countdown; the auto-login runs on its sixth tick, about six seconds from now,
        // as traced in beginTimeTask.
        beginTimeTask(mCallBack); // 自动登录
    }

    public void setListener() {
        wd_btn_switchaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before anything else, so a countdown end that is already queued sees the
                // switch and does not log in.
                blogout = true;
                stopTimer();
                Log.d("wd","自动登录中点击切换账号按钮  onClick");
                // Logs out through the platform, passing the SDK's host activity rather than this
                // screen.
                DKMPlatform.getInstance().logout(WDSdk.getInstance().getActivity(), new DkmCallBack<DkmBaseResult>() {
                    @Override public void onCallback(final DkmBaseResult result) {

                        // The logout callback can arrive more than once. Only the first one posts
                        // the close message, so the SDK login is restarted only once. The count is
                        // reset only in onCreate.
                        if(logoutCallbackCount == 0) {
                            Log.d("wd","自动登录中点击切换账号按钮后跑入注销流程");
                            // what 2 makes TimeCountHandler clear the login state, start the SDK
                            // login again and finish this screen.
                            Message message = new Message();
                            message.arg1 = 0;
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                        logoutCallbackCount++;
                    }
                });
            }
        });
    }

    /**
     * Third-party variant: stores the listener in ProxyConfig, replacing any earlier one, then
     * starts Facebook for type "2" or Google for type "6". Any other type starts nothing.
     */
    public void AutoLogin(AkListener.onThirdLoginListener listener) {

        if (ProxyConfig.getThirdLoginListener() == null) {
            ProxyConfig.setThirdLoginListener(listener);
        } else {
            ProxyConfig.setThirdLoginListener(listener);
        }

        if(UserDateCacheUtil.getLoginType(mContext).equals("2")){ //fb
            facebookLogin();
        }

        if(UserDateCacheUtil.getLoginType(mContext).equals("6")) { //google
            googleLogin();
        }

    }

    /**
     * Stores the listener in ProxyConfig, then chooses a login in the same order initView used for
     * the label: guest, third-party, then the saved username and password.
     */
    public  void  AutoLogin(AkListener.onLoginListener listener) {
        if (ProxyConfig.getLoginListener() == null) {
            ProxyConfig.setLoginListener(listener);
        } else {
            ProxyConfig.setLoginListener( listener);
        }

        if (UserDateCacheUtil.isGuestLogin(mContext)) {
            AKHttpUtil.GuestLogin(mContext);
        } else if(UserDateCacheUtil.isThirdLogin(mContext)){
            // 第三方账号登录
            if(UserDateCacheUtil.getLoginType(mContext).equals("2")){ //fb
                facebookLogin();
            }

            if(UserDateCacheUtil.getLoginType(mContext).equals("6")) { //google
                googleLogin();
            }

        } else {
            // 普通账号登录
            String lastUser = UserDateCacheUtil.getLastLoginUser(mContext); // 获得最近一次用户登录的账号名
            // The password is looked up by the username that was last logged in.
            String lastPw = UserDateCacheUtil.getPasswordByUsername(mContext, lastUser); // 获得最近一次用户登录的密码

            // If no username is stored, this falls back to guest login instead of sending an empty
            // name.
            if (lastUser.equals("")) {
                AKHttpUtil.GuestLogin(mContext);
            } else {
                AKHttpUtil.login(mContext, lastUser, lastPw, false);
            }
        }
    }

    /**
     * Shows a progress bar and runs a Facebook login; on success it asks for the business id, then
     * sends either a third-party login or a bind request built from both results.
     */
    public  void facebookLogin(){
        if(!facebookLogging){
            facebookLogging = true;
            // The progress bar is hidden in this method only on the failure branch.
            ProgressBarUtil.showProgressBar(mContext);
            FBOpenApi.getInstance().initSdk(mContext);
            FBOpenApi.getInstance().FBlogin("public_profile,user_friends,email", new FacebookInterface.OnFacebookLoginListener() {
                public void onFacebookLoginFinished(int resultCode, String info) {
                    // Result code 1 is success; every other code is handled as a failure that
                    // shows a toast.
                    switch (resultCode) {
                        case 1:
                            //成功
                            FBOpenApi.getInstance().initSdk(WDSdk.getInstance().getActivity());
                            try {
                                // Keys missing from info keep their empty-string defaults instead
                                // of throwing.
                                JSONObject js = new JSONObject(info);
                                String appID = "";
                                String tokenString = "";
                                String userID = "";
                                String ErrorCode = "";
                                String cover_photo = "";
                                if (js.has("appID")) appID = js.getString("appID");
                                if (js.has("userID")) userID = js.getString("userID");
                                if (js.has("tokenString")) tokenString = js.getString("tokenString");
                                if (js.has("ErrorCode")) ErrorCode = js.getString("ErrorCode");
                                if (js.has("cover_photo")) cover_photo = js.getString("cover_photo");

                                // Final copies let the nested business-id listener capture them;
                                // partnerName is always empty.
                                final TreeMap<String, Object> pMap = new TreeMap<String, Object>();
                                final String partnerUid = userID;
                                final String partnerToken = tokenString;
                                final String partnerName = "";
                                final String coverPhoto = cover_photo;
                                // The server request is sent only after the business-id lookup
                                // returns; its info string becomes business_uid.
                                FBOpenApi.getInstance().FBAccountBusinessId(new FacebookInterface.OnFacebookBusinessIdListener() {
                                    @Override
                                    public void onFacebookBusinessFinished(int resultCode, String info) {
                                        // Not in bind mode: login_type 2 marks a Facebook
                                        // third-party login.
                                        if (!ProxyConfig.isBindMode()) {

                                            pMap.put("login_type", "" + 2);//登入类型
                                            pMap.put("partner_uid", partnerUid);
                                            pMap.put("partner_token",partnerToken);
                                            pMap.put("partner_name",partnerName);
                                            pMap.put("business_uid",info);
                                            pMap.put("cover_photo",coverPhoto);
                                            // Cleared before the request is sent, so a later
                                            // Facebook attempt is not blocked while the server
                                            // login is pending.
                                            facebookLogging = false;
                                            AKHttpUtil.ThirdLogin(mContext, pMap);
                                        } else {

                                            // 用v2版本绑定
                                            String UserId = UserDateCacheUtil.getLastLoginUserId(mContext);
                                            String User = UserDateCacheUtil.getLastLoginUser(mContext);
                                            String account_type = UserDateCacheUtil.getLoginTypeStr(mContext);
                                            pMap.put("uid",UserId);
                                            pMap.put("username",User);
                                            pMap.put("binding_type","" + 2);
                                            pMap.put("account_type",account_type);
                                            pMap.put("partner_uid",partnerUid);
                                            pMap.put("partner_token",partnerToken);
                                            pMap.put("partner_name",partnerName);
                                            pMap.put("business_uid",info);
                                            pMap.put("cover_photo",coverPhoto);
                                            // In bind mode, facebookLogging is cleared only when
                                            // this account-bind listener is called.
                                            ProxyConfig.setAccountBind(new AkListener.onAccountBindListener() {
                                                @Override
                                                public void onFinished(int code, UserData jsobj) {
                                                    facebookLogging = false;
                                                }
                                            });
                                            AKHttpUtil.BindV2(mContext, pMap);

                                        }
                                    }
                                });


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Any non-success code clears the guard and hides the progress bar, so the
                        // user can try again.
                        default:
                            facebookLogging = false;
                            ProgressBarUtil.hideProgressBar();
                            String message = ResourcesUtil.getStringFormResouse(mContext, "wd_fbloginfail");
                            ToastUtil.showToast(mContext, message);
                            break;
                    }

                }
            });
        }
    }

    /**
     * Opens the Google sign-in screen. The result arrives in onActivityResult under RC_SIGN_IN and
     * is passed on to handleSignInResult.
     */
    protected void googleLogin() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);


    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects the Google client each time the screen becomes visible, so the sign-in intent
        // has a client to use.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop()中取消连接
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("wd","requestCode=="+requestCode+",resultCode=="+resultCode+",data=="+data);
        // Results for other request codes are left to the superclass call above.
        if (requestCode == RC_SIGN_IN) {
            // 在onActivityResult()方法中获取登录的认证信息
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * On success with an account, sends a Google login (login_type 6) or, in bind mode, a bind
     * (binding_type 4), both carrying the ID token and client id. On failure it shows the tip for
     * code -1008.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.i("wd", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            Log.i("wd", "成功");
            GoogleSignInAccount acct = result.getSignInAccount();

            // A successful result without an account sends nothing.
            if (acct != null) {

                final TreeMap<String, Object> pMap = new TreeMap<String, Object>();


                if (!ProxyConfig.isBindMode()) {
                    pMap.put("login_type", "" + 6);//登入类型

                    pMap.put("client_id",mClientId);
                    pMap.put("IdToken", acct.getIdToken());
                    AKHttpUtil.ThirdLogin(mContext, pMap);
                } else {
                    // 用v2版本绑定
                    String UserId = UserDateCacheUtil.getLastLoginUserId(mContext);
                    String User = UserDateCacheUtil.getLastLoginUser(mContext);
                    String account_type = UserDateCacheUtil.getLoginTypeStr(mContext);
                    pMap.put("uid",UserId);
                    pMap.put("username",User);
                    pMap.put("binding_type","" + 4);
                    pMap.put("account_type",account_type);
                    pMap.put("client_id",mClientId);
                    pMap.put("IdToken", acct.getIdToken());
                    AKHttpUtil.BindV2(mContext, pMap);

                }

            }
        } else {

            // Only the tip is shown; the countdown has already stopped, so nothing retries.
            AKHttpUtil.showTips(-1008);
            Log.i("wd", "google 没有成功" + result.getStatus());
        }
    }



    /**
     * The parameter shadows the field of the same name; the timer always passes this activity, so
     * both refer to the same object.
     */
    private AkListener.onLoginListener GetLoginListener(final Context mContext){
        return new AkListener.onLoginListener() {


            @Override
            public void onFinished(int code, UserData userdata) {
                // If the static callback has been cleared, it is taken again from DKMConfigManager
                // before it is used.
                if (mCallBack == null) {
                    mCallBack = DKMConfigManager.getCallBack();
                }

                // Code 1 is success and 503 shows the wrong-password dialog; any other code does
                // nothing here and leaves the screen open.
                if (code == 1) {
                    // Guests have no account name to show, so the name view is hidden for them.
                    if (UserDateCacheUtil.isGuestLogin(mContext)) {
                        // 游客账号登录
                        wd_tv_accountname.setVisibility(View.GONE);
                    } else {
                        // 普通账号登录
                        wd_tv_accountname.setVisibility(View.VISIBLE);
                        wd_tv_accountname.setText(":" + userdata.getPassport());
                    }

                    // A JSONException is only printed, so a partly filled object can still be
                    // passed to the callback.
                    JSONObject js = new JSONObject();

                    try {
                        js.put("uid", userdata.getUid());
                        js.put("account", userdata.getPassport());
                        js.put("token", userdata.getSessionid());
                        js.put("review", userdata.getReview());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // When AutoLoginLogic reports that bind tips are needed, this listener neither
                    // calls the callback nor finishes the screen.
                    if(!AutoLoginLogic.IsNeedBindTipsActivity(mContext)){
                        mCallBack.onCallback(new DkmLoginResult(1, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_loginsuccess"), js));

                        finish();
                    }


                } else if (code == 503) {
                    // The positive button opens ForgetPasswrodActivity and the negative button
                    // just dismisses the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(ResourcesUtil.getStringFormResouse(mContext, "wd_tips"));
                    builder.setMessage(ResourcesUtil.getStringFormResouse(mContext, "wd_inputpwerr"));
                    builder.setPositiveButton(ResourcesUtil.getStringFormResouse(mContext,"wd_recoveredpw"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mContext, ForgetPasswrodActivity.class);
                                    mContext.startActivity(intent);
                                }
                            });
                    builder.setNegativeButton(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_continue"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            }
                    );

                    // Any dismissal, whether by Continue, back or the recovery button, finishes
                    // this screen.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    builder.create().show();
                }
            }
        };
    }



    /**
     * Same as GetLoginListener, except that it does not update the account-name view on success.
     */
    private AkListener.onThirdLoginListener GetThridLoginListener(final Context mContext){
        return new AkListener.onThirdLoginListener() {
            @Override public void onFinished(int code, UserData userdata) {
                if (mCallBack == null) {
                    mCallBack = DKMConfigManager.getCallBack();
                }

                if (code == 1) {
                    JSONObject js = new JSONObject();

                    try {
                        js.put("uid", userdata.getUid());
                        js.put("account", userdata.getPassport());
                        js.put("token", userdata.getSessionid());
                        js.put("review", userdata.getReview());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // As in the login listener, the bind-tips case skips both the callback and
                    // finish.
                    if(!AutoLoginLogic.IsNeedBindTipsActivity(mContext)) {
                        mCallBack.onCallback(new DkmLoginResult(1, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_loginsuccess"), js));
                        finish();
                    }

                } else if (code == 503) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(ResourcesUtil.getStringFormResouse(mContext, "wd_tips"));
                    builder.setMessage(ResourcesUtil.getStringFormResouse(mContext, "wd_inputpwerr"));
                    builder.setPositiveButton(ResourcesUtil.getStringFormResouse(mContext,"wd_recoveredpw"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mContext, ForgetPasswrodActivity.class);
                                    mContext.startActivity(intent);
                                }
                            });
                    builder.setNegativeButton(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_continue"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            }
                    );

                    // Finishing on dismiss closes the screen whichever way the dialog is left.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    builder.create().show();
                }
            }
        };
    }


    /**
     * Ticks once per second after a one-second delay. Trace: the run at 1s sends 5 and sets
     * timeValue to 4, and so on until the run at 5s sends 1 and sets it to 0. The run at 6s sends
     * 0 and sets it to -1, which stops the timer and starts AutoLogin.
     */
    private void beginTimeTask(DkmCallBack<DkmLoginResult> callBack) {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            // A field of the task, changed on the Timer thread and read again in the UI-thread
            // runnable below.
            public int timeValue = 5;

            @Override public void run() {
                Message message = new Message();
                message.arg1 = timeValue;
                message.what = 1;
                handler.sendMessage(message);
                timeValue--;
                // The end check runs on the UI thread, so AutoLogin and the listeners it registers
                // touch views only from that thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // timeValue is already decremented here, so the check is true only after
                        // the tick that showed 0.
                        if (timeValue < 0) {
                            stopTimer();

                            // The listener type follows the same branches as AutoLogin:
                            // third-party accounts get the third-party listener, and all others
                            // get the plain login listener.
                            if(!blogout) {
                                if (UserDateCacheUtil.isGuestLogin(mContext)) {
                                    // 游客账号登录
                                    AutoLogin(GetLoginListener(AutoLoginActivity.this));
                                } else if (UserDateCacheUtil.isThirdLogin(mContext)) {
                                    // 第三方账号登录
                                    AutoLogin(GetThridLoginListener(AutoLoginActivity.this));
                                } else {
                                    // 普通账号登录
                                    AutoLogin(GetLoginListener(AutoLoginActivity.this));
                                }
                            }


                        }
                    }
                });
            }
        };
        // Both are always non-null at this point; the schedule uses a 1000 ms delay and a 1000 ms
        // period.
        if (mTimer != null && mTimerTask != null) {
            mTimer.schedule(mTimerTask, 1000, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops any further ticks from posting to the handler of a destroyed
        // screen.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Nulling both fields makes repeated calls, from the click, the countdown end and onDestroy,
     * harmless no-ops.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Runs on the UI thread and handles both countdown ticks (what 1) and the close after logout
     * (what 2).
     */
    class TimeCountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Log.d("wd","beginTimeTask run = " + msg.arg1);
                // arg1 counts down from 5 to 0, so the text shows "(5)" through "(0)".
                wd_tv_counttime.setText("(" + msg.arg1 + ")");
            }else if(msg.what == 2){
                Log.d("wd","关闭自动登录框 run = " + msg.arg1);
                // The login state is cleared before the SDK login is started again, then this
                // screen closes.
                ProxyConfig.setLoginState(false);
                WDSdk.getInstance().login();
                finish();
            }

        }
    }
}
