/*
 * Keeps the current base host for each backend service and lets callers move a failing request to
 * the next host in a fixed list. init() picks the environment (release, alpha or beta), reads any
 * host saved earlier for that environment from shared preferences and falls back to the first
 * entry of the matching list. switchHost() and its two helpers rotate the in-memory host and save
 * it under an environment-prefixed key, so the next init() starts on the switched host.
 * getNowHost() maps a URL back to the current host. The getNow*Host() methods and
 * setNowHJFileHost() handle the other services, which mostly use fixed per-environment constants.
 * Most entry points return their input unchanged when the runtime's switch-line flag is off.
 */
package com.quavivik.ocs;

import android.text.TextUtils;

import com.quavivik.OCSRunTime;
import com.quavivik.bi.OCSBI;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.player.utils.SharedPrefUtils;
import com.mitalia.makerx.ocs.decrypt.OCSDecrypter;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

public class OCSHostManage {
    private static final String NAME_RELEASE = "release";
    private static final String NAME_ALPHA = "alpha";
    private static final String NAME_BETA = "beta";

    /**
     * Preference key suffixes; the stored key is the environment name plus the suffix, e.g.
     * "release" + KEY_CCTALK_HOST gives "releasecom.quavivik.ocs.host_cctalk", so each environment
     * keeps its own saved host.
     */
    private static final String KEY_CCTALK_HOST = "com.quavivik.ocs.host_cctalk";
    private static final String KEY_COURSEWARE_API_HOST = "com.quavivik.ocs.host_courseware_api";
    private static final String KEY_HJ_FILE_HOST = "com.quavivik.ocs.host_hj_file";

    /**
     * Rotation order for getNextHost: index 0 is the default, and each switch moves one step on,
     * wrapping from the last entry back to the first.
     */
    public static final String[] HJ_FILE_HOSTS = new String[]{
            "https://files1.prod.example",
            "https://files2.prod.example",
            "https://files3.prod.example"
    };

    public static final String[] CCTALK_HLS_HOSTS = new String[]{
            "https://hls.prod.example",
            "https://hls1.prod.example",
            "https://hls2.prod.example"
    };

    public static final String[] COURSEWARE_API_HOSTS = new String[]{
            "https://lessons.prod.example",
            "https://lessons1.prod.example",
            "https://lessons2.prod.example"
    };

    /**
     * The alpha and beta lists repeat one host three times, so that an index from 0 to 2 is valid
     * in every environment (checkContainsHost and setNowHJFileHost rely on this).
     */
    public static final String[] HJ_FILE_HOSTS_ALPHA = new String[]{
            "http://files1.test.example",
            "http://files1.test.example",
            "http://files1.test.example"
    };

    public static final String[] COURSEWARE_API_HOSTS_ALPHA  = new String[]{
            "http://lessons.test.example",
            "http://lessons.test.example",
            "http://lessons.test.example"
    };

    public static final String[] HJ_FILE_HOSTS_BETA = new String[]{
            "http://files1.staging.example",
            "http://files1.staging.example",
            "http://files1.staging.example"
    };

    public static final String[] COURSEWARE_API_HOSTS_BETA = new String[]{
            "http://lessons.staging.example",
            "http://lessons.staging.example",
            "http://lessons.staging.example"
    };

    public static final String UPLOAD_HOST = "https://uploads.prod.example";
    public static final String UPLOAD_HOST_ALPHA = "https://uploads.test.example";
    public static final String UPLOAD_HOST_BETA = "http://uploads.staging.example";

    public static final String EVALUATE_HOST = "https://scoring.prod.example";
    public static final String EVALUATE_HOST_ALPHA = "https://scoring.test.example";
    public static final String EVALUATE_HOST_BETA = "https://scoring.staging.example";

    public static final String USER_SIGN_HOST =  "https://signer.prod.example/auth/intern";
    public static final String USER_SIGN_HOST_ALPHA =  "http://signer.test.example/auth/intern";
    public static final String USER_SIGN_HOST_BETA =  "http://signer.staging.example/auth/intern";


    /**
     * The current hosts start at release defaults and only take per-environment values once init()
     * has run.
     */
    private String mCctalkHost = CCTALK_HLS_HOSTS[0];
    private String mCoursewareApiHost = COURSEWARE_API_HOSTS[0];
    private String mHJFileHost = HJ_FILE_HOSTS[0];
    private String mUploadHost = EVALUATE_HOST;
    private String mEvaluateHost = EVALUATE_HOST;

    private static OCSHostManage instance;

    /**
     * Lazily creates one shared instance on first call; every caller reads and switches the same
     * host fields.
     */
    public static OCSHostManage getInstance() {
        if (instance == null) {
            instance = new OCSHostManage();
        }
        return instance;
    }

    /**
     * Any environment other than alpha or beta, including an unrecognised one, is set up as
     * release.
     */
    public void init() {
        HJEnvironment environment = RunTimeManager.instance().getEnvironment();

        if (HJEnvironment.ENV_RELEASE == environment) {
            initReleaseEnv();
        } else if(HJEnvironment.ENV_ALPHA == environment) {
            initAlphaEnv();
        } else if(HJEnvironment.ENV_BETA == environment) {
            initBetaEnv();
        }else {
            initReleaseEnv();
        }
    }

    private void initReleaseEnv() {
        mCctalkHost = getSharedPrefData(NAME_RELEASE + KEY_CCTALK_HOST);
        if (TextUtils.isEmpty(mCctalkHost)) {
            mCctalkHost = CCTALK_HLS_HOSTS[0];
        }

        mCoursewareApiHost = getSharedPrefData(NAME_RELEASE + KEY_COURSEWARE_API_HOST);
        if (TextUtils.isEmpty(mCoursewareApiHost)) {
            mCoursewareApiHost = COURSEWARE_API_HOSTS[0];
        }

        // The decrypter is given the resolved courseware host here, but not in
        // switchCoursewareApiHost, so it only sees a switched host after the next init().
        OCSDecrypter.getInstance().setHost(mCoursewareApiHost);

        mHJFileHost = getSharedPrefData(NAME_RELEASE + KEY_HJ_FILE_HOST);
        if (TextUtils.isEmpty(mHJFileHost)) {
            mHJFileHost = HJ_FILE_HOSTS[0];
        }

        mUploadHost = UPLOAD_HOST;
        mEvaluateHost = EVALUATE_HOST;
    }

    private void initAlphaEnv() {
        // Alpha keeps the release HLS list as its fallback, because there is no alpha list for
        // that host.
        mCctalkHost = getSharedPrefData(NAME_ALPHA + KEY_CCTALK_HOST);
        if (TextUtils.isEmpty(mCctalkHost)) {
            mCctalkHost = CCTALK_HLS_HOSTS[0];
        }

        mCoursewareApiHost = getSharedPrefData(NAME_ALPHA + KEY_COURSEWARE_API_HOST);
        if (TextUtils.isEmpty(mCoursewareApiHost)) {
            mCoursewareApiHost = COURSEWARE_API_HOSTS_ALPHA[0];
        }

        OCSDecrypter.getInstance().setHost(mCoursewareApiHost);

        mHJFileHost = getSharedPrefData(NAME_ALPHA + KEY_HJ_FILE_HOST);
        if (TextUtils.isEmpty(mHJFileHost)) {
            mHJFileHost = HJ_FILE_HOSTS_ALPHA[0];
        }

        mUploadHost = UPLOAD_HOST_ALPHA;
        mEvaluateHost = EVALUATE_HOST_ALPHA;
    }

    private void initBetaEnv() {
        mCctalkHost = getSharedPrefData(NAME_BETA + KEY_CCTALK_HOST);
        if (TextUtils.isEmpty(mCctalkHost)) {
            mCctalkHost = CCTALK_HLS_HOSTS[0];
        }

        mCoursewareApiHost = getSharedPrefData(NAME_BETA + KEY_COURSEWARE_API_HOST);
        if (TextUtils.isEmpty(mCoursewareApiHost)) {
            mCoursewareApiHost = COURSEWARE_API_HOSTS_BETA[0];
        }

        OCSDecrypter.getInstance().setHost(mCoursewareApiHost);

        mHJFileHost = getSharedPrefData(NAME_BETA + KEY_HJ_FILE_HOST);
        if (TextUtils.isEmpty(mHJFileHost)) {
            mHJFileHost = HJ_FILE_HOSTS_BETA[0];
        }

        mUploadHost = UPLOAD_HOST_BETA;
        mEvaluateHost = EVALUATE_HOST_BETA;
    }

    public String getNowHost(String url) {
        if(!OCSRunTime.instance().isOpenSwitchLine()){
            return url;
        }
        String hostKey = getHostKey(url);
        if (TextUtils.isEmpty(hostKey)) {
            return url;
        }
        if (hostKey.equals(KEY_CCTALK_HOST)) {
            return mCctalkHost;
        } else if (hostKey.equals(KEY_COURSEWARE_API_HOST)) {
            return mCoursewareApiHost;
        }
        return url;
    }

    public String getCCtackHost(){
        return mCctalkHost;
    }

    /**
     * @param url
     * @return 切换后的地址
     */
    public String switchHost(String url) {
        if(!OCSRunTime.instance().isOpenSwitchLine()){
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The HLS list is tried first; only when it has no match (null) is the courseware list
        // tried. If neither matches, the original URL is returned.
        String cctalk = switchCCtalkHost(url);
        if(!TextUtils.isEmpty(cctalk)){
            return cctalk;
        }
        String courseware = switchCoursewareApiHost(url);
        if(!TextUtils.isEmpty(courseware)){
            return courseware;
        }
        return url;
    }


    /**
     * When switching is on and a host matches, the next host in the list becomes current and is
     * stored under the current environment's key, where init() reads it back.
     */
    public String switchCoursewareApiHost(String url) {
        if(!OCSRunTime.instance().isOpenSwitchLine()){
            return url;
        }
        // Only the release list is searched, so a URL on an alpha or beta courseware host gets
        // null here.
        String apiHost = getNextHost(url, COURSEWARE_API_HOSTS);
        if (!TextUtils.isEmpty(apiHost)) {
            mCoursewareApiHost = apiHost;
            putSharedPrefData(envName() + KEY_COURSEWARE_API_HOST, mCoursewareApiHost);
            return apiHost;
        }
        return null;
    }

    public String switchCCtalkHost(String url) {
        if(!OCSRunTime.instance().isOpenSwitchLine()){
            return url;
        }
        String cctalkHost = getNextHost(url, CCTALK_HLS_HOSTS);
        if (!TextUtils.isEmpty(cctalkHost)) {
            mCctalkHost = cctalkHost;
            putSharedPrefData(envName() + KEY_CCTALK_HOST, mCctalkHost);
            return cctalkHost;
        }
        return null;
    }


    /**
     * Chooses the same prefix as init(): alpha and beta by name, everything else as release, so
     * saved keys line up with the keys init() reads.
     */
    private String envName() {
        HJEnvironment environment = RunTimeManager.instance().getEnvironment();
        return environment == HJEnvironment.ENV_ALPHA ? NAME_ALPHA
                : environment == HJEnvironment.ENV_BETA ? NAME_BETA : NAME_RELEASE;
    }

    private String getNextHost(String url, String[] hosts) {
        for (int i = 0; i < hosts.length; i++) {
            if (url.indexOf(hosts[i]) >= 0) {
                return hosts[++i % hosts.length];
            }
        }
        return null;
    }

    /**
     * The HLS list is checked before the courseware list, which is checked before the file list.
     * Only release hosts are recognised, and null or empty input gives null.
     */
    public String getHostKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (String host : CCTALK_HLS_HOSTS) {
            if (url.indexOf(host) >= 0) {
                return KEY_CCTALK_HOST;
            }
        }

        for (String host : COURSEWARE_API_HOSTS) {
            if (url.indexOf(host) >= 0) {
                return KEY_COURSEWARE_API_HOST;
            }
        }

        for (String host : HJ_FILE_HOSTS) {
            if (url.indexOf(host) >= 0) {
                return KEY_HJ_FILE_HOST;
            }
        }
        return null;
    }

    private void putSharedPrefData(String key, String value) {
        SharedPrefUtils.putString(key, value);
    }

    /**
     * A missing preference reads back as "", which every caller treats with TextUtils.isEmpty as
     * "use the default".
     */
    private String getSharedPrefData(String key) {
        return SharedPrefUtils.getString(key, "");
    }

    public static String parseHost(String url) {
        String retValue = "";
        try {
            URL parsedUrl = new URL(url);
            retValue = parsedUrl.getProtocol() + "://" + parsedUrl.getHost();
        } catch (MalformedURLException e) {
        }
        return retValue;
    }

    /**
     * 发送bi
     *
     * @param lessonID 课件id
     * @param oldhost  切换前的host
     * @param oldUrl   切换前的url
     */
    public void sendBI(final String lessonID, final String oldhost, final String oldUrl) {
        // The host name is resolved on a new thread, so the DNS lookup never blocks the caller.
        // Any failure, such as a malformed oldhost or an unknown host, is only printed, and no
        // event is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(oldhost);
                    InetAddress address = InetAddress.getByName(url.getHost());
                    String ip = address.getHostAddress();
                    // Reports the lesson, the host being left, the URL that failed and the host's
                    // resolved IP address, in one event.
                    OCSBI.statisticsEvent("ocs_host_switch", new String[]{"lessonId", "host", "url", "ip"},
                            new String[]{lessonID, oldhost, oldUrl, ip});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * With switching off, always returns the first host of the environment's file list. With it
     * on, returns the saved host after checking it against that list; a missing or unknown value
     * ends as the list's first entry.
     */
    public String getNowHJFileHost(){
        HJEnvironment environment = RunTimeManager.instance().getEnvironment();
        if (environment == HJEnvironment.ENV_ALPHA) {
            if(!OCSRunTime.instance().isOpenSwitchLine()){
                return HJ_FILE_HOSTS_ALPHA[0];
            }
            // Reading, validating, then reading again is needed because checkContainsHost may have
            // overwritten the stored value with "". The second read picks that up, so the empty
            // check below returns the default.
            mHJFileHost = getSharedPrefData(NAME_ALPHA + KEY_HJ_FILE_HOST);
            //// 检查线路是否存在
            checkContainsHost(environment, mHJFileHost);
            mHJFileHost = getSharedPrefData(NAME_ALPHA + KEY_HJ_FILE_HOST);
            if (TextUtils.isEmpty(mHJFileHost)) {
                return HJ_FILE_HOSTS_ALPHA[0];
            }
        } else if(environment == HJEnvironment.ENV_BETA){
            if(!OCSRunTime.instance().isOpenSwitchLine()){
                return HJ_FILE_HOSTS_BETA[0];
            }
            mHJFileHost = getSharedPrefData(NAME_BETA + KEY_HJ_FILE_HOST);
            //// 检查线路是否存在
            checkContainsHost(environment, mHJFileHost);
            mHJFileHost = getSharedPrefData(NAME_BETA + KEY_HJ_FILE_HOST);
            if (TextUtils.isEmpty(mHJFileHost)) {
                return HJ_FILE_HOSTS_BETA[0];
            }
        }else{
            if(!OCSRunTime.instance().isOpenSwitchLine()){
                return HJ_FILE_HOSTS[0];
            }
            mHJFileHost = getSharedPrefData(NAME_RELEASE + KEY_HJ_FILE_HOST);
            //// 检查线路是否存在
            checkContainsHost(environment, mHJFileHost);
            mHJFileHost = getSharedPrefData(NAME_RELEASE + KEY_HJ_FILE_HOST);
            if (TextUtils.isEmpty(mHJFileHost)) {
                return HJ_FILE_HOSTS[0];
            }
        }

        return this.mHJFileHost;
    }

    /**
     * Looks for an exact string match in the file list for the given environment. A value outside
     * that list, including "" or null, is saved back as "". Only preferences change; mHJFileHost
     * is left as it is.
     */
    public void checkContainsHost(HJEnvironment environment, String host) {
        boolean isContains = false;
        // The fixed bound of 3 matches the length of all three file-host lists.
        for(int i=0; i<3; i++){
            if(environment == HJEnvironment.ENV_ALPHA){
                if(HJ_FILE_HOSTS_ALPHA[i].equals(host)){
                    isContains = true;
                    break;
                }
            }else if(environment == HJEnvironment.ENV_BETA){
                if(HJ_FILE_HOSTS_BETA[i].equals(host)){
                    isContains = true;
                    break;
                }
            }else {
                if(HJ_FILE_HOSTS[i].equals(host)){
                    isContains = true;
                    break;
                }
            }
        }

        /// 如果不存在，清空，置为默认值
        if(!isContains){
            if(environment == HJEnvironment.ENV_ALPHA){
                putSharedPrefData(NAME_ALPHA + KEY_HJ_FILE_HOST, "");
            }else if(environment == HJEnvironment.ENV_BETA){
                putSharedPrefData(NAME_BETA + KEY_HJ_FILE_HOST, "");
            }else{
                putSharedPrefData(NAME_RELEASE + KEY_HJ_FILE_HOST, "");
            }
        }
    }

    /**
     * Upload, evaluation and sign-in hosts are never switched. They depend only on the
     * environment, with anything other than alpha or beta getting the release value.
     */
    public String getNowUploadHost(){
        HJEnvironment environment = RunTimeManager.instance().getEnvironment();
        if (environment == HJEnvironment.ENV_ALPHA) {
            return UPLOAD_HOST_ALPHA;
        }  else if(environment == HJEnvironment.ENV_BETA){
            return UPLOAD_HOST_BETA;
        }else {
            return UPLOAD_HOST;
        }
    }

    public String getNowEvaluateHost(){
        HJEnvironment environment = RunTimeManager.instance().getEnvironment();
        if (environment == HJEnvironment.ENV_ALPHA) {
            return EVALUATE_HOST_ALPHA;
        } else if(environment == HJEnvironment.ENV_BETA){
            return EVALUATE_HOST_BETA;
        }else {
            return EVALUATE_HOST;
        }
    }

    /**
     * Only release goes through getNowHost. Since COURSEWARE_API_HOSTS[0] maps to the courseware
     * key, this returns mCoursewareApiHost when switching is on and the first release host when it
     * is off.
     */
    public String getNowAPIHost(){
        HJEnvironment environment = RunTimeManager.instance().getEnvironment();
        if (environment == HJEnvironment.ENV_ALPHA) {
            return COURSEWARE_API_HOSTS_ALPHA[0];
        } else if(environment == HJEnvironment.ENV_BETA){
            return COURSEWARE_API_HOSTS_BETA[0];
        }else {
            return getNowHost(COURSEWARE_API_HOSTS[0]);
        }
    }

    public String getUserSignAPIHost(){
        HJEnvironment environment = RunTimeManager.instance().getEnvironment();
        if (environment == HJEnvironment.ENV_ALPHA) {
            return USER_SIGN_HOST_ALPHA;
        } else if(environment == HJEnvironment.ENV_BETA){
            return USER_SIGN_HOST_BETA;
        }else {
            return USER_SIGN_HOST;
        }
    }

    /**
     * lineIndex must be from 0 to 2, or the array access throws. The chosen host is kept in memory
     * and saved for the current environment, which is where getNowHJFileHost reads it.
     */
    public void setNowHJFileHost(int lineIndex) {
        HJEnvironment environment = RunTimeManager.instance().getEnvironment();
        if (environment == HJEnvironment.ENV_ALPHA) {
            mHJFileHost = HJ_FILE_HOSTS_ALPHA[lineIndex];
            putSharedPrefData(NAME_ALPHA + KEY_HJ_FILE_HOST, mHJFileHost);
        } else if(environment == HJEnvironment.ENV_BETA){
            mHJFileHost = HJ_FILE_HOSTS_BETA[lineIndex];
            putSharedPrefData(NAME_BETA + KEY_HJ_FILE_HOST, mHJFileHost);
        }else {
            mHJFileHost = HJ_FILE_HOSTS[lineIndex];
            putSharedPrefData(NAME_RELEASE + KEY_HJ_FILE_HOST, mHJFileHost);
        }
    }
}
